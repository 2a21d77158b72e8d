/*
 * Offers JavaScript two ways to ask for a rating. show asks the Play review manager for review
 * info and, only if that task succeeds, launches the review flow on the current activity; every
 * outcome is just logged and nothing goes back to JavaScript. rateAppInStore opens the store for
 * this app's package name and then resolves its promise. The constructor stores its context in a
 * static field that rateAppInStore reads.
 */
package com.bosch.de.tt.rnmodule.appreview;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import store.PackageInfoProvider;
import apputils.StoreLauncher;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class InAppReviewModule extends ReactContextBaseJavaModule {
    private static final String LOG_PREFIX = "[In-App Review]";

    /**
     * Static and overwritten by each constructor call, so every instance uses the context of the
     * most recently built module.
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

    @ReactMethod
    public void show() {

        final ReviewManager manager = ReviewManagerFactory.create(getReactApplicationContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the review info object
                ReviewInfo reviewInfo = task.getResult();

                // Runs only after the request task succeeded, because the review info comes from
                // its result.
                Task<Void> flow = manager.launchReviewFlow(getCurrentActivity(), reviewInfo);
                flow.addOnCompleteListener(result -> {
                    Log.d(LOG_PREFIX, "The review was successful:" + result.isSuccessful());
                }).addOnFailureListener(exception -> {
                    // Failures are ignored.
                });
            } else {
                Log.d(LOG_PREFIX, "The review ended with an error:" + task.getException());
            }
        });

    }

    @ReactMethod
    public void rateAppInStore(Promise promise) {
        String appPackageName = new PackageInfoProvider(reactContext).getPackageName();
        StoreLauncher storeLauncher = new StoreLauncher();
        storeLauncher.openStore(appPackageName, reactContext);
        // Resolves as soon as openStore returns, without checking whether the store opened.
        promise.resolve("OK");
    }
}
