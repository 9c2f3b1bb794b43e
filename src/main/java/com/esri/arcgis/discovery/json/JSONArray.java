package com.esri.arcgis.discovery.json;

/**
 * A JSON array; org.json does the work.
 */
public class JSONArray extends org.json.JSONArray
{
    public JSONArray()
    {
        super();
    }

    JSONArray(org.json.JSONArray source)
    {
        super(source);
    }
}
