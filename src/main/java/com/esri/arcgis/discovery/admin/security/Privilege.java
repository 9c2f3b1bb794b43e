package com.esri.arcgis.discovery.admin.security;

/**
 * A privilege asked for on the site's resources.
 */
public enum Privilege
{
    ACCESS
}
