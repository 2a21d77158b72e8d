/*
 * Exercises five newer-generation modules through ExampleHost command lines, plus a direct
 * reflective ShareSheet call and a MimeTypes check. Host lines starting with install or choose
 * script the device side, such as an installed app or the chooser's pick, and activity lines in
 * the output record the intents started. run loads the package, clears the load output and drops
 * the host's Intent = lines. Native graphics mode gives real bitmap pixels, which the image tests
 * read back.
 */
package com.bosch.de.tt.rnmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.bosch.de.tt.rnmodule.appreview.InAppReviewPackage;
import com.bosch.de.tt.rnmodule.contactmodule.ContactAppPackage;
import com.bosch.de.tt.rnmodule.externalapp.ExternalAppPackage;
import com.bosch.de.tt.rnmodule.imageconverter.ImageConverterPackage;
import com.bosch.de.tt.rnmodule.sharesheet.ShareSheetPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import fileutils.MimeTypes;
import host.ExampleHost;
import host.FileProviderRoots;
import host.RecordingPromise;

/** ContactModule, ExternalApp, InAppReviewModule, ShareSheet and ImageConverter (the newer generation), through their packages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewerAppModulesTest {
    /**
     * The expected start of a store-page view line; each test appends the package id.
     */
    private static final String STORE = "activity android.intent.action.VIEW https://play.google.com/store/apps/details?id=";
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);
    /**
     * The files, cache and content resolver the tests check all come from this application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() {
        // Runs before every test, so roots kept by FileProviderRoots in one test do not carry into
        // the next.
        FileProviderRoots.forget();
    }

    private List<String> run(Class<?> reactPackage, String... lines) throws InterruptedException {
        host.run(List.of("use " + reactPackage.getName()));
        out.clear();
        host.run(List.of(lines));
        // The expected lists leave the Intent = lines out but keep the activity lines.
        out.removeIf(line -> line.startsWith("Intent = "));
        return new ArrayList<>(out);
    }

    @Test
    public void contactModuleDownloadsThenLaunchesSharesAndDeletes() throws Exception {
        String content = "content://app.privacy.agreement.core.fileprovider/shared/";
        // Before install, openContactApp still resolves OK but opens the store page; once the app
        // is installed it launches its main activity. saveImage takes only a base64 data URL and
        // rejects plain text, naming the file. shareFile sends both saved files to the contact app
        // in one SEND_MULTIPLE intent.
        assertEquals(List.of("resolve ContactModule.openContactApp \"OK\"", STORE + "com.example.contact",
                "resolve ContactModule.openContactApp \"OK\"",
                "activity android.intent.action.MAIN package=com.example.contact component=com.example.contact/.MainActivity",
                "resolve ContactModule.saveFile \"File saved! OK\"", "resolve ContactModule.saveImage \"OK\"",
                "reject ContactModule.saveImage [Contact Module Error] exceptions.FileWriteException: Not a base64 image data URL for c.png",
                "resolve ContactModule.shareFile \"OK\"",
                "activity android.intent.action.SEND_MULTIPLE package=com.example.contact stream=[" + content + "a.txt, " + content + "b.png]",
                "resolve ContactModule.deleteFile \"OK\""),
                run(ContactAppPackage.class, "ContactModule.openContactApp", "install com.example.contact",
                        "ContactModule.openContactApp", "ContactModule.saveFile [\"a.txt\", \"text\"]",
                        "ContactModule.saveImage [\"b.png\", \"data:image/png;base64,iVBORw0KGgo=\"]",
                        "ContactModule.saveImage [\"c.png\", \"text\"]", "ContactModule.shareFile", "ContactModule.deleteFile"));
        // deleteFile must remove the shared folder itself, not only its files.
        assertTrue(!new File(context.getFilesDir(), "shared").exists());
    }

    @Test
    public void externalAppIsOpenedOnceInstalledElseRejectedNamingIt() throws Exception {
        // canOpen stays false and open is rejected, naming the package, until the host installs
        // it; download only resolves and opens the store page.
        assertEquals(List.of("resolve ExternalApp.canOpen false",
                "reject ExternalApp.open [ExternalApp Error] [com.example.app] is not downloaded on device.",
                "resolve ExternalApp.download \"OK\"", STORE + "com.example.app", "resolve ExternalApp.canOpen true",
                "resolve ExternalApp.open \"OK\"",
                "activity android.intent.action.MAIN package=com.example.app component=com.example.app/.MainActivity"),
                run(ExternalAppPackage.class, "ExternalApp.canOpen [\"com.example.app\"]", "ExternalApp.open [\"com.example.app\"]",
                        "ExternalApp.download [\"com.example.app\"]", "install com.example.app",
                        "ExternalApp.canOpen [\"com.example.app\"]", "ExternalApp.open [\"com.example.app\"]"));
    }

    @Test
    public void inAppReviewRunsEitherAnswerAndRatesThisApp() throws Exception {
        // show prints no line whichever way the review manager answers, while rateAppInStore
        // resolves and opens this app's store page.
        assertEquals(List.of(), run(InAppReviewPackage.class, "InAppReviewModule.show"));
        ReviewManagerFactory.answerSuccessfully(true);
        try {
            assertEquals(List.of("resolve InAppReviewModule.rateAppInStore \"OK\"", STORE + "app.privacy.agreement.core"),
                    run(InAppReviewPackage.class, "InAppReviewModule.show", "InAppReviewModule.rateAppInStore"));
        } finally {
            // Resetting in finally keeps a failed assertion from leaving the successful answer set
            // for later tests.
            ReviewManagerFactory.answerSuccessfully(false);
        }
    }

    @Test
    public void shareSheetSharesFilesAndChecksNames() throws Exception {
        String provider = "content://app.privacy.agreement.core.fileprovider/";
        File photo = new File(context.getCacheDir(), "p.png");
        // An empty file is enough, since only its path is shared.
        new FileOutputStream(photo).close();
        // share writes the data to a file under its cleaned name, so dir/../r.pdf becomes r.pdf,
        // and the choose line then picks a target. shareFiles keeps the same path twice.
        // shareFilesWithRename places data and path entries under the given names. A name that
        // climbs with .. or is just . is rejected, and an empty list resolves DISMISS with no
        // chooser.
        List<String> lines = run(ShareSheetPackage.class, "ShareSheet.share [\"JVBERi0x\", \"dir/../r.pdf\", \"T\"]",
                "choose com.example.mail/.Compose", "ShareSheet.shareFiles [[\"" + photo + "\", \"" + photo + "\"], \"T\"]",
                "ShareSheet.shareFilesWithRename [[{\"filename\": \"a.pdf\", \"base64Data\": \"JVBERi0x\"},"
                        + " {\"filename\": \"b.png\", \"filePath\": \"" + photo + "\"}], \"T\"]",
                "ShareSheet.shareFilesWithRename [[{\"filename\": \"../c.pdf\", \"base64Data\": \"JVBERi0x\"}], \"T\"]",
                "ShareSheet.shareFiles [[], \"T\"]", "ShareSheet.share [\"JVBERi0x\", \"../x.pdf\", \"T\"]",
                "ShareSheet.share [\"JVBERi0x\", \".\", \"T\"]");
        // Each share first resolves IN_PROGRESS, and the outcome comes later as a
        // ShareSheetPdfState event naming the chosen component; only the first share is followed
        // by a choose, so only it emits.
        assertEquals(List.of("resolve ShareSheet.share {\"completed\":\"IN_PROGRESS\"}",
                "activity android.intent.action.CHOOSER of (android.intent.action.SEND type=application/pdf stream="
                        + provider + "pdf_documents_for_sharing/r.pdf)",
                "event emit \"ShareSheetPdfState\" {\"completed\":\"FINISH\",\"activityType\":\"com.example.mail/com.example.mail.Compose\"}",
                "resolve ShareSheet.shareFiles {\"completed\":\"IN_PROGRESS\"}",
                "activity android.intent.action.CHOOSER of (android.intent.action.SEND_MULTIPLE type=*/* stream=["
                        + provider + "cache/p.png, " + provider + "cache/p.png])",
                "resolve ShareSheet.shareFilesWithRename {\"completed\":\"IN_PROGRESS\"}",
                "activity android.intent.action.CHOOSER of (android.intent.action.SEND_MULTIPLE type=*/* stream=["
                        + provider + "pdf_documents_for_sharing/a.pdf, " + provider + "pdf_documents_for_sharing/b.png])",
                "reject ShareSheet.shareFilesWithRename EUNSPECIFIED Invalid file name: ../c.pdf",
                "resolve ShareSheet.shareFiles {\"completed\":\"DISMISS\"}",
                "reject ShareSheet.share EUNSPECIFIED Invalid file name: ../x.pdf",
                "reject ShareSheet.share EUNSPECIFIED Invalid file name: ."), lines);
    }

    /** The app going to the background has no current activity: the chooser starts from the app. */
    @Test
    public void shareSheetWithoutACurrentActivityStartsTheChooserFromTheApp() throws Exception {
        NativeModule module = new ShareSheetPackage().createNativeModules(new ReactApplicationContext(context)).get(0);
        RecordingPromise promise = new RecordingPromise();
        // Called by reflection with the exact parameter types, bypassing the host, so the promise
        // records the answer itself.
        module.getClass().getMethod("share", String.class, String.class, String.class, Promise.class)
                .invoke(module, "JVBERi0x", "r.pdf", "T", promise);
        assertEquals(List.of("resolve {\"completed\":\"IN_PROGRESS\"}"), promise.calls);
        // With no activity to record it, the started chooser is read from the application's
        // shadow.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A 300x200 JPEG whose top 40 rows are blue, with the EXIF orientation given. */
    private void cacheJpeg(String name, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Bitmap top = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
        top.eraseColor(Color.BLUE);
        // The blue strip marks the top edge, so its place after turning shows which way the image
        // was turned.
        new Canvas(bitmap).drawBitmap(top, 0, 0, null);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream jpeg = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the tag changes, and the pixels stay upright, so the converter must read it to turn
        // the image.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    private static String path(String resolve) {
        // Pulls the value of the path field out of a resolve line; a line without one comes back
        // unchanged.
        return resolve.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1");
    }

    private static boolean blue(int pixel) {
        // Loose thresholds allow for JPEG colour noise: strong blue with little red.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void imageConverterTurnsByExifResizesCentredAndCopiesToPublic() throws Exception {
        // Normal, 90, 180 and 270 degrees; each file is named after its constant's value.
        int[] orientations = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
        List<String> calls = new ArrayList<>();
        for (int orientation : orientations) {
            cacheJpeg(orientation + ".jpg", orientation);
            calls.add("ImageConverter.rotateImage [\"" + orientation + ".jpg\"]");
        }
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        // A centred 100x100 result from this 300x200 image cannot keep the red corner, so its
        // pixel (0, 0) must be green.
        wide.setPixel(0, 0, Color.RED);
        try (FileOutputStream png = new FileOutputStream(new File(context.getCacheDir(), "wide.png"))) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        calls.add("ImageConverter.resizeImage [\"wide.png\", 100, true]");
        // Every earlier call resolves once, so this rejection is the sixth line.
        calls.add("ImageConverter.rotateImage [\"missing.jpg\"]");
        List<String> lines = run(ImageConverterPackage.class, calls.toArray(new String[0]));

        // Upright, the blue edge is on top, right, bottom and left.
        Bitmap upright = BitmapFactory.decodeFile(path(lines.get(0)));
        // Upright keeps the 300 width, with blue along the top rows.
        assertEquals(300, upright.getWidth());
        assertTrue(blue(upright.getPixel(150, 5)));
        Bitmap turned90 = BitmapFactory.decodeFile(path(lines.get(1)));
        // A 90-degree turn swaps the sides to 200 wide and moves the strip to the right edge, so x
        // 195 is blue and x 5 is not.
        assertEquals(200, turned90.getWidth());
        assertTrue(blue(turned90.getPixel(195, 150)) && !blue(turned90.getPixel(5, 150)));
        // A 180-degree turn puts the strip along the bottom rows, and 270 along the left edge.
        assertTrue(blue(BitmapFactory.decodeFile(path(lines.get(2))).getPixel(150, 195)));
        assertTrue(blue(BitmapFactory.decodeFile(path(lines.get(3))).getPixel(5, 150)));

        Bitmap square = BitmapFactory.decodeFile(path(lines.get(4)));
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(0, 0));
        // The answer also carries a file-provider uri for a cache file whose name is a prefix and
        // a hex-and-dash id.
        assertTrue(lines.get(4), lines.get(4).matches(".*\"uri\":\"content://app.privacy.agreement.core.fileprovider/cache/qst_rn_[-0-9a-f]+\\.png\".*"));
        // The public copy shows up as a MediaStore image row whose MIME type and size match the
        // resized file.
        try (Cursor media = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(media.moveToFirst());
            assertEquals("image/png", media.getString(media.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals(new File(path(lines.get(4))).length(), media.getLong(media.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        }
        assertEquals("reject ImageConverter.rotateImage [ImageConverter Error] Error during resize: file not found", lines.get(5));
    }

    @Test
    public void mimeTypesPickTheFormatAndExtension() {
        assertEquals(Bitmap.CompressFormat.PNG, MimeTypes.getCompressFormat("image/png"));
        assertEquals(Bitmap.CompressFormat.JPEG, MimeTypes.getCompressFormat("image/jpeg"));
        // An unknown or null type falls back to JPEG, and to the jpg extension, while webp keeps
        // its own.
        assertEquals(Bitmap.CompressFormat.JPEG, MimeTypes.getCompressFormat(null));
        assertEquals("webp", MimeTypes.getExtension("image/webp"));
        assertEquals("jpg", MimeTypes.getExtension("application/octet-stream"));
    }
}
