/*
 * Holds the settings of a cluster's protocol: the type is fixed at construction, while the
 * multicast address, the multicast port and the TCP port are set afterwards.
 */
package com.esri.arcgis.discovery.admin.cluster;

/**
 * The protocol of a cluster: a multicast address and port for UDP_MULTICAST, a port for TCP.
 */
public class ClusterProtocol
{
    private final ClusterProtocolType type;
    private String udpMcastAddress;
    /**
     * An unset port reads as 0 and an unset address as null; nothing here checks that the fields
     * set match the type.
     */
    private int udpMcastPort;
    private int tcpClusterPort;

    public ClusterProtocol(ClusterProtocolType type)
    {
        this.type = type;
    }

    public ClusterProtocolType getType()
    {
        return type;
    }

    public String getUDPMcastAddress()
    {
        return udpMcastAddress;
    }

    public void setUDPMcastAddress(String udpMcastAddress)
    {
        this.udpMcastAddress = udpMcastAddress;
    }

    public int getUDPMcastPort()
    {
        return udpMcastPort;
    }

    public void setUDPMcastPort(int udpMcastPort)
    {
        this.udpMcastPort = udpMcastPort;
    }

    public int getTCPClusterPort()
    {
        return tcpClusterPort;
    }

    public void setTCPClusterPort(int tcpClusterPort)
    {
        this.tcpClusterPort = tcpClusterPort;
    }
}
