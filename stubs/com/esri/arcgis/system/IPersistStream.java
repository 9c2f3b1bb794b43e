/*
 * Stand-in for the engine bridge: an object that loads itself from a stream and saves itself to one.
 */
package com.esri.arcgis.system;

import com.esri.arcgis.interop.AutomationException;

public interface IPersistStream
{
    void load(IStream stream) throws AutomationException;

    void save(IStream stream, int mode);
}
