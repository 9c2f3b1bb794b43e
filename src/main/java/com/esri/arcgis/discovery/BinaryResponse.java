package com.esri.arcgis.discovery;

/**
 * A response whose body is binary.
 */
public class BinaryResponse extends Response
{
    private final byte[] responseBytes;

    public BinaryResponse(byte[] responseBytes)
    {
        this.responseBytes = responseBytes;
    }
}
