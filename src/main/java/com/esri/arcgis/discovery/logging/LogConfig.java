package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.statistics.StatConfig;

/**
 * The settings of the loggers: the statistics settings among them.
 */
public class LogConfig
{
    private StatConfig statConfig;

    public StatConfig getStatConfig()
    {
        return statConfig;
    }

    public void setStatConfig(StatConfig statConfig)
    {
        this.statConfig = statConfig;
    }
}
