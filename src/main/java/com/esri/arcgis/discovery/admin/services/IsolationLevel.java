package com.esri.arcgis.discovery.admin.services;

/**
 * How strongly the instances of a service are kept apart from those of other services.
 */
public enum IsolationLevel
{
    HIGH,
    LOW
}
