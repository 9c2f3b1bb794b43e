package com.esri.arcgis.discovery.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Names of this machine.
 */
public class AGSIPUtil
{
    /**
     * @return the fully qualified name of this machine
     */
    public static String getFQLocalHost() throws UnknownHostException
    {
        return InetAddress.getLocalHost().getCanonicalHostName();
    }
}
