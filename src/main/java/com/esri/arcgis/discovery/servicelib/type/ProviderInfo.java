/*
 * Pairs a provider's type with its properties. Both are fixed at construction, and the map is
 * stored and returned as passed, so changes made to it show through.
 */
package com.esri.arcgis.discovery.servicelib.type;

import java.util.Map;

/**
 * A provider the site declares: its type and its properties.
 */
public class ProviderInfo
{
    private final String providerType;
    private final Map<String, String> properties;

    public ProviderInfo(String providerType, Map<String, String> properties)
    {
        this.providerType = providerType;
        this.properties = properties;
    }

    public String getProviderType()
    {
        return providerType;
    }

    public Map<String, String> getProperties()
    {
        return properties;
    }
}
