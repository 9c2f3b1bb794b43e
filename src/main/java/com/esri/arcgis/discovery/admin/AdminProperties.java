/*
 * Reads the admin properties file from the etc folder on the first call to get, then answers every
 * later lookup from that copy held in memory.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.util.PathFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The admin settings, read once from the admin properties file of the etc folder.
 */
public class AdminProperties
{
    private static final String FILE_NAME = "admin.properties";

    /**
     * Null until the first get; because get is synchronized, the load runs under the class lock.
     */
    private static Properties properties;

    public static synchronized String get(String key)
    {
        if (properties == null)
        {
            properties = new Properties();
            File file = new File(PathFinder.getEtcDir(false), FILE_NAME);
            // A missing file leaves the properties empty, so every key then looks up as null.
            if (file.isFile())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    properties.load(in);
                }
                catch (IOException e)
                {
                    // A read failure is raised as an unchecked exception that names the file.
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
        }
        return properties.getProperty(key);
    }
}
