/*
 * Reads an image from the app's cache directory, optionally turns it upright from its EXIF
 * orientation, and optionally center-crops it to a square scaled to size×size. It then writes the
 * result to a new, uniquely named cache file in the input's MIME format and resolves the JS
 * promise with UriResultMapper's result for that file. Both bridge methods delegate to
 * convertImage, which runs the whole pipeline. When requested, the written file is also copied
 * into the shared image collection through MediaStore. Failures become promise rejections, with a
 * separate message for a missing file.
 */
package com.bosch.de.tt.rnmodule.imageconverter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import fileutils.CacheFileManager;
import fileutils.MimeTypes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ImageConverterModule extends ReactContextBaseJavaModule {

    /**
     * Error code passed with each promise rejection below.
     */
    private static final String ERROR_MESSAGE = "[ImageConverter Error]";
    private CacheFileManager fileManager = null;

    ReactApplicationContext reactContext;

    public ImageConverterModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
        this.fileManager = new CacheFileManager(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "ImageConverter";
    }

    /**
     * file is a name relative to the cache directory; a null size skips both cropping and scaling,
     * so the image keeps its dimensions.
     */
    private void convertImage(String file, Integer size, boolean rotate, boolean copyToPublic, Promise promise) {
        final ContentResolver contentResolver = reactContext.getContentResolver();
        try {
            Uri inputFileUri = CacheFileManager.getUriForFile(new File(reactContext.getCacheDir(), file), reactContext);
            InputStream inputStream = reactContext.getContentResolver().openInputStream(inputFileUri);
            // The MIME type read here drives both the output extension and the compression format,
            // so the output keeps the input's format.
            String mimeType = contentResolver.getType(inputFileUri);

            // The stream is decoded whole and then closed; the EXIF orientation is read afterwards
            // through the URI, not from this stream.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if(rotate) {
                bitmap =  rotateBitmap(bitmap, fileManager.getExifOrientation(inputFileUri));
            }

            // Cropping runs after rotation, so it sees the upright dimensions. Example: 400×300
            // gives squareSize 300, xCorrection 50 and yCorrection 0, so columns 50 to 349 are
            // kept before scaling.
            if(size != null) {
                if(bitmap.getWidth() != bitmap.getHeight()) {
                    int originalWidth = bitmap.getWidth();
                    int originalHeight = bitmap.getHeight();
                    int squareSize = Math.min(originalWidth, originalHeight);

                    int xCorrection = (originalWidth == squareSize) ? 0 : (originalWidth - squareSize) / 2;
                    int yCorrection = (originalHeight == squareSize) ? 0 : (originalHeight - squareSize) / 2;
                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            xCorrection,
                            yCorrection,
                            squareSize,
                            squareSize
                    );
                }
                // Scaling applies to already-square images as well, with filtering on.
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            }

            // A fresh random name per call means the input and earlier outputs are not
            // overwritten.
            String outFileName = generateImageName(mimeType);
            Uri outputFile = CacheFileManager.getUriForFile(CacheFileManager.getCacheFile(outFileName, reactContext), reactContext);
            OutputStream out = contentResolver.openOutputStream(outputFile);
            try {
                // Quality 100 is the maximum; formats such as PNG ignore it.
                bitmap.compress(MimeTypes.getCompressFormat(mimeType), 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                out.close();
            }

            // The copy runs only after the output stream is closed, so it reads the complete file.
            if(copyToPublic) {
                saveToPublicDirectory(outputFile);
            }

            promise.resolve(UriResultMapper.toResult(outputFile, reactContext));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            promise.reject(ERROR_MESSAGE, "Error during resize: file not found");
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_MESSAGE, "Error during resize");
        }
    }

    private String generateImageName(String mimeType) {
        return "qst_rn_" + UUID.randomUUID() + "." + MimeTypes.getExtension(mimeType);
    }
    /**
     * Maps the four plain-rotation EXIF values to clockwise degrees; flipped, transposed and
     * unknown values fall through to 0, so those images are left unrotated.
     */
    private int getRotation(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }

        return 0;
    }
    private Bitmap rotateBitmap(Bitmap source, int orientation) {
        int rotation = getRotation(orientation);
        if (rotation == 0) {
            return source;
        }

        Matrix matrix = new Matrix();
        int width = source.getWidth();
        int height = source.getHeight();
        // Rotating about the centre and letting createBitmap fit the bounds swaps the width and
        // height for 90 and 270, e.g. 400×300 becomes 300×400.
        matrix.setRotate(rotation, width / 2.0f, height / 2.0f);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Inserts a MediaStore row first to obtain a target URI, naming it after the cache file's last
     * path segment with the same MIME type, then streams the bytes into it in 1 KB chunks.
     */
    private void saveToPublicDirectory(Uri file) throws IOException {
        ContentResolver resolver = reactContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getLastPathSegment());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, resolver.getType(file));
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        InputStream in = reactContext.getContentResolver().openInputStream(file);
        try {
            OutputStream out = reactContext.getContentResolver().openOutputStream(imageUri);
            try {
                byte[] buffer = new byte[1024];
                int read;
                // The loop ends when read returns 0 or -1.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Rethrowing after logging lets convertImage reject the promise.
                throw e;
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    @ReactMethod
    public void resizeImage(String file, int size, boolean copyToPublic, Promise promise) {
        // Resizing passes rotate as true, so EXIF rotation always happens before the square crop.
        convertImage(file, size, true, copyToPublic, promise);
    }

    @ReactMethod
    public void rotateImage(String file, Promise promise) {
        // No size and no public copy: only the orientation is corrected.
        convertImage(file, null, true, false, promise);
    }
}
