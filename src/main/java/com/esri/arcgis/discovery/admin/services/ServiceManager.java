package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.util.Objects;

/**
 * Hands out the folders and services of the site, read from its configuration store on each call.
 */
public class ServiceManager
{
    private final ConfigStore store;

    public ServiceManager(ConfigStore store)
    {
        this.store = store;
    }

    public Folder[] getAllFolders() throws AdminException
    {
        return store.getFolders();
    }

    /**
     * The services of a folder ("" or null = the root folder).
     */
    public ServiceCfg[] getAllServiceCfgs(String folderName) throws AdminException
    {
        return store.getServices(folderName);
    }

    /**
     * The service of that name and type in the folder, or null when there is none.
     */
    public Service getService(String folderName, String serviceName, String serviceType) throws AdminException
    {
        for (Service service : store.getServices(folderName))
        {
            if (Objects.equals(service.getName(), serviceName) && Objects.equals(service.getType(), serviceType))
            {
                return service;
            }
        }
        return null;
    }
}
