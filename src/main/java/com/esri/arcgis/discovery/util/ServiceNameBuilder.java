package com.esri.arcgis.discovery.util;

/**
 * The names under which a folder's service is known. A root service has a blank folder.
 */
public class ServiceNameBuilder
{
    /**
     * @return the key of the service: folder/service.type, or service.type for a root service
     */
    public static String buildFQServiceName(String folder, String service, String type)
    {
        return prefix(folder) + service + "." + type;
    }

    /**
     * @return the name of the service as messages give it: folder/service (type), or service (type)
     */
    public static String buildClassicFQServiceName(String folder, String service, String type)
    {
        return prefix(folder) + service + " (" + type + ")";
    }

    private static String prefix(String folder)
    {
        return folder == null || folder.trim().isEmpty() ? "" : folder + "/";
    }
}
