package com.esri.arcgis.discovery.admin.services;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An extension of a service: its type, whether it is enabled, its capabilities and its properties.
 */
public class Extension
{
    private final String serviceType;
    private final String type;
    private boolean enabled;
    private String capabilities;
    private final Map<String, String> extensionProperties = new LinkedHashMap<String, String>();

    public Extension(String serviceType, String extensionType)
    {
        this.serviceType = serviceType;
        this.type = extensionType;
    }

    public String getType()
    {
        return type;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getCapabilities()
    {
        return capabilities;
    }

    public void setCapabilities(String capabilities)
    {
        this.capabilities = capabilities;
    }

    public void setExtensionProperty(String name, String value)
    {
        extensionProperties.put(name, value);
    }

    /**
     * The extension's properties, in the order they were set.
     */
    public Map<String, String> getExtensionProperties()
    {
        return extensionProperties;
    }
}
