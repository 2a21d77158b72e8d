package com.bosch.de.tt.spareparts;

import android.util.Log;

import com.bosch.de.tt.shared.AppLauncher;
import com.bosch.de.tt.shared.AppProperties;
import com.bosch.de.tt.shared.Brand;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * This class is the native part of the spare parts module. It is responsible for checking if the
 * spare parts app is downloaded on the device and to open the spare parts app.
 */
public class  SparePartsModule extends ReactContextBaseJavaModule {

    private static final String LOG_TAG = "SparePartsModule";

    private static final String ERROR_MESSAGE = "[Spare Parts Error]";

    private ReactContext reactContext;

    /**
     * The constructor.
     *
     * @param reactContext The react context.
     */
    SparePartsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Gets the name/id of the this native module.
     *
     * @return The name/id of this native module.
     */
    @Override
    public String getName() {
        // JavaScript looks the module up under this name, so renaming it breaks the frontend
        // calls.
        return "SpareParts";
    }

    /**
     * BUDERUS maps to the first brand package, NEFIT to the second, and any other Brand value to
     * the default package.
     */
    private String getPackageNameByBrand(final String brand) {
        Log.d(LOG_TAG, "Brand:" + brand);

        switch (Brand.fromValue(brand)) {
            case BUDERUS:
                return AppProperties.getFirstBrandPackageName();
            case NEFIT:
                return AppProperties.getSecondBrandPackageName();
            default:
                return AppProperties.getDefaultPackageName();
        }
    }

    /**
     * Checks if spare parts app can be opened by checking if it is downloaded on the device.
     *
     * @param promise the promise.
     */
    @ReactMethod
    public void canOpen(final String brand, Promise promise) {
        // Resolves with a boolean and never rejects, so a missing app is reported as false.
        promise.resolve(
                new AppLauncher().isPackageInstalled(
                        getPackageNameByBrand(brand),
                        reactContext.getPackageManager()
                )
        );
    }

    /**
     * Opens the spare parts app on the device.
     *
     * @param promise The promise.
     */
    @ReactMethod
    public void open(final String brand, Promise promise) {
        // Rejects whenever launchPackage reports false; the message assumes the cause is a missing
        // app.
        boolean success = new AppLauncher().launchPackage(getPackageNameByBrand(brand), reactContext);

        if (success) {
            promise.resolve("OK");
        } else {
            promise.reject(ERROR_MESSAGE, "Spare Parts app is not downloaded on device.");
        }

    }

    /**
     * Leads to the download of the spare parts app for the given brand.
     *
     * @param promise The promise.
     */
    @ReactMethod
    public void download(final String brand, Promise promise) {
        // Uses the same package id as canOpen and open, so the listing matches the app being
        // checked.
        new AppLauncher().openStoreListing(getPackageNameByBrand(brand), reactContext);
        promise.resolve("OK");
    }
}
