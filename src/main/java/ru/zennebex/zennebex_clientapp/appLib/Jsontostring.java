/*
 * Parses a string into a JSONObject, rejecting null with NullPointerException first.
 */
package ru.zennebex.zennebex_clientapp.appLib;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Jsontostring {
    public static JSONObject converttojson(String userinfo) throws JSONException {
        return new JSONObject(Objects.requireNonNull(userinfo));
    }
}
