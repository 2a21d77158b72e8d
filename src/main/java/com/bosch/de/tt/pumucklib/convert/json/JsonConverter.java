package com.bosch.de.tt.pumucklib.convert.json;

import com.bosch.de.tt.pumucklib.convert.MapConverter;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * This class is responsible for converting incoming and outgoing JSON messages.
 */
public final class JsonConverter {

    /**
     * One shared mapper, configured once in the static block. ObjectMapper is thread-safe once
     * configured, so concurrent parses can share it.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Parses a plain JSON string into a WritableMap object.
     *
     * @param plainJson The message to parse.
     *
     * @return The parsed WritableMap.
     *
     * @throws JsonException In case of any error that occurs while this method runs.
     */
    public static WritableMap parseJson(final String plainJson) throws JsonException {
        try {
            // The top-level JSON must be an object; arrays or scalars fail to bind to Map.
            // Jackson's IOException then surfaces as a JsonException.
            return MapConverter.toWritableMap(mapper.readValue(plainJson, new TypeReference<Map<String, Object>>() {
            }));
        } catch (IOException exception) {
            throw new JsonException(exception.getMessage(), exception.getCause());
        }
    }

    /**
     * Converts a ReadableMap into its JSON representation.
     *
     * @param inputMap The map to convert.
     *
     * @return The plain old JSON representation of the input map.
     *
     * @throws JsonException In case of any error that occurs while this method runs.
     */
    public static String toJson(final ReadableMap inputMap) throws JsonException {
        try {
            // Serialises the map's HashMap form, so nested maps and arrays are written as JSON
            // objects and arrays.
            return mapper.writeValueAsString(inputMap.toHashMap());
        } catch (JsonProcessingException exception) {
            throw new JsonException(exception.getMessage(), exception.getCause());
        }
    }
}
