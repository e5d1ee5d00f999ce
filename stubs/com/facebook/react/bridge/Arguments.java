// Stand-in for React Native (the real bridge is native code that cannot run on this JVM): makes maps and renders values as JSON-like text for logs.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class Arguments {

    public static WritableMap createMap() {
        return new JsMap();
    }

    /** A map that putMap has consumed can't be used again, as on the bridge. */
    static JsMap consume(JsMap map) {
        if (map.consumed) {
            throw new IllegalStateException("Map already consumed");
        }
        return map;
    }

    /** JSON-like text: strings quoted, maps, lists, arrays and Bundles (keys sorted) nested, null as null. */
    @SuppressWarnings("deprecation")
    public static String toJson(Object v) {
        if (v == null || v instanceof Boolean || v instanceof Number) {
            return String.valueOf(v);
        }
        if (v instanceof JsMap) {
            return toJson(consume((JsMap) v).values);
        }
        if (v instanceof JsArray) {
            return toJson(((JsArray) v).values);
        }
        if (v instanceof Object[]) {
            return toJson(Arrays.asList((Object[]) v));
        }
        if (v instanceof Bundle) {
            Map<String, Object> m = new TreeMap<>();
            for (String k : ((Bundle) v).keySet()) {
                m.put(k, ((Bundle) v).get(k));
            }
            return toJson(m);
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                s.append(',').append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return "{" + (s.length() > 0 ? s.substring(1) : "") + "}";
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                s.append(',').append(toJson(o));
            }
            return "[" + (s.length() > 0 ? s.substring(1) : "") + "]";
        }
        return '"' + v.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}
