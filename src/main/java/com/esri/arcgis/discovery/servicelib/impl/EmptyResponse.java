package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Response;

/**
 * A response with no body: it carries a failure, if any.
 */
public class EmptyResponse extends Response
{
}
