package com.esri.arcgis.discovery.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A span of time from a start to an end, both in milliseconds.
 */
public class TimeSpan
{
    private final long start;
    private final long end;

    public TimeSpan(long startMillis, long endMillis)
    {
        this.start = startMillis;
        this.end = endMillis;
    }

    public long startTime()
    {
        return start;
    }

    public long endTime()
    {
        return end;
    }

    /**
     * @return the length of the span in milliseconds
     */
    public long size()
    {
        return end - start;
    }

    /**
     * @return consecutive slices of the given length that cover the span; the last one ends with the span
     */
    public TimeSpan[] splitByMinutes(int minutes)
    {
        long step = minutes * 60000L;
        List<TimeSpan> slices = new ArrayList<TimeSpan>();
        long sliceStart = start;
        do
        {
            long sliceEnd = Math.min(sliceStart + step, end);
            slices.add(new TimeSpan(sliceStart, sliceEnd));
            sliceStart = sliceEnd;
        }
        while (sliceStart < end);
        return slices.toArray(new TimeSpan[slices.size()]);
    }

    /**
     * @return whether the two spans share some time
     */
    public boolean overlaps(TimeSpan other)
    {
        return start < other.end && other.start < end;
    }
}
