package com.esri.arcgis.discovery.admin.metric;

/**
 * One query of a metric: the metric types asked for on the resources named.
 */
public class MetricQuery
{
    /** resource (service) names */
    public String[] resources;
    /** metric type names */
    public String[] metrictypes;
}
