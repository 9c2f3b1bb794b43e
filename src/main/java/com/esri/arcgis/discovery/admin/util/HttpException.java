package com.esri.arcgis.discovery.admin.util;

/**
 * An error that a remote admin answered with.
 */
public class HttpException extends Exception
{
    public HttpException(String message, int code)
    {
        super(message);
    }
}
