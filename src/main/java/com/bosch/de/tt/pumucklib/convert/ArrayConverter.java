package com.bosch.de.tt.pumucklib.convert;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.Map;

public class ArrayConverter {
    /**
     * Elements are converted by type: null, Boolean, Double, Integer, Long (as a double), String,
     * Map and ArrayList. Any other type is skipped, so the array can be shorter than the input.
     * Nested maps and lists are converted recursively.
     */
    public static WritableArray toWritableArray(final Object[] objectArray) {
        final WritableArray writableArray = Arguments.createArray();


        for (int i = 0; i < objectArray.length; i++) {
            final Object anObject = objectArray[i];

            if (anObject == null) {
                writableArray.pushNull();
            }

            if (anObject instanceof Boolean) {
                writableArray.pushBoolean((Boolean)anObject);
            }

            if (anObject instanceof Double) {
                writableArray.pushDouble((Double)anObject);
            }

            if (anObject instanceof Integer) {
                writableArray.pushInt((Integer)anObject);
            }

            if (anObject instanceof Long) {
                writableArray.pushDouble((Long)anObject);
            }

            if (anObject instanceof String) {
                writableArray.pushString((String)anObject);
            }

            if (anObject instanceof Map) {
                writableArray.pushMap(MapConverter.toWritableMap((Map<String, Object>)anObject));
            }

            if (anObject instanceof ArrayList) {
                writableArray.pushArray(ArrayConverter.toWritableArray(((ArrayList) anObject).toArray()));
            }
        }

        return writableArray;
    }

}
