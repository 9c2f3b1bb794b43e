package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.util.TimeSpan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reads the statistics file of one machine and one kind.
 *
 * A statistics store folder holds one file per machine and kind, named
 * {@code <machine name>.<StatType name>}, for example {@code host1.example.com.USAGE_STAT}.
 * The files are UTF-8 text with one record per line and the fields of a record separated by
 * tabs; empty lines are skipped. Timestamps are milliseconds since 1970.
 *
 * USAGE_STAT and INSTANCE_STAT files: one sample of one resource per line, 12 fields:
 * <pre>
 * timestamp resource total failed usageTimedout waitTimedout rtCount rtMax rtSum riCount riMax riSum
 * </pre>
 * The timestamp is the start of the sampling interval the sample covers. total, failed,
 * usageTimedout and waitTimedout are request counts; rtCount, rtMax and rtSum are the number,
 * largest and sum of the response times, riCount, riMax and riSum those of the running instance
 * readings. A usage file writes 0 for the running instance fields, an instance file 0 for the others.
 *
 * LIFECYCLE_STAT files: one start or stop of one resource per line, 3 fields:
 * <pre>
 * timestamp resource event
 * </pre>
 * event is 1 when the resource started, 2 when it stopped.
 */
public class StatisticsReader
{
    private String machineName;
    private TimeSpan timeSpan;
    /** samples by resource, then by timestamp */
    private HashMap<String, TreeMap<Long, ServiceStatistics>> samples = new HashMap<String, TreeMap<Long, ServiceStatistics>>();
    /** start and stop events by resource */
    private HashMap<String, ServiceLifecycleEvents> events = new HashMap<String, ServiceLifecycleEvents>();

    /**
     * Read a statistics file
     * @param file The file
     * @param machineName The machine that wrote it
     * @throws IOException when the file can't be read or holds a malformed line
     */
    StatisticsReader(File file, String machineName) throws IOException
    {
        this.machineName = machineName;
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String line : lines)
        {
            if (line.isEmpty())
            {
                continue;
            }
            String[] fields = line.split("\t");
            try
            {
                long timestamp = Long.parseLong(fields[0]);
                String resource = fields[1];
                if (fields.length == 3)
                {
                    if (!events.containsKey(resource))
                    {
                        events.put(resource, new ServiceLifecycleEvents());
                    }
                    events.get(resource).getServiceLifetimeEvents().add(new ServiceLifeTimeEvent(Integer.parseInt(fields[2]), timestamp));
                }
                else if (fields.length == 12)
                {
                    ServiceStatistics sample = new ServiceStatistics(Long.parseLong(fields[2]), Long.parseLong(fields[3]),
                            Long.parseLong(fields[4]), Long.parseLong(fields[5]),
                            new Statistic(Long.parseLong(fields[6]), Double.parseDouble(fields[7]), Double.parseDouble(fields[8])),
                            new Statistic(Long.parseLong(fields[9]), Double.parseDouble(fields[10]), Double.parseDouble(fields[11])));
                    if (!samples.containsKey(resource))
                    {
                        samples.put(resource, new TreeMap<Long, ServiceStatistics>());
                    }
                    ServiceStatistics existing = samples.get(resource).get(timestamp);
                    if (existing == null)
                    {
                        samples.get(resource).put(timestamp, sample);
                    }
                    else
                    {
                        existing.include(sample);
                    }
                }
                else
                {
                    throw new IOException("Malformed line in " + file + ": " + line);
                }
                first = Math.min(first, timestamp);
                last = Math.max(last, timestamp);
            }
            catch (RuntimeException ex)
            {
                throw new IOException("Malformed line in " + file + ": " + line, ex);
            }
        }
        // the span ends just after the last record; an empty file covers no time
        timeSpan = first > last ? new TimeSpan(0, 0) : new TimeSpan(first, last + 1);
    }

    public String getMachineName()
    {
        return machineName;
    }

    /**
     * @return The time from the first to the last record of the file
     */
    public TimeSpan getTimeSpan()
    {
        return timeSpan;
    }

    /**
     * Get the statistics of resources in time slices. A sample belongs to the slice
     * whose start is at or before its timestamp and whose end is after it.
     * @param resources The resources
     * @param slices The time slices
     * @return For each resource, its statistics per slice; null where a slice has no sample
     */
    public HashMap<String, ServiceStatistics[]> getData(Set<String> resources, TimeSpan[] slices)
    {
        HashMap<String, ServiceStatistics[]> data = new HashMap<String, ServiceStatistics[]>();
        for (String resource : resources)
        {
            ServiceStatistics[] sliceData = new ServiceStatistics[slices.length];
            TreeMap<Long, ServiceStatistics> resourceSamples = samples.get(resource);
            if (resourceSamples != null)
            {
                for (int i = 0; i < slices.length; i++)
                {
                    for (ServiceStatistics sample : resourceSamples.subMap(slices[i].startTime(), slices[i].endTime()).values())
                    {
                        if (sliceData[i] == null)
                        {
                            sliceData[i] = new ServiceStatistics(sample);
                        }
                        else
                        {
                            sliceData[i].include(sample);
                        }
                    }
                }
            }
            data.put(resource, sliceData);
        }
        return data;
    }

    /**
     * Get the start and stop events of resources
     * @param resources The resources
     * @return For each resource, its events
     */
    public HashMap<String, ServiceLifecycleEvents> getLifecycleData(Set<String> resources)
    {
        HashMap<String, ServiceLifecycleEvents> data = new HashMap<String, ServiceLifecycleEvents>();
        for (String resource : resources)
        {
            ServiceLifecycleEvents resourceEvents = new ServiceLifecycleEvents();
            if (events.containsKey(resource))
            {
                resourceEvents.merge(events.get(resource));
            }
            data.put(resource, resourceEvents);
        }
        return data;
    }
}
