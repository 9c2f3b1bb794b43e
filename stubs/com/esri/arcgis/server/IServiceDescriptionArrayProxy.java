/*
 * Stand-in for the engine bridge: a list that keeps the service descriptions it is given.
 */
package com.esri.arcgis.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IServiceDescriptionArrayProxy implements IServiceDescriptionArray, Iterable<IServiceDescription3>
{
    private final List<IServiceDescription3> items = new ArrayList<IServiceDescription3>();

    // The names and context are not needed: no engine object stands behind the stand-in
    public IServiceDescriptionArrayProxy(String typeName, String interfaceName, Object context)
    {
    }

    public void add(IServiceDescription3 description)
    {
        items.add(description);
    }

    public Iterator<IServiceDescription3> iterator()
    {
        return items.iterator();
    }
}
