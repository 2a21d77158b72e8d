package com.bosch.de.tt.shared;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files in folders under the app's files directory.
 */
public class FileStorage {
  private final File filesDir;

  public FileStorage(Context context) {
    filesDir = context.getFilesDir();
  }

  /** Deletes the files in the folder. */
  public void clearDirectory(String directory) {
    File[] files = new File(filesDir, directory).listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
  }

  private File file(String fileName, String directory) throws IOException {
    File folder = new File(filesDir, directory);
    if (!folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Cannot create the folder " + folder);
    }
    return new File(folder, fileName);
  }

  private static void write(File file, byte[] content) throws IOException {
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(content);
    }
  }

  public void writeText(String fileName, String directory, String content) throws IOException {
    write(file(fileName, directory), content.getBytes(StandardCharsets.UTF_8));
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
    byte[] content;
    try {
      content = Base64.decode(base64Content, Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      throw new IOException("Bad base64 content", e);
    }
    File file = file(fileName, directory);
    write(file, content);
    return file;
  }
}
