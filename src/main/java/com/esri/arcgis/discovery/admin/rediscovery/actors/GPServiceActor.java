package com.esri.arcgis.discovery.admin.rediscovery.actors;

// The actor of a started geoprocessing service; it keeps the same contract as any service actor
public class GPServiceActor extends GenericServiceActor
{
    public GPServiceActor(String folderName, String serviceName, String serviceType)
    {
        super(folderName, serviceName, serviceType);
    }
}
