package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The statistics files in a folder; see StatisticsReader for their names and format
 */
public class StatisticsStore
{
    private File dir;
    private Logger logger;

    /**
     * @param dir The folder of the statistics files
     */
    public StatisticsStore(String dir)
    {
        this.dir = new File(dir);
    }

    public void setLogger(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Get a reader for each machine's file of a kind; files that can't be read are logged and skipped
     * @param type The kind of statistics
     * @return The readers
     */
    public List<StatisticsReader> getReaders(StatType type)
    {
        List<StatisticsReader> readers = new ArrayList<StatisticsReader>();
        String suffix = "." + type.name();
        File[] files = dir.listFiles();
        if (files == null)
        {
            return readers;
        }
        for (File file : files)
        {
            String name = file.getName();
            if (file.isFile() && name.endsWith(suffix) && name.length() > suffix.length())
            {
                try
                {
                    readers.add(new StatisticsReader(file, name.substring(0, name.length() - suffix.length())));
                }
                catch (IOException ex)
                {
                    if (logger != null)
                    {
                        logger.debug(ex);
                    }
                }
            }
        }
        return readers;
    }
}
