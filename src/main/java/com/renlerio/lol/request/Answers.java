package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.bean.NetResult;

import java.util.List;

/**
 * Reading the payload of a server answer.
 */
final class Answers {

    private Answers() {
    }

    /** The answer's "root" object, or the answer itself when it has no "root". */
    static JsonObject root(String response) {
        return new NetResult().read(response).otherMap;
    }

    /** The array under key as beans of type, or null when the object has no such key. */
    static <T> List<T> list(JsonObject object, String key, Class<T> type) {
        return new Gson().fromJson(object.get(key), TypeToken.getParameterized(List.class, type).getType());
    }
}
