package com.esri.arcgis.discovery.util;

/**
 * URL helpers.
 */
public class URLUtil
{
    /**
     * @return the URL without its query, or null for null
     */
    public static String getUrlWithoutQueryParameters(String url)
    {
        if (url == null)
        {
            return null;
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
