package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;

/**
 * Gives the site's one config store, kept in a folder of the etc folder.
 */
public class ConfigStoreFactory
{
    private static final String CONFIG_FOLDER = "config-store";

    private static ConfigStore configStore;

    public static synchronized ConfigStore getConfigStore()
    {
        if (configStore == null)
        {
            configStore = new ConfigStore(new File(PathFinder.getEtcDir(false), CONFIG_FOLDER));
        }
        return configStore;
    }
}
