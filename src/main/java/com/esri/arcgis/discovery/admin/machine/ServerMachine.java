package com.esri.arcgis.discovery.admin.machine;

import com.esri.arcgis.discovery.admin.State;

/**
 * A machine of the site: its name, the URL of its admin and its configured state.
 */
public class ServerMachine
{
    private final String machineName;
    private String adminURL;
    private State configuredState = State.STOPPED;

    public ServerMachine(String machineName)
    {
        this.machineName = machineName;
    }

    public String getMachineName()
    {
        return machineName;
    }

    public String getAdminURL()
    {
        return adminURL;
    }

    public void setAdminURL(String adminURL)
    {
        this.adminURL = adminURL;
    }

    public State getConfiguredState()
    {
        return configuredState;
    }

    public void setConfiguredState(State configuredState)
    {
        this.configuredState = configuredState;
    }
}
