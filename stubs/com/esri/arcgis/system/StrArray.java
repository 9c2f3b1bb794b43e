/*
 * Stand-in for the engine bridge: a list that keeps the strings it is given.
 */
package com.esri.arcgis.system;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrArray implements IStringArray, Iterable<String>
{
    private final List<String> items = new ArrayList<String>();

    public StrArray()
    {
    }

    public void add(String item)
    {
        items.add(item);
    }

    public Iterator<String> iterator()
    {
        return items.iterator();
    }
}
