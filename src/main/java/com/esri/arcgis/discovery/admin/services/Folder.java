/*
 * Holds one folder's settings: a name fixed at construction, plus a description, a web-encryption
 * flag and a default flag. These start as null and false until set. The config store builds the
 * root folder with the name "".
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * A folder of services in the site.
 */
public class Folder
{
    private final String name;
    private String description;
    private boolean webEncrypted;
    private boolean isDefault;

    public Folder(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isWebEncrypted()
    {
        return webEncrypted;
    }

    public void setWebEncrypted(boolean webEncrypted)
    {
        this.webEncrypted = webEncrypted;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }
}
