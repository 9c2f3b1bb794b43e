package com.esri.arcgis.discovery.statistics;

/**
 * A count, maximum and sum of sampled values
 */
public class Statistic
{
    private long count;
    private double maximum;
    private double sum;

    /**
     * @param count The number of values
     * @param maximum The largest value
     * @param sum The sum of the values
     */
    Statistic(long count, double maximum, double sum)
    {
        this.count = count;
        this.maximum = maximum;
        this.sum = sum;
    }

    Statistic(Statistic other)
    {
        this(other.count, other.maximum, other.sum);
    }

    /**
     * @return The number of values; 0 when nothing was sampled
     */
    public long getCount()
    {
        return count;
    }

    public double getMaximum()
    {
        return maximum;
    }

    /**
     * @return The average of the values; 0 when nothing was sampled
     */
    public double average()
    {
        return count == 0 ? 0 : sum / count;
    }

    /**
     * Add the values of another statistic
     * @param other The other statistic
     */
    void include(Statistic other)
    {
        count += other.count;
        maximum = Math.max(maximum, other.maximum);
        sum += other.sum;
    }
}
