package com.esri.arcgis.discovery.admin.util;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks side by side.
 */
public class CallableUtil
{
    /**
     * Runs all the tasks at once and waits at most the timeout; the tasks not done by then are cancelled.
     * @return the futures of the tasks, in their order
     */
    public static <T> List<Future<T>> execute(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException
    {
        ExecutorService executor = Executors.newCachedThreadPool();
        try
        {
            return executor.invokeAll(tasks, timeout, unit);
        }
        finally
        {
            executor.shutdownNow();
        }
    }
}
