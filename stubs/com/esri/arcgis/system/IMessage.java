/*
 * Stand-in for the engine bridge: a message with a name, a namespace and parameters.
 */
package com.esri.arcgis.system;

import com.esri.arcgis.interop.AutomationException;

public interface IMessage
{
    void readXML(IStream stream) throws AutomationException;

    void writeXML(IStream stream);

    String getName();

    void setName(String name);

    String getNamespaceURI();

    void setNamespaceURI(String namespaceURI);

    IXMLSerializeData getParameters();
}
