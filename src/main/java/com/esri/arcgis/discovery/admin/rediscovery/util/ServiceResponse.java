package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.Response;

// The answer to a service or catalog request
public class ServiceResponse
{
    public Response response;
}
