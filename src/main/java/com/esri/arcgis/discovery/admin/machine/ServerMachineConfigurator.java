package com.esri.arcgis.discovery.admin.machine;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.util.AGSIPUtil;

import java.net.UnknownHostException;

/**
 * Gives the configuration of this machine, as the site's store holds it.
 */
public class ServerMachineConfigurator
{
    /**
     * @return this machine's config, or null while this machine is not a machine of the site
     */
    public static ServerMachineConfig getServerMachineConfig() throws AdminException, UnknownHostException
    {
        ServerMachine machine = SiteManager.getInstance().getServerMachineManager()
                .getServerMachine(AGSIPUtil.getFQLocalHost());
        return machine == null ? null : new ServerMachineConfig(machine.getMachineName());
    }
}
