package com.bosch.de.tt.shared;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import exceptions.FileWriteException;
import fileutils.CacheFileManager;

/**
 * Files in folders under the app's files directory, for the older modules: the newer modules'
 * CacheFileManager does the work, and write failures are IOExceptions here.
 */
public class FileStorage {
  private final CacheFileManager files;

  public FileStorage(Context context) {
    files = new CacheFileManager(context);
  }

  /** Deletes the files in the folder. */
  public void clearDirectory(String directory) {
    files.clearDirectory(directory);
  }

  public void writeText(String fileName, String directory, String content) throws IOException {
    try {
      files.saveFile(fileName, directory, content);
    } catch (FileWriteException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Writes base64 content, such as the part after the comma of a data URL.
   *
   * @param mimeType the part before the comma, such as "data:image/png;base64"
   * @return the file written
   * @throws IOException when the data isn't base64 or can't be written
   */
  public File saveBase64File(String fileName, String directory, String base64Content, String mimeType)
      throws IOException {
    if (!mimeType.endsWith(";base64")) {
      throw new IOException("Not base64 data: " + mimeType);
    }
    try {
      return files.writeBase64File(fileName, directory, base64Content);
    } catch (FileWriteException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
