package com.esri.arcgis.discovery.admin.system;

/**
 * The id of the asynchronous job that the current thread works for, if any.
 */
public class AsyncJobsManager
{
    private static final ThreadLocal<String> asyncJobId = new ThreadLocal<String>();

    public static boolean isJobAsync()
    {
        return asyncJobId.get() != null;
    }

    public static String getAsyncJobId()
    {
        return asyncJobId.get();
    }
}
