/*
 * Stand-in for the engine bridge: a list of service descriptions.
 */
package com.esri.arcgis.server;

public interface IServiceDescriptionArray
{
    void add(IServiceDescription3 description);
}
