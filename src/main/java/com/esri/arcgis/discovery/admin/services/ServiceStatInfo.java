/*
 * Holds one service's instance counts on one machine. The folder, service name and type are fixed
 * at construction. The machine name and every count are set afterwards and stored as given. A
 * fresh object reports statistics as available with all counts at zero, so a reader sees zeros
 * until the setters run.
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * The instance statistics of a service on one machine. Statistics count as available until they are
 * marked otherwise.
 */
public class ServiceStatInfo
{
    private final String folderName;
    private final String serviceName;
    private final String serviceType;
    private String machineName;
    /**
     * Starts true, so only an explicit call to setStatisticsAvailable(false) marks the statistics
     * as missing.
     */
    private boolean statisticsAvailable = true;
    private int max;
    private int busy;
    private int free;
    private int notCreated;
    private int initializing;
    private int transactions;
    private int totalBusyTime;

    public ServiceStatInfo(String folderName, String serviceName, String serviceType)
    {
        this.folderName = folderName;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    public void setMachineName(String machineName)
    {
        this.machineName = machineName;
    }

    public boolean isStatisticsAvailable()
    {
        return statisticsAvailable;
    }

    /**
     * Marking the statistics unavailable leaves the counts as they were.
     */
    public void setStatisticsAvailable(boolean statisticsAvailable)
    {
        this.statisticsAvailable = statisticsAvailable;
    }

    public void setMax(int max)
    {
        this.max = max;
    }

    /**
     * busy and free are the only counts with getters here; the others can only be set.
     */
    public int getBusy()
    {
        return busy;
    }

    public void setBusy(int busy)
    {
        this.busy = busy;
    }

    public int getFree()
    {
        return free;
    }

    public void setFree(int free)
    {
        this.free = free;
    }

    public void setNotCreated(int notCreated)
    {
        this.notCreated = notCreated;
    }

    public void setInitializing(int initializing)
    {
        this.initializing = initializing;
    }

    public void setTransactions(int transactions)
    {
        this.transactions = transactions;
    }

    public void setTotalBusyTime(int totalBusyTime)
    {
        this.totalBusyTime = totalBusyTime;
    }
}
