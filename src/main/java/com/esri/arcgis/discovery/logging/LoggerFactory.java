/*
 * Creates loggers lazily and caches them by name, so each name gets one java.util.logging logger
 * with a file handler appending to NAME.log. The shared LogConfig gets default statistics settings
 * on the first getLogger call unless setConfig ran earlier. Access to the map and the config is
 * synchronized on the class.
 */
package com.esri.arcgis.discovery.logging;

import com.esri.arcgis.discovery.statistics.StatConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Gives the admin and the server logger. Each writes a file under the log home folder it is first asked for.
 * All loggers share one config.
 */
public class LoggerFactory
{
    /**
     * Keyed by "admin" or "server"; read and written only under the class lock inside getLogger.
     */
    private static final Map<String, Logger> LOGGERS = new HashMap<String, Logger>();
    private static LogConfig config;

    public static Logger getAdminLogger(String logHomeDir, String etcDir, String statsDir)
    {
        // The folders count only on the first request for this name: later calls get the cached
        // logger, whatever folders they pass.
        return getLogger("admin", logHomeDir, statsDir);
    }

    public static Logger getServerLogger(String logHomeDir, String etcDir, String statsDir)
    {
        return getLogger("server", logHomeDir, statsDir);
    }

    /**
     * Makes the given config the one all loggers share.
     */
    public static synchronized void setConfig(LogConfig logConfig)
    {
        config = logConfig;
    }

    static synchronized LogConfig getConfig()
    {
        return config;
    }

    private static synchronized Logger getLogger(String name, String logHomeDir, String statsDir)
    {
        if (config == null)
        {
            config = new LogConfig();
            config.setStatConfig(StatConfig.defaultStatConfig(statsDir));
        }
        Logger logger = LOGGERS.get(name);
        if (logger == null)
        {
            java.util.logging.Logger delegate =
                    java.util.logging.Logger.getLogger(LoggerFactory.class.getPackage().getName() + "." + name);
            try
            {
                new File(logHomeDir).mkdirs();
                // Opened in append mode, so a restart adds to NAME.log instead of truncating it.
                FileHandler handler = new FileHandler(new File(logHomeDir, name + ".log").getPath(), true);
                handler.setFormatter(new SimpleFormatter());
                delegate.addHandler(handler);
            }
            catch (IOException e)
            {
                // A folder that cannot be written still yields a cached logger, just without a
                // file handler of its own.
                delegate.log(java.util.logging.Level.WARNING, "cannot write the log under " + logHomeDir, e);
            }
            logger = new Logger(delegate);
            LOGGERS.put(name, logger);
        }
        return logger;
    }
}
