package com.esri.arcgis.discovery.util;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversions of JSON values.
 */
public class JSONUtil
{
    /**
     * @return the object's members, each value as text
     */
    public static Map<String, String> toMap(JSONObject json)
    {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : json.keySet())
        {
            map.put(key, String.valueOf(json.get(key)));
        }
        return map;
    }
}
