package com.bosch.de.tt.pumucklib.convert.json;

/**
 * An exception that occurs when working with JSON messages.
 */
public class JsonException extends Exception {
    /**
     * Creates the exception.
     *
     * @param message The error message to provide.
     * @param cause The original cause of this exception, if available.
     */
    public JsonException(final String message, final Throwable cause) {
        // cause may be null, since the converters forward only the cause of the caught exception.
        super(message, cause);
    }
}
