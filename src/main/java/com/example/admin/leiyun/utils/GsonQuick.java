package com.example.admin.leiyun.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Turns JSON replies into beans whose field names are the JSON keys.
 */
public class GsonQuick {
    private static final Gson gson = new Gson();

    public static <T> T toObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String paramsToJson(Map<String, String> params) {
        return gson.toJson(params);
    }
}
