/*
 * Stand-in for the engine bridge: a stream that keeps the text it is given.
 */
package com.esri.arcgis.system;

public class XMLStream implements IXMLStream, IStream
{
    private String text;

    public XMLStream()
    {
    }

    public void loadFromString(String xml)
    {
        this.text = xml;
    }

    public String saveToString()
    {
        return text;
    }
}
