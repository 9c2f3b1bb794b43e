package com.esri.arcgis.discovery.statistics;

/**
 * A start or stop of a resource
 */
public class ServiceLifeTimeEvent
{
    /** 1 = started, 2 = stopped */
    public int event;
    /** time of the event in milliseconds */
    public long timestamp;

    public ServiceLifeTimeEvent(int event, long timestamp)
    {
        this.event = event;
        this.timestamp = timestamp;
    }
}
