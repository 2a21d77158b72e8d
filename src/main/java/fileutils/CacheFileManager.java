/*
 * Resolves names against the app's files and cache directories and writes, copies and deletes
 * files there, turning IOException and bad base64 into FileWriteException. Every folder-relative
 * method goes through folder. The base64, text and image writers all end in write, which creates
 * missing parent folders and overwrites any existing file. The static helpers need only a Context;
 * the instance methods use the one passed to the constructor.
 */
package fileutils;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import exceptions.FileWriteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Files in folders under the app's files directory, files in its cache directory, and their
 * content URIs, which the app's FileProvider (authority: the app's id plus ".fileprovider") serves.
 */
public class CacheFileManager {
    private final Context context;

    public CacheFileManager(Context context) {
        this.context = context;
    }

    public static Uri getUriForFile(File file, Context context) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths the
        // provider is configured to share.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static File getCacheFile(String fileName, Context context) {
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * @return the EXIF orientation of the image, ExifInterface.ORIENTATION_NORMAL where it has none
     */
    public int getExifOrientation(Uri image) throws IOException {
        // The stream is closed once the tag is read; openInputStream throws FileNotFoundException,
        // an IOException, for a URI it cannot open.
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            return new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
    }

    private File folder(String directory) {
        return new File(context.getFilesDir(), directory);
    }

    public void createDirectory(String directory) {
        folder(directory).mkdirs();
    }

    /** Deletes the files in the folder. */
    public void clearDirectory(String directory) {
        // listFiles gives null when the folder is missing or is not a directory, which leaves
        // nothing to delete.
        File[] files = folder(directory).listFiles();
        if (files != null) {
            for (File file : files) {
                // File.delete removes files and empty subfolders; a subfolder with contents stays,
                // and the boolean result is not looked at.
                file.delete();
            }
        }
    }

    /** Deletes the folder with its files. */
    public void deleteFolder(String directory) {
        clearDirectory(directory);
        // A directory can be deleted only once it is empty, hence the clearing first.
        folder(directory).delete();
    }

    private File write(String fileName, String directory, byte[] content) throws FileWriteException {
        // normalize resolves "." and ".." segments: fileName "a/../b.txt" in directory "logs"
        // gives logs/b.txt under the files directory.
        File file = new File(folder(directory), fileName).toPath().normalize().toFile();
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new FileWriteException("Cannot write " + file, e);
        }
        return file;
    }

    /**
     * Writes base64 data, bare or as a data URL such as "data:application/pdf;base64,JVBERi0x".
     */
    public File writeBase64File(String fileName, String directory, String base64Data) throws FileWriteException {
        // For a data URL, everything up to and including the first comma is dropped, leaving only
        // the base64 payload.
        String content = base64Data.startsWith("data:") ? base64Data.substring(base64Data.indexOf(',') + 1) : base64Data;
        try {
            return write(fileName, directory, Base64.decode(content, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            // android.util.Base64.decode throws IllegalArgumentException on bad padding or
            // characters, and that is reported as a FileWriteException too.
            throw new FileWriteException("Not base64 data for " + fileName, e);
        }
    }

    public void saveFile(String fileName, String directory, String data) throws FileWriteException {
        write(fileName, directory, data.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes an image given as a base64 data URL, such as "data:image/png;base64,iVBORw0K". */
    public void saveImage(String fileName, String directory, String dataUrl) throws FileWriteException {
        // Only the prefix and the ";base64," marker are checked here; the payload itself is
        // checked when it is decoded.
        if (!dataUrl.startsWith("data:image/") || !dataUrl.contains(";base64,")) {
            throw new FileWriteException("Not a base64 image data URL for " + fileName, null);
        }
        writeBase64File(fileName, directory, dataUrl);
    }

    public void copyFile(Path source, Path destination) throws FileWriteException {
        try {
            Files.createDirectories(destination.getParent());
            Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileWriteException("Cannot copy " + source + " to " + destination, e);
        }
    }
}
