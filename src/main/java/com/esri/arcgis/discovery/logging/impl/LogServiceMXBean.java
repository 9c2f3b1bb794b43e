package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.logging.LogConfig;

/**
 * The log service of a machine.
 */
public interface LogServiceMXBean
{
    /**
     * Applies the config to the loggers of this machine.
     */
    void configure(LogConfig config);
}
