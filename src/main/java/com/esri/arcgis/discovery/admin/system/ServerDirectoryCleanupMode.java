package com.esri.arcgis.discovery.admin.system;

/**
 * Whether the files of a server directory are removed once they are older than its maximum file age.
 */
public enum ServerDirectoryCleanupMode
{
    NONE,
    MAX_FILE_AGE
}
