/*
 * Holds a cluster's name, which is fixed at construction, and its protocol, which stays null until
 * setProtocol is called.
 */
package com.esri.arcgis.discovery.admin.cluster;

/**
 * The name and protocol of a cluster.
 */
public class ClusterInfo
{
    private final String clusterName;
    private ClusterProtocol protocol;

    public ClusterInfo(String clusterName)
    {
        this.clusterName = clusterName;
    }

    public String getClusterName()
    {
        return clusterName;
    }

    public ClusterProtocol getProtocol()
    {
        return protocol;
    }

    public void setProtocol(ClusterProtocol protocol)
    {
        this.protocol = protocol;
    }
}
