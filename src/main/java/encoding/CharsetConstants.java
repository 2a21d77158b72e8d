package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character sets the app encodes with.
 */
public final class CharsetConstants {
    /** URLs are encoded in UTF-8. */
    public static final Charset URL_CHARSET = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}
