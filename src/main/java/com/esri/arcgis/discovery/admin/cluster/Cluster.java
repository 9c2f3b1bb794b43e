package com.esri.arcgis.discovery.admin.cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * A cluster of server machines: its info and the names of its machines.
 */
public class Cluster
{
    private final ClusterInfo clusterInfo;
    private final List<String> machines = new ArrayList<String>();

    public Cluster(ClusterInfo clusterInfo)
    {
        this.clusterInfo = clusterInfo;
    }

    public void addMachine(String machineName)
    {
        machines.add(machineName);
    }

    public ClusterInfo getClusterInfo()
    {
        return clusterInfo;
    }

    public String[] getMachines()
    {
        return machines.toArray(new String[machines.size()]);
    }
}
