/*
 * Carries the fields of an uploaded item as a plain bean. The no-argument constructor leaves every
 * field at its default: null strings, date 0 and not committed. Each setter replaces one field,
 * with no check across fields.
 */
package com.esri.arcgis.discovery.admin.uploads;

/**
 * An item uploaded to the server: its id, name, description, date (epoch ms), whether it is committed,
 * and where it lies on the server.
 */
public class Item
{
    private String itemID;
    private String itemName;
    private String description;
    /**
     * Epoch milliseconds; 0 until setDate is called.
     */
    private long date;
    /**
     * False until setCommitted(true); nothing here ties it to pathOnServer being set.
     */
    private boolean committed;
    private String pathOnServer;

    public Item()
    {
    }

    public String getItemID()
    {
        return itemID;
    }

    public void setItemID(String itemID)
    {
        this.itemID = itemID;
    }

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public boolean isCommitted()
    {
        return committed;
    }

    public void setCommitted(boolean committed)
    {
        this.committed = committed;
    }

    public String getPathOnServer()
    {
        return pathOnServer;
    }

    public void setPathOnServer(String pathOnServer)
    {
        this.pathOnServer = pathOnServer;
    }
}
