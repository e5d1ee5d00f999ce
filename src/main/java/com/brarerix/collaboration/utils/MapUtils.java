/*
 * Flattens a React Native ReadableMap into a Map of strings for code that needs plain Java types.
 */
package com.brarerix.collaboration.utils;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * Booleans become "true" or "false", and numbers are read with getInt, so they become integer
     * strings. Nulls, arrays, nested maps and empty strings are all dropped. For example, {b:
     * true, s: "", n: null} yields only {b: "true"}. A null map gives an empty map.
     */
    public static Map<String, String> fromReadableMapToJavaMap(ReadableMap readableMap) {
        Map<String, String> props = new HashMap<String, String>();

        if (readableMap != null) {
            ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = null;
                ReadableType readableType = readableMap.getType(key);
                switch (readableType) {
                    case Null:
                        // Do nothing
                        break;
                    case Boolean:
                        value = String.valueOf(readableMap.getBoolean(key));
                        break;
                    case Number:
                        value = String.valueOf(readableMap.getInt(key));
                        break;
                    case String:
                        value = readableMap.getString(key);
                        break;
                    default:
                        // Do nothing
                        break;
                }

                if (!TextUtils.isEmpty(value)) {
                    props.put(key, value);
                }
            }
        }

        return props;
    }

}
