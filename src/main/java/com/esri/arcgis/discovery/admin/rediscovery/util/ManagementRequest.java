package com.esri.arcgis.discovery.admin.rediscovery.util;

// What a management request asks: an event for the services manager or for one service
public class ManagementRequest
{
    public enum Resource
    {
        SERVICES_MANAGER,
        SERVICE
    }

    public enum Event
    {
        INITIALIZE,
        INITIALIZE_TEST,
        START,
        STOP,
        STATS
    }

    public String folderName;
    public String serviceName;
    public String serviceType;
    public Resource resource;
    public Event event;
}
