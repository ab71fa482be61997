/*
 * Converts JSON text into an MRGSMap by walking org.json objects recursively: mapWithString
 * parses, toMap copies each key, and toValue turns nested objects into maps, arrays into Lists and
 * JSON null into Java null, leaving numbers, strings and booleans as org.json returned them.
 */
package ru.pelraro.mrgservice.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;

public final class MRGSJson {
    private MRGSJson() {
    }

    /**
     * Parses a JSON object; nested objects become MRGSMaps and arrays Lists. Null when the text is
     * not a JSON object.
     */
    public static MRGSMap mapWithString(String json) {
        // Null or empty input returns null without logging; only text that fails to parse is
        // logged, together with the whole text.
        if (MRGSStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text whose top level is an array, such as "[1]", also fails here and gives null.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            MRGSLog.error("MRGSJson can not parse: " + json);
            return null;
        }
    }

    private static MRGSMap toMap(JSONObject object) throws JSONException {
        MRGSMap map = new MRGSMap();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Example: {"a":[1,{"b":null}]} gives a map whose a is a List holding 1 and a map whose b
        // value is null.
        return value == JSONObject.NULL ? null : value;
    }
}
