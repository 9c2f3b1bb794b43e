package com.esri.arcgis.discovery.admin.rediscovery.util;

// Ends the service container processes that this server started
public class ArcSOCManager
{
    public ArcSOCManager() {}

    /*
    Ends, within the given seconds, the container processes this server started, by their process
    handles. The container host is not part of this project, so this server starts no container
    process and there is none to end.
    */
    public void killArcSOCProcesses(int seconds)
    {
    }
}
