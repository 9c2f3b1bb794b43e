/*
 * Answers security questions from the config store it is given. isFederatedServer rereads the
 * store's settings file on every call, so no answer is cached.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

/**
 * The site's security settings, from the config store.
 */
public class SecurityManager
{
    private final ConfigStore configStore;

    public SecurityManager(ConfigStore configStore)
    {
        this.configStore = configStore;
    }

    public boolean isFederatedServer() throws AdminException
    {
        return configStore.isFederated();
    }
}
