package com.esri.arcgis.discovery.statistics;

/**
 * The kinds of statistics files a statistics store holds
 */
public enum StatType
{
    /** request counts and response times */
    USAGE_STAT,
    /** running instances */
    INSTANCE_STAT,
    /** start and stop events */
    LIFECYCLE_STAT
}
