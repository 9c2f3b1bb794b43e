package com.esri.arcgis.discovery.servicelib;

/**
 * The products the engine is started for.
 */
public enum EsriProductCode
{
    SERVER;

    /**
     * @return the code the engine is started with
     */
    public int toInt()
    {
        return ordinal();
    }
}
