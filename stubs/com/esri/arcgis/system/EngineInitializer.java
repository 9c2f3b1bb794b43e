/*
 * Stand-in for the engine bridge's start-up. There is no engine here, so there is nothing to start.
 */
package com.esri.arcgis.system;

public class EngineInitializer
{
    public static void initializeServer(int productCode)
    {
        // No engine here: nothing to start
    }
}
