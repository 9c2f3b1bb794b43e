/*
 * Stand-in for the engine bridge's licence start-up. It licenses nothing: initialize always refuses.
 */
package com.esri.arcgis.system;

public class AoInitialize
{
    // The answer of initialize: the product asked for is not licensed
    private static final int NOT_LICENSED = -1;

    public AoInitialize()
    {
    }

    public int initialize(int productCode)
    {
        return NOT_LICENSED;
    }
}
