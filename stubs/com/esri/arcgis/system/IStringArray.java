/*
 * Stand-in for the engine bridge: a list of strings.
 */
package com.esri.arcgis.system;

public interface IStringArray
{
    void add(String item);
}
