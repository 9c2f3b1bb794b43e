package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Request;

/**
 * Tells a worker that takes requests from a queue to stop.
 */
public class ShutdownRequest implements Request
{
    @Override
    public String getRequestID()
    {
        return null;
    }
}
