package com.esri.arcgis.discovery.statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The start and stop events of a resource
 */
public class ServiceLifecycleEvents
{
    private List<ServiceLifeTimeEvent> events = new ArrayList<ServiceLifeTimeEvent>();

    public List<ServiceLifeTimeEvent> getServiceLifetimeEvents()
    {
        return events;
    }

    /**
     * Add the events of another machine
     * @param other The other machine's events
     */
    public void merge(ServiceLifecycleEvents other)
    {
        events.addAll(other.events);
    }

    /**
     * Order the events by time
     */
    public void sort()
    {
        Collections.sort(events, new Comparator<ServiceLifeTimeEvent>()
        {
            @Override
            public int compare(ServiceLifeTimeEvent a, ServiceLifeTimeEvent b)
            {
                return Long.compare(a.timestamp, b.timestamp);
            }
        });
    }
}
