/*
 * Drives four older modules through an ExampleHost; run loads the given package, clears its output
 * and runs the lines. Host lines such as install and choose set which apps are installed and what
 * the share chooser picks. "activity ..." lines record the intents the modules start. One test
 * builds the documentation module by hand on a context whose resources report another brand, and
 * one calls FileStorage directly.
 */
package com.bosch.de.tt.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.bosch.de.tt.contactmodule.ContactAppPackage;
import com.bosch.de.tt.documentationapp.DocumentationAppPackage;
import com.bosch.de.tt.sharepdf.SharePdfPackage;
import com.bosch.de.tt.spareparts.SparePartsPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.privacy.agreement.core.R;
import host.ExampleHost;
import host.FileProviderRoots;
import host.RecordingPromise;

/** ContactModule, DocumentationApp, SpareParts and ShareSheet (the older generation), through their packages. */
@RunWith(RobolectricTestRunner.class)
public class OlderAppModulesTest {
    /**
     * A VIEW intent on the store's details URL; the expected lines append the package the module
     * asks the store for.
     */
    private static final String STORE = "activity android.intent.action.VIEW https://play.google.com/store/apps/details?id=";
    private final List<String> out = new ArrayList<>();
    private final ExampleHost host = new ExampleHost(out::add);

    @Before
    public void forgetFileProviderRoots() {
        // Called before each test.
        FileProviderRoots.forget();
    }

    private List<String> run(Class<?> reactPackage, String... lines) throws InterruptedException {
        host.run(List.of("use " + reactPackage.getName()));
        out.clear();
        host.run(List.of(lines));
        return new ArrayList<>(out);
    }

    @Test
    public void contactModuleOpensTheStoreThenSharesAndDeletesTheSavedFiles() throws Exception {
        // Four bytes sent as a base64 data URL that must come back unchanged in the saved image
        // file.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        String url = "contactapp://contact?brand=bosch&app=app.privacy.agreement.core";
        String content = "content://app.privacy.agreement.core.fileprovider/shared/";
        // Before the contact app is installed, openContactApp still resolves "OK" but sends the
        // user to the store. After the install, canOpen is true. Both saved files then go in one
        // SEND_MULTIPLE to the contact URL as content URIs under the shared path, and the intent
        // line follows the shareFile resolve.
        List<String> lines = run(ContactAppPackage.class, "ContactModule.openContactApp",
                "install com.example.contact contactapp", "ContactModule.canOpenContactApp",
                "ContactModule.saveFile [\"a.txt\", \"text\"]",
                "ContactModule.saveImage [\"b.png\", \"data:image/png;base64," + Base64.getEncoder().encodeToString(png) + "\"]",
                "ContactModule.shareFile");
        assertEquals(List.of("resolve ContactModule.openContactApp \"OK\"", STORE + "com.example.contact",
                "resolve ContactModule.canOpenContactApp true", "resolve ContactModule.saveFile \"File saved! OK\"",
                "resolve ContactModule.saveImage \"OK\"", "resolve ContactModule.shareFile \"OK\"",
                "activity android.intent.action.SEND_MULTIPLE " + url + " stream=[" + content + "a.txt, " + content + "b.png]"),
                lines);
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared");
        assertArrayEquals(png, Files.readAllBytes(new File(shared, "b.png").toPath()));

        // A second run reloads the package; deleteFile must then leave the shared folder empty.
        run(ContactAppPackage.class, "ContactModule.deleteFile");
        assertEquals(0, shared.list().length);
    }

    @Test
    public void documentationAppIsOpenedOnceInstalledElseRejectedAndDownloaded() throws Exception {
        // Without the app installed, canOpen is false, open rejects and download opens the store.
        // Once the app is installed, open starts its MAIN activity by explicit component.
        assertEquals(List.of("resolve DocumentationApp.canOpen false",
                "reject DocumentationApp.open [Documentation App Error] Documentation app is not downloaded on device.",
                "resolve DocumentationApp.download \"OK\"", STORE + "com.bosch.tt.bosch.easydoc",
                "resolve DocumentationApp.canOpen true", "resolve DocumentationApp.open \"OK\"",
                "activity android.intent.action.MAIN package=com.bosch.tt.bosch.easydoc component=com.bosch.tt.bosch.easydoc/.MainActivity"),
                run(DocumentationAppPackage.class, "DocumentationApp.canOpen", "DocumentationApp.open", "DocumentationApp.download",
                        "install com.bosch.tt.bosch.easydoc", "DocumentationApp.canOpen", "DocumentationApp.open"));
    }

