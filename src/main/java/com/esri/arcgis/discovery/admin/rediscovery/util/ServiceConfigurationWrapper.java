package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.services.Service;

// Reads a service's configuration through the site's service manager
public class ServiceConfigurationWrapper
{
    // Returns null when the site holds no such service
    public static Service getService(String folderName, String serviceName, String serviceType)
        throws AdminException
    {
        return SiteManager.getInstance().getServiceManager().getService(folderName, serviceName, serviceType);
    }
}
