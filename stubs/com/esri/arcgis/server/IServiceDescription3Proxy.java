/*
 * Stand-in for the engine bridge: a service description that keeps the fields it is given, by name and in the
 * order they were set, so that a message writes them out.
 */
package com.esri.arcgis.server;

import java.util.LinkedHashMap;

public class IServiceDescription3Proxy extends LinkedHashMap<String, String> implements IServiceDescription3
{
    // The names and context are not needed: no engine object stands behind the stand-in
    public IServiceDescription3Proxy(String typeName, String interfaceName, Object context)
    {
    }

    public void setName(String name)
    {
        put("name", name);
    }

    public void setType(String type)
    {
        put("type", type);
    }

    public void setDescription(String description)
    {
        put("description", description);
    }

    public void setCapabilities(String capabilities)
    {
        put("capabilities", capabilities);
    }

    public void setURL(String url)
    {
        put("url", url);
    }

    public void setParentType(String parentType)
    {
        put("parentType", parentType);
    }
}
