package com.fennorix.android.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's reply envelope {resCode, resMsg, currTime, data}. Values inside data are read as
 * maps, lists and strings: numbers and booleans keep their JSON text, so callers may cast them to
 * String. The raw text stays available through getJson().
 */
public class Response {

    private String resCode;
    private String resMsg;
    private String currTime;
    private Map<String, Object> data;
    private transient String json;

    /** Parses a reply; throws JsonSyntaxException when it is not a JSON object. */
    public static Response createResponse(String json) {
        JsonElement root = JsonParser.parseString(json == null ? "" : json);
        if (!root.isJsonObject()) {
            throw new JsonSyntaxException("not a JSON object: " + json);
        }
        JsonObject object = root.getAsJsonObject();
        Response response = new Response();
        response.json = json;
        response.resCode = text(object.get("resCode"));
        response.resMsg = text(object.get("resMsg"));
        response.currTime = text(object.get("currTime"));
        Object data = toValue(object.get("data"));
        response.data = data instanceof Map ? castMap(data) : new LinkedHashMap<String, Object>();
        return response;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Object toValue(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(toValue(item));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), toValue(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static <T> T castMap(Object o) {
        return (T) o;
    }

    /** Success is resCode "000000" or "000". */
    public boolean isSucceed() {
        return "000000".equals(resCode) || "000".equals(resCode);
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public String getCurrTime() {
        return currTime;
    }

    public String getJson() {
        return json;
    }

    /** The data object; empty when the reply has none. */
    public Map<String, Object> getData() {
        return data;
    }

    /** data[key] as text: strings as they are, objects and lists as JSON; null when absent. */
    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value instanceof String ? (String) value : new Gson().toJson(value);
    }

    /** data[key] when it is an object, else null. */
    public Map<String, Object> getMap(String key) {
        Object value = data.get(key);
        return value instanceof Map ? castMap(value) : null;
    }

    /** data[key] when it is a list (of objects), else null. */
    public List<Map<String, String>> getListData(String key) {
        Object value = data.get(key);
        return value instanceof List ? castMap(value) : null;
    }
}
