package com.esri.arcgis.discovery.admin.util;

/**
 * An error that a remote admin answered with, and its code.
 */
public class HttpException extends Exception
{
    private final int code;

    public HttpException(String message, int code)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
