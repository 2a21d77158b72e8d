package com.bosch.de.tt.rnmodule.imageconverter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;


import fileutils.CacheFileManager;

/**
 * The map JavaScript gets for an image written to the cache directory: its content URI, its path
 * and its size in bytes.
 */
public final class UriResultMapper {
    private UriResultMapper() {
    }

    public static WritableMap toResult(Uri uri, Context context) {
        WritableMap result = Arguments.createMap();
        result.putString("uri", uri.toString());
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                result.putString("path", CacheFileManager.getCacheFile(name, context).getPath());
                result.putDouble("size", cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            }
        }
        return result;
    }
}
