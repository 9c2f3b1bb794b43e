package com.esri.arcgis.discovery.admin;

/**
 * The configured state of a service or a machine.
 */
public enum State
{
    STARTED,
    STOPPED
}
