/*
 * Accumulates one resource's request counters together with two Statistic values, for response
 * times and running instances. The copy constructor gives an independent copy, including fresh
 * Statistic objects, so include can then add other machines' or samples' figures into it without
 * changing the source.
 */
package com.esri.arcgis.discovery.statistics;

/**
 * The request counts, response times and running instances of a resource in a time span
 */
public class ServiceStatistics
{
    private long totalRequests;
    private long failedRequests;
    private long usageTimedoutRequests;
    private long waitTimedoutRequests;
    private Statistic responseTimesStatistic;
    private Statistic runningInstancesStatistic;

    /**
     * Package-private, so code outside the package gets instances only by copying an existing one.
     */
    ServiceStatistics(long totalRequests, long failedRequests, long usageTimedoutRequests, long waitTimedoutRequests,
            Statistic responseTimesStatistic, Statistic runningInstancesStatistic)
    {
        this.totalRequests = totalRequests;
        this.failedRequests = failedRequests;
        this.usageTimedoutRequests = usageTimedoutRequests;
        this.waitTimedoutRequests = waitTimedoutRequests;
        this.responseTimesStatistic = responseTimesStatistic;
        this.runningInstancesStatistic = runningInstancesStatistic;
    }

    /**
     * Copy statistics
     * @param other The statistics to copy
     */
    public ServiceStatistics(ServiceStatistics other)
    {
        // Copying the Statistic objects matters because include changes them in place. A shared
        // one would make the copy and the source change together.
        this(other.totalRequests, other.failedRequests, other.usageTimedoutRequests, other.waitTimedoutRequests,
                new Statistic(other.responseTimesStatistic), new Statistic(other.runningInstancesStatistic));
    }

    /**
     * Add the figures of another machine or sample
     * @param other The other statistics
     */
    public void include(ServiceStatistics other)
    {
        // Counters simply add: 10 total requests plus 5 gives 15. The Statistic calls add counts
        // and sums and keep the larger maximum. For example, count 2 with sum 10 and count 3 with
        // sum 30 give count 5 and sum 40, an average of 8 weighted by count.
        totalRequests += other.totalRequests;
        failedRequests += other.failedRequests;
        usageTimedoutRequests += other.usageTimedoutRequests;
        waitTimedoutRequests += other.waitTimedoutRequests;
        responseTimesStatistic.include(other.responseTimesStatistic);
        runningInstancesStatistic.include(other.runningInstancesStatistic);
    }

    public long getTotalRequests()
    {
        return totalRequests;
    }

    public long getFailedRequests()
    {
        return failedRequests;
    }

    public long getUsageTimedoutRequests()
    {
        return usageTimedoutRequests;
    }

    public long getWaitTimedoutRequests()
    {
        return waitTimedoutRequests;
    }

    public Statistic getResponseTimesStatistic()
    {
        return responseTimesStatistic;
    }

    public Statistic getRunningInstancesStatistic()
    {
        return runningInstancesStatistic;
    }
}
