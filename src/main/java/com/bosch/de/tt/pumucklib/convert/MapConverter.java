package com.bosch.de.tt.pumucklib.convert;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MapConverter {
    /**
     * Recursive method to build the object structure for the WritableMap.
     * For this, we iterate through all entries and check its type.
     * If it is a conventional type, we simply use the matching put method.
     * If there is a Map or List inside it,
     * we have to handle the new data as well.
     * Each processed entry is removed from the original map.
     *
     * @param originalMap The original Java Map where the content has to be transformed.
     *
     * @return The accordingly converted WritableMap.
     */
    public static WritableMap toWritableMap(final Map<String, Object> originalMap) {
        // Only null, Boolean, Double, Integer, Long, String, Map and ArrayList values are kept;
        // other types are dropped. A Long, such as Jackson yields for 3000000000, which exceeds the
        // Integer range, goes in as a double, as JavaScript numbers are.
        final WritableMap writableMap = Arguments.createMap();

        for (Iterator<Map.Entry<String, Object>> iterator = originalMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, Object> entry = iterator.next();
            Object anObject = entry.getValue();

            if (anObject == null) {
                writableMap.putNull(entry.getKey());
            } else if (anObject instanceof Boolean) {
                writableMap.putBoolean(entry.getKey(), (Boolean)anObject);
            } else if (anObject instanceof Double) {
                writableMap.putDouble(entry.getKey(), (Double)anObject);
            } else if (anObject instanceof Integer) {
                writableMap.putInt(entry.getKey(), (Integer)anObject);
            } else if (anObject instanceof Long) {
                writableMap.putDouble(entry.getKey(), (Long)anObject);
            } else if (anObject instanceof String) {
                writableMap.putString(entry.getKey(), (String)anObject);
            } else if (anObject instanceof Map) {
                writableMap.putMap(entry.getKey(), toWritableMap((Map<String, Object>)anObject));
            } else if (anObject instanceof ArrayList) {
                writableMap.putArray(entry.getKey(), ArrayConverter.toWritableArray(((ArrayList) anObject).toArray()));
            }

            // Removing entries empties the caller's map, including nested maps converted
            // recursively. A map whose iterator does not support remove makes this throw.
            iterator.remove();
        }

        return writableMap;
    }

}
