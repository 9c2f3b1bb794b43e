/*
 * Holds one server directory as a bean. Name, physical path and type are fixed by the constructor.
 * Cleanup mode, maximum file age, virtual path and description are set later through setters, and
 * until then they stay NONE, 0, null and null.
 */
package com.esri.arcgis.discovery.admin.system;

/**
 * A directory of the server: its name, physical path, type and cleanup settings.
 */
public class ServerDirectory
{
    private final String name;
    private final String directoryPath;
    private final ServerDirectoryType directoryType;
    /**
     * Starts as NONE, so a directory built only through the constructor has no age-based cleanup
     * until setCleanupMode changes it.
     */
    private ServerDirectoryCleanupMode cleanupMode = ServerDirectoryCleanupMode.NONE;
    /**
     * Stays 0 until setMaxFileAge is called; the code here attaches no unit to the value and
     * checks no range.
     */
    private long maxFileAge;
    private String virtualPath;
    private String description;

    public ServerDirectory(String name, String physicalPath, ServerDirectoryType directoryType)
    {
        this.name = name;
        this.directoryPath = physicalPath;
        this.directoryType = directoryType;
    }

    public String getName()
    {
        return name;
    }

    public String getDirectoryPath()
    {
        return directoryPath;
    }

    public ServerDirectoryType getDirectoryType()
    {
        return directoryType;
    }

    public ServerDirectoryCleanupMode getCleanupMode()
    {
        return cleanupMode;
    }

    public void setCleanupMode(ServerDirectoryCleanupMode cleanupMode)
    {
        this.cleanupMode = cleanupMode;
    }

    public long getMaxFileAge()
    {
        return maxFileAge;
    }

    public void setMaxFileAge(long maxFileAge)
    {
        this.maxFileAge = maxFileAge;
    }

    public String getVirtualPath()
    {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath)
    {
        this.virtualPath = virtualPath;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
