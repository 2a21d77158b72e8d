package fileutils;

import android.graphics.Bitmap;

/**
 * How images of a MIME type are compressed and named; anything but PNG and WebP is written as JPEG.
 */
public final class MimeTypes {
    private MimeTypes() {
    }

    public static Bitmap.CompressFormat getCompressFormat(String mimeType) {
        switch (String.valueOf(mimeType)) {
            case "image/png":
                return Bitmap.CompressFormat.PNG;
            case "image/webp":
                return Bitmap.CompressFormat.WEBP_LOSSLESS;
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

    public static String getExtension(String mimeType) {
        switch (String.valueOf(mimeType)) {
            case "image/png":
                return "png";
            case "image/webp":
                return "webp";
            default:
                return "jpg";
        }
    }
}