    /** An app built for the brand buderus, whose contact_brand resource says so. */
    @Test
    public void documentationAppOfABuderusBuildIsItsProLibrary() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only contact_brand is overridden; every other string comes from the real resources.
        Resources buderus = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.contact_brand ? "buderus" : super.getString(id);
            }
        };
        // Returning itself from getApplicationContext means code that reaches the application
        // context through this wrapper still gets the overriding resources.
        Context buderusApp = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return buderus;
            }
        };
        NativeModule module = new DocumentationAppPackage().createNativeModules(new ReactApplicationContext(buderusApp)).get(0);
        RecordingPromise canOpen = new RecordingPromise();
        host.run(List.of("install com.bosch.tt.buderus.prolibrary"));
        // Called by reflection because the module is held only as NativeModule. With the pro
        // library package installed, RecordingPromise must record a single resolve with true.
        module.getClass().getMethod("canOpen", Promise.class).invoke(module, canOpen);
        assertEquals(List.of("resolve true"), canOpen.calls);
    }

    @Test
    public void sparePartsPicksTheAppOfTheBrand() throws Exception {
        // Matching ignores case, and an unknown value falls back to DEFAULT.
        assertEquals(Brand.BUDERUS, Brand.fromValue("Buderus"));
        assertEquals(Brand.NEFIT, Brand.fromValue("nefit"));
        assertEquals(Brand.DEFAULT, Brand.fromValue("other"));
        // Only one brand's app is installed, so only its canOpen is true. The unknown brand's
        // download opens the store at the default package.
        List<String> lines = run(SparePartsPackage.class, "install com.example.spareparts.nefit",
                "SpareParts.canOpen [\"buderus\"]", "SpareParts.open [\"buderus\"]", "SpareParts.canOpen [\"nefit\"]",
                "SpareParts.canOpen [\"other\"]", "SpareParts.download [\"other\"]");
        assertEquals(List.of("resolve SpareParts.canOpen false",
                "reject SpareParts.open [Spare Parts Error] Spare Parts app is not downloaded on device.",
                "resolve SpareParts.canOpen true", "resolve SpareParts.canOpen false",
                "resolve SpareParts.download \"OK\"", STORE + "com.example.spareparts"), lines);
    }

    @Test
    public void shareSheetSharesThePdfAndReportsThePick() throws Exception {
        // The PDF goes in as a quoted base64 data URL.
        String pdf = "\"data:application/pdf;base64," + Base64.getEncoder().encodeToString("%PDF-1.4".getBytes()) + "\"";
        // Each share resolves IN_PROGRESS at once, then opens a chooser over a SEND of r.pdf.
        // Picking a component emits FINISH with that component's full name, and "choose none"
        // emits DISMISS. A value with no comma rejects with EUNSPECIFIED and the index message.
        List<String> lines = run(SharePdfPackage.class, "ShareSheet.share [" + pdf + ", \"r.pdf\", \"Report\"]",
                "choose com.example.mail/.Compose", "ShareSheet.share [" + pdf + ", \"r.pdf\", \"Report\"]", "choose none",
                "ShareSheet.share [\"no comma\", \"r.pdf\", \"Report\"]");
        lines.removeIf(line -> line.startsWith("Intent = "));
        String chooser = "activity android.intent.action.CHOOSER of (android.intent.action.SEND type=application/pdf "
                + "stream=content://app.privacy.agreement.core.fileprovider/pdf_documents_for_sharing/r.pdf)";
        assertEquals(List.of("resolve ShareSheet.share {\"completed\":\"IN_PROGRESS\"}", chooser,
                "event emit \"ShareSheetPdfState\" {\"completed\":\"FINISH\",\"activityType\":\"com.example.mail/com.example.mail.Compose\"}",
                "resolve ShareSheet.share {\"completed\":\"IN_PROGRESS\"}", chooser,
                "event emit \"ShareSheetPdfState\" {\"completed\":\"DISMISS\"}",
                "reject ShareSheet.share EUNSPECIFIED Index 1 out of bounds for length 1"), lines);
    }

    @Test
    public void base64FilesAreWrittenOnlyFromBase64Data() throws Exception {
        // The data "AAEC" decodes to bytes 0, 1 and 2. A header without the base64 marker, or data
        // that is not base64, must throw IOException instead of writing.
        FileStorage storage = new FileStorage(RuntimeEnvironment.getApplication());
        File file = storage.saveBase64File("x.bin", "out", "AAEC", "data:application/octet-stream;base64");
        assertArrayEquals(new byte[] {0, 1, 2}, Files.readAllBytes(file.toPath()));
        assertTrue(assertThrowsIo(() -> storage.saveBase64File("y.bin", "out", "AAEC", "data:text/plain")));
        assertTrue(assertThrowsIo(() -> storage.saveBase64File("y.bin", "out", "*not base64*", "data:x;base64")));
    }

    /**
     * Lets the lambdas above throw checked exceptions.
     */
    private interface Write {
        void run() throws Exception;
    }

    /**
     * Returns true only for an IOException and false if nothing is thrown; any other exception
     * propagates and fails the test.
     */
    private static boolean assertThrowsIo(Write write) throws Exception {
        try {
            write.run();
            return false;
        } catch (java.io.IOException expected) {
            return true;
        }
    }
}
