package com.esri.arcgis.discovery.admin.rediscovery.util;

// The answer to a management request: its status and, for STATS, the figures
public class ManagementResponse
{
    public enum ResponseStatus
    {
        SUCCEEDED,
        FAILED
    }

    public ResponseStatus messageResponseStatus;
    public Object response;
}
