package com.esri.arcgis.discovery.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The record, in the runtime folder, of the components that are running.
 */
public class EJBRunningTable
{
    private static final String TABLE_FILE = "running-components";

    /**
     * Empties the record of running components.
     */
    public static void clean(String runtimeDir) throws IOException
    {
        File table = new File(runtimeDir, TABLE_FILE);
        if (table.exists())
        {
            new FileOutputStream(table).close();
        }
    }
}
