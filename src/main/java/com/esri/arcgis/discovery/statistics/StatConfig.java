package com.esri.arcgis.discovery.statistics;

/**
 * The statistics settings: the folder the statistics are kept in and the sampling interval
 */
public class StatConfig
{
    /** default sampling interval in minutes */
    private static final int DEFAULT_SAMPLING_INTERVAL = 1;

    private String statisticsDir;
    private int samplingInterval;

    /**
     * @param statisticsDir The statistics folder
     * @param samplingInterval The sampling interval in minutes
     */
    public StatConfig(String statisticsDir, int samplingInterval)
    {
        this.statisticsDir = statisticsDir;
        this.samplingInterval = samplingInterval;
    }

    /**
     * Get the default settings for a statistics folder
     * @param statsDir The statistics folder
     * @return StatConfig instance
     */
    public static StatConfig defaultStatConfig(String statsDir)
    {
        return new StatConfig(statsDir, DEFAULT_SAMPLING_INTERVAL);
    }

    public String getStatisticsDir()
    {
        return statisticsDir;
    }

    /**
     * @return The sampling interval in minutes
     */
    public int getSamplingInterval()
    {
        return samplingInterval;
    }
}
