package com.esri.arcgis.discovery;

/**
 * The identity a request is made under.
 */
public interface SecurityCredential
{
    String getUsername();

    /**
     * @return the user's roles, all in one string
     */
    String getRoles();
}
