package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.machine.ServerMachineManager;
import com.esri.arcgis.discovery.admin.security.SecurityManager;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.ConfigStoreFactory;
import com.esri.arcgis.discovery.util.AGSIPUtil;

import java.net.UnknownHostException;

/**
 * The site: its config store and the managers of its machines, services and security, all over that one store.
 */
public class SiteManager
{
    private static SiteManager instance;

    private final ConfigStore configStore;
    private final ServerMachineManager serverMachineManager;
    private final ServiceManager serviceManager;
    private final SecurityManager securityManager;

    private SiteManager()
    {
        configStore = ConfigStoreFactory.getConfigStore();
        serverMachineManager = new ServerMachineManager(configStore);
        serviceManager = new ServiceManager(configStore);
        securityManager = new SecurityManager(configStore);
    }

    public static synchronized SiteManager getInstance()
    {
        if (instance == null)
        {
            instance = new SiteManager();
        }
        return instance;
    }

    /**
     * The site is configured once the store holds its password and its machines.
     */
    public boolean isSiteConfigured() throws AdminException
    {
        return configStore.getSitePassword() != null && configStore.getMachines().length > 0;
    }

    /**
     * The site is ready on this machine once it is configured and this machine is one of its started machines.
     */
    public boolean isSiteReady() throws AdminException, UnknownHostException
    {
        if (!isSiteConfigured())
        {
            return false;
        }
        ServerMachine machine = serverMachineManager.getServerMachine(AGSIPUtil.getFQLocalHost());
        return machine != null && machine.getConfiguredState() == State.STARTED;
    }

    public ServerMachineManager getServerMachineManager()
    {
        return serverMachineManager;
    }

    public ServiceManager getServiceManager()
    {
        return serviceManager;
    }

    public ConfigStore getConfigStore()
    {
        return configStore;
    }

    public SecurityManager getSecurityManager()
    {
        return securityManager;
    }
}
