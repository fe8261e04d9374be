/*
 * Converts between JSON text and objects with Gson, and reads or adds single top-level fields.
 * Every call builds a fresh Gson that reads and writes dates as yyyy-MM-dd HH:mm:ss. Each field
 * helper parses the whole string again.
 */
package com.dallavex.aapay.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * 标准JSON转换
 *
 */
public class JsonUtil {

    /**
     * Returns Object, so the caller casts to the requested class.
     */
    public static <T> Object json2bean(String json, Class<T> t) {
        Gson g = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        return g.fromJson(json, t);
    }

    /**
     * Takes a full Type so generic targets such as lists keep their element type.
     */
    public static Object json2bean(String json, Type type) {
        Gson g = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        return g.fromJson(json, type);
    }

    public static String bean2json(Object bean) {
        String jsonStr = null;
        if (bean == null) {
            return null;
        }

        Gson g = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        jsonStr = g.toJson(bean);

        return jsonStr;
    }

    /**
     * 获取String类型的值
     */
    public static String getAsString(String jsonStr, String key){
        // Returns null when the string, key or field is absent or JSON null, or when the input is
        // the literal text "null". A number field comes back as its text, so {"a":5} gives "5".
        // The input must parse to a JSON object, since it is cast to one, and the same holds for
        // the helpers below.
        String value = null;
        if(jsonStr == null || key == null || "null".equals(jsonStr))
            return value;

        JsonObject jo = (JsonObject)new JsonParser().parse(jsonStr);
        JsonElement je = jo.get(key);
        if(je != null && !je.isJsonNull())
            value = je.getAsString();

        return value;
    }

    /**
     * 获取Json数组
     */
    public static JsonArray getAsJsonArray(String jsonStr, String key){
        JsonArray ja = null;
        if(jsonStr == null || key == null || "null".equals(jsonStr))
            return null;

        JsonObject jo = (JsonObject)new JsonParser().parse(jsonStr);
        JsonElement je = jo.get(key);
        if(je != null && !je.isJsonNull())
            ja = je.getAsJsonArray();

        return ja;
    }
    /**
     * 获取Json对象
     */
    public static JsonObject getAsJsonObject(String jsonStr, String key){
        JsonObject je = null;
        if(jsonStr == null || key == null || "null".equals(jsonStr))
            return null;

        JsonObject jo = (JsonObject)new JsonParser().parse(jsonStr);
        JsonElement element = jo.get(key);
        if(element != null && !element.isJsonNull())
            je = element.getAsJsonObject();

        return je;
    }
    /**
     * 获取int类型的值
     */
    public static int getAsInt(String jsonStr, String key){
        // Uses the same guards as getAsString, but every guarded or missing case gives 0, so a
        // stored 0 and an absent key look alike.
        int value = 0;
        if(jsonStr == null || key == null || "null".equals(jsonStr))
            return value;

        JsonObject jo = (JsonObject)new JsonParser().parse(jsonStr);
        JsonElement je = jo.get(key);
        if(je != null && !je.isJsonNull())
            value = je.getAsInt();

        return value;
    }

    /**
     * Only Number, String and Boolean values are added, replacing any field with the same key;
     * other types return the input re-serialized without change. For example, {"a":1} with key "b"
     * and value 2 gives {"a":1,"b":2}.
     */
    public static String addProperty(String jsonStr, String key, Object obj){
        String jsonVal = null;
        if(jsonStr == null || key == null || "null".equals(jsonStr))
            return null;

        JsonObject jo = (JsonObject)new JsonParser().parse(jsonStr);
        if(obj instanceof Number)
            jo.addProperty(key, (Number)obj);
        else
        if(obj instanceof String)
            jo.addProperty(key, (String)obj);
        else
        if(obj instanceof Boolean)
            jo.addProperty(key, (Boolean)obj);
        jsonVal = jo.toString();

        return jsonVal;
    }

}
