// Part of the stand-in for firebase-database (not served by the package registry): turns the server
// stand-in's JSON into the value types the real library hands out, and back into comparable text.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns JSON from the server into the value types DataSnapshot hands out: Map, List, String, Long,
 * Double, Boolean or null. Null children are dropped, and an object left empty becomes null.
 * children orders keys with KEY_ORDER. setAt rebuilds maps down a slash-separated path, and
 * removes any map that the change leaves empty. canonical writes maps in that key order, so equal
 * values give equal text.
 */
final class JsonValues {
    /** Keys that are 32-bit integers come first, in numeric order; the others follow by text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private JsonValues() {
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object parse(String body) throws JSONException {
        if (body == null || body.trim().isEmpty()) return null;
        return convert(new JSONTokener(body).nextValue());
    }

    static Object convert(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child = convert(obj.get(key));
                if (child != null) map.put(key, child);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(convert(array.get(i)));
            return list;
        }
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return ((Number) json).doubleValue();
        return json;
    }

    /** The value with the one at childPath (keys split by "/") replaced; null removes it. */
    static Object setAt(Object root, String childPath, Object value) {
        List<String> keys = new ArrayList<>();
        for (String key : childPath.split("/")) if (!key.isEmpty()) keys.add(key);
        return setAt(root, keys, 0, value);
    }

    private static Object setAt(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) return value;
        Map<String, Object> map = new HashMap<>(children(node));
        Object child = setAt(map.get(keys.get(index)), keys, index + 1, value);
        if (child == null) map.remove(keys.get(index));
        else map.put(keys.get(index), child);
        return map.isEmpty() ? null : map;
    }

    /** The children of a value by key, in key order; none for a leaf. */
    static Map<String, Object> children(Object value) {
        Map<String, Object> sorted = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) sorted.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) sorted.put(String.valueOf(i), list.get(i));
            }
        }
        return new LinkedHashMap<>(sorted);
    }

    /** JSON text with map keys in key order, so that equal values give equal text. */
    static String canonical(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : children(value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                out.append(JSONObject.quote(e.getKey())).append(':');
                write(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) out.append(',');
                first = false;
                write(item, out);
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else {
            out.append(value);
        }
    }
}
