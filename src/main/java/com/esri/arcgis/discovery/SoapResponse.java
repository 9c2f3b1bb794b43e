package com.esri.arcgis.discovery;

/**
 * A response whose body is SOAP XML.
 */
public class SoapResponse extends Response
{
    private final String responseXml;

    public SoapResponse(String responseXml)
    {
        this.responseXml = responseXml;
    }
}
