/*
 * Stand-in for the engine bridge: the named parameters of a message, in the order they were added.
 */
package com.esri.arcgis.system;

public interface IXMLSerializeData
{
    void addBoolean(String name, boolean value);

    void addString(String name, String value);

    void addObject(String name, Object value);

    // The index of the named parameter, or -1 when there is none
    int find(String name);

    String getString(int index);
}
