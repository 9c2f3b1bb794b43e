/*
 * Stand-in for the engine bridge: a stream that holds text.
 */
package com.esri.arcgis.system;

public interface IXMLStream
{
    void loadFromString(String xml);

    String saveToString();
}
