package com.esri.arcgis.discovery.admin.rediscovery.actors;

// The state of the geoprocessing job executor, kept by its one instance
public class GPJobExecutorSingleton
{
    private static final GPJobExecutorSingleton INSTANCE = new GPJobExecutorSingleton();

    // The executor is ready once it exists; no job runs and nothing is flagged until something says so
    private boolean ready = true;
    private boolean running = false;
    private boolean flagged = false;

    private GPJobExecutorSingleton() {}

    public static boolean isFlagged()
    {
        return INSTANCE.flagged;
    }

    public static boolean isExecutorReady()
    {
        return INSTANCE.ready;
    }

    public static boolean isExecutorRunning()
    {
        return INSTANCE.running;
    }
}
