package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * A metric: its queries, the time range it covers and how its data is aggregated.
 */
public class Metric
{
    private String name;
    private JSONObject metadata;
    private MetricQuery[] metricQueries = new MetricQuery[0];
    private String since;
    private long dateFrom;
    private long dateTo;
    /** minutes; -1 = the default for the range */
    private int aggregationInterval = -1;
    private JSONObject json;

    public String getMetricName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public JSONObject getMetadata()
    {
        return metadata;
    }

    public void setMetadata(JSONObject metadata)
    {
        this.metadata = metadata;
    }

    public MetricQuery[] getMetricQueries()
    {
        return metricQueries;
    }

    public void setMetricQueries(MetricQuery[] metricQueries)
    {
        this.metricQueries = metricQueries;
    }

    public String getSince()
    {
        return since;
    }

    public void setSince(String since)
    {
        this.since = since;
    }

    /** @return the start of a custom range, epoch ms */
    public long getDateFrom()
    {
        return dateFrom;
    }

    /** @return the end of a custom range, epoch ms */
    public long getDateTo()
    {
        return dateTo;
    }

    public void setDateRange(long dateFrom, long dateTo)
    {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    public int getAggregationInterval()
    {
        return aggregationInterval;
    }

    public void setAggregationInterval(int aggregationInterval)
    {
        this.aggregationInterval = aggregationInterval;
    }

    public JSONObject getJson()
    {
        return json;
    }

    public void setJson(JSONObject json)
    {
        this.json = json;
    }
}
