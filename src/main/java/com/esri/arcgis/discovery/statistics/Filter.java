package com.esri.arcgis.discovery.statistics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Limits a report to the statistics of some machines
 */
public class Filter
{
    private Set<String> machineNames;

    /**
     * @param machineNames The machines to report on; none means all machines
     */
    public Filter(String... machineNames)
    {
        this.machineNames = new HashSet<String>(Arrays.asList(machineNames));
    }

    /**
     * @return The machine names; empty means all machines
     */
    public Set<String> getMachineNames()
    {
        return machineNames;
    }
}
