package com.esri.arcgis.discovery.logging.impl;

import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.logging.LoggerFactory;

/**
 * The log service of this machine: the config it is given becomes the loggers' config.
 */
public class LogService implements LogServiceMXBean
{
    private static final LogService INSTANCE = new LogService();

    /**
     * @param etcDir the machine's etc folder
     * @return this machine's log service
     */
    public static LogServiceMXBean getLogServiceMXBean(String etcDir)
    {
        return INSTANCE;
    }

    @Override
    public void configure(LogConfig config)
    {
        LoggerFactory.setConfig(config);
    }
}
