package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.Request;

// A request for a service: the fully qualified name of the target service and the request itself
public class ServiceRequest
{
    public String fqsn;
    public Request request;
}
