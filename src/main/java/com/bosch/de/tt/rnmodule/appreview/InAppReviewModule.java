package com.bosch.de.tt.rnmodule.appreview;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import store.PackageInfoProvider;
import apputils.StoreLauncher;

import ea.k_2;

import ua.b_2;
import ua.c_2;
import ua.d_2;

public class InAppReviewModule extends ReactContextBaseJavaModule {
    private static final String LOG_PREFIX = "[In-App Review]";

    /**
     * Static, so each new module instance overwrites it, and rateAppInStore always uses the latest
     * one.
     */
    static ReactApplicationContext reactContext;

    public InAppReviewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        InAppReviewModule.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "InAppReviewModule";
    }

    /**
     * Takes no Promise, so JavaScript gets no result or error from this call.
     */
    @ReactMethod
    public void show() {

        final c_2 manager = d_2.a(getReactApplicationContext());
        k_2 request = manager.b();
        request.b(task -> {
            if (task.l()) {
                // We can get the review info object
                b_2 reviewInfo = (b_2) task.i();

                k_2 flow = manager.a(getCurrentActivity(), reviewInfo);
                flow.b(result -> {
                    new StringBuilder().append("The review was successful:").append(result.l());
                }).d(exception -> {
                    // Failures are ignored.
                });
            } else {
                new StringBuilder().append("The review ended with an error:").append(task.e());
            }
        });

    }

    @ReactMethod
    public void rateAppInStore(Promise promise) {
        String appPackageName = new PackageInfoProvider(reactContext).getPackageName();
        StoreLauncher storeLauncher = new StoreLauncher();
        storeLauncher.openStore(appPackageName, reactContext);
        // Resolves "OK" as soon as openStore returns; no outcome of the store launch is reported.
        promise.resolve("OK");
    }
}
