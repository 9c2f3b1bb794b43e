package com.esri.arcgis.discovery;

/**
 * A request handed to the server by its caller.
 */
public interface Request
{
    /**
     * @return the id that goes with every log record written while the request is handled
     */
    String getRequestID();
}
