package com.esri.arcgis.discovery.admin.machine;

/**
 * The configuration of a machine as the app server sees it.
 */
public class ServerMachineConfig
{
    private final String machineName;

    public ServerMachineConfig(String machineName)
    {
        this.machineName = machineName;
    }

    public String getMachineName()
    {
        return machineName;
    }
}
