package com.bosch.de.tt.pumucklib.util.converter;

import com.bosch.de.tt.pumucklib.convert.MapConverter;
import com.bosch.de.tt.pumucklib.convert.json.JsonException;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * Static-only helper. The shared mapper is configured once in the static initializer, before any
 * method can run.
 */
public abstract class JsonConverter {

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Keys with no matching property are tolerated. Reading into a Map, as fromJson does,
        // keeps every key anyway.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Converts the provided object into a JSON string.
     * Throws an {@link  JsonException} if the conversion fails.
     *
     * @param map the object to convert to a JSON string
     * @return the JSON String representation of the provided object
     */
    public static String toJson(ReadableMap map) throws JsonException {
        try {
            // toHashMap turns the React map into plain Java maps and lists that Jackson can
            // serialise.
            return mapper.writeValueAsString(map.toHashMap());
        } catch (final JsonProcessingException processingException) {
            // Only the message and cause are carried over, not the caught exception itself.
            throw new JsonException(processingException.getMessage(), processingException.getCause());
        }
    }

    /**
     * Converts the provided JSON string into a {@link WritableMap}.
     * Throws an {@link  JsonException} if the conversion fails.
     *
     * @param json the JSON string to convert to a {@link WritableMap}
     * @return the {@link WritableMap} representation of the provided JSON string
     */
    public static WritableMap fromJson(String json) throws JsonException {
        try {
            // JSON whose top level is not an object, such as "[1,2]", fails here and is rethrown
            // as JsonException.
            final var map = mapper.readValue(json, new TypeReference<Map<String, Object>>() {
            });
            return MapConverter.toWritableMap(map);
        } catch (final IOException processingException) {
            throw new JsonException(processingException.getMessage(), processingException.getCause());
        }
    }
}
