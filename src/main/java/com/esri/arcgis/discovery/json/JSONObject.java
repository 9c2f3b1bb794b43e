package com.esri.arcgis.discovery.json;

/**
 * A JSON object; org.json does the work, nested objects and arrays are handed out as this package's types.
 */
public class JSONObject extends org.json.JSONObject
{
    public JSONObject()
    {
        super();
    }

    public JSONObject(String json)
    {
        super(json);
    }

    JSONObject(org.json.JSONObject source)
    {
        super(source, source.keySet().toArray(new String[0]));
    }

    @Override
    public JSONObject getJSONObject(String key)
    {
        org.json.JSONObject value = super.getJSONObject(key);
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value);
    }

    /**
     * @return the array under the key, or null when there is none
     */
    @Override
    public JSONArray optJSONArray(String key)
    {
        org.json.JSONArray value = super.optJSONArray(key);
        if (value == null || value instanceof JSONArray)
        {
            return (JSONArray) value;
        }
        return new JSONArray(value);
    }
}
