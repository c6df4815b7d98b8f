/*
 * Reads values out of org.json objects without letting JSONException escape: lookups print the
 * stack trace and return a default instead. toMapList and toMap convert arrays of objects and
 * single objects into lists of HashMaps, turning nested objects into nested maps.
 */
package com.dravirel.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getStringOrEmpty(JSONObject object, String key) {
        String res = "";
        try {
            res = object.getString(key);
            // getString turns JSON null into the text "null", so it and blank strings both come
            // back as ""; a missing key also gives "".
            if (res.equals("null") || res.trim().length() == 0) {
                res = "";
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return res;
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        JSONObject res = null;
        try {
            res = object.getJSONObject(key);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Null when the key is missing or its value is not an object.
        return res;
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int position) {
        JSONObject r = null;
        try {
            r = array.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static ArrayList<HashMap<String, Object>> toMapList(JSONArray jsonArray)
    {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                JSONObject item = jsonArray.getJSONObject(i);
                // Elements that are not objects are skipped rather than ending the loop.
                list.add(toMap(item));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static HashMap<String, Object> toMap(JSONObject jsonObject)
    {
        HashMap<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            try
            {
                String value = jsonObject.get(key).toString();

                if (value.equals("null")) {
                    map.put(key, "");
                } else if (value.startsWith("{") && value.endsWith("}")) {
                    map.put(key, toMap(jsonObject.getJSONObject(key)));
                } else {
                    map.put(key, jsonObject.get(key));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return map;
    }
}
