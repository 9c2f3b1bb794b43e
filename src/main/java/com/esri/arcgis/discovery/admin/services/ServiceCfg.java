package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.State;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration of a service as its readers see it; Service is the same thing with all of its settings.
 */
public class ServiceCfg
{
    private final String type;
    private String name;
    private String description;
    private String provider;
    private State configuredState;
    private String capabilities;
    private final Map<String, Extension> extensions = new LinkedHashMap<String, Extension>();

    public ServiceCfg(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    public State getConfiguredState()
    {
        return configuredState;
    }

    public void setConfiguredState(State configuredState)
    {
        this.configuredState = configuredState;
    }

    public String getCapabilities()
    {
        return capabilities;
    }

    public void setCapabilities(String capabilities)
    {
        this.capabilities = capabilities;
    }

    /**
     * Nothing in this library marks a service as deprecated, so every service is described.
     */
    public boolean isDeprecated()
    {
        return false;
    }

    public void addExtension(String type, Extension extension)
    {
        extensions.put(type, extension);
    }

    /**
     * The service's extensions by type, in the order they were added.
     */
    public Map<String, Extension> getAllExtensions()
    {
        return extensions;
    }
}
