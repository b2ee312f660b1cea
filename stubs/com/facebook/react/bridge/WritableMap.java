/*
 * Stand-in for React Native's WritableMap: a map handed to the JS side, shown as JSON.
 */
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class here; React Native's WritableMap is an interface.
 */
public class WritableMap {
    private final JSONObject values = new JSONObject();

    public void putString(String key, String value) {
        try {
            values.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
