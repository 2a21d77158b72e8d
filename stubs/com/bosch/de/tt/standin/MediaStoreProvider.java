// Stand-in for Android's media store provider (authority "media"), which Robolectric doesn't
// serve; the example host registers it. It keeps each inserted row and the bytes written to it.
package com.bosch.de.tt.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
  private final List<ContentValues> rows = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  private File file(long id) {
    File folder = new File(getContext().getCacheDir(), "media-store");
    folder.mkdirs();
    return new File(folder, String.valueOf(id));
  }

  @Override
  public synchronized Uri insert(Uri uri, ContentValues values) {
    rows.add(new ContentValues(values));
    return ContentUris.withAppendedId(uri, rows.size());
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
  }

  /** Every row: its id, display name, MIME type and the size of its bytes. */
  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // Projection, selection and sort order are ignored, so every row comes back, unlike Android's
    // media store, which applies them.
    MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE});
    for (int id = 1; id <= rows.size(); id++) {
      ContentValues row = rows.get(id - 1);
      cursor.addRow(new Object[] {id, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
          row.getAsString(MediaStore.MediaColumns.MIME_TYPE), file(id).length()});
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // Update and delete change nothing and return 0 here; Android's media store changes the
    // matching rows.
    return 0;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }
}
