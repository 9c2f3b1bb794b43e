package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * The folders the library uses. All lie under one root, set by the system property discovery.home;
 * without it the root is a folder under the working folder.
 */
public class PathFinder
{
    private static final String ROOT_PROPERTY = "discovery.home";
    private static final String DEFAULT_ROOT = "discovery";

    private static final String LOGS = "logs";
    private static final String ETC = "etc";
    private static final String STATISTICS = "statistics";
    private static final String RUNTIME = "runtime";
    private static final String LIB = "lib";
    private static final String WEB_SERVER = "webserver";

    public static String getDefaultLogHomeDir()
    {
        return folder(LOGS, false);
    }

    /**
     * @param create whether to make the folder when it is missing
     */
    public static String getEtcDir(boolean create)
    {
        return folder(ETC, create);
    }

    public static String getDefaultStatsDir()
    {
        return folder(STATISTICS, false);
    }

    public static String getRuntimeDir(boolean create)
    {
        return folder(RUNTIME, create);
    }

    public static String getArcGISLibDir(boolean create)
    {
        return folder(LIB, create);
    }

    public static String getWebServerHomeDir(boolean create)
    {
        return folder(WEB_SERVER, create);
    }

    private static String folder(String name, boolean create)
    {
        String root = System.getProperty(ROOT_PROPERTY,
                new File(System.getProperty("user.dir"), DEFAULT_ROOT).getPath());
        File dir = new File(root, name);
        if (create)
        {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
