package apputils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Finds, launches and downloads apps by their application id; downloads go through the app
 * store's listing.
 */
public class StoreLauncher {

    public boolean isPackageInstalled(String applicationId, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(applicationId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the app has a launch activity. */
    public boolean canHandle(String applicationId, PackageManager packageManager) {
        return packageManager.getLaunchIntentForPackage(applicationId) != null;
    }

    /**
     * Starts the app's launch activity.
     *
     * @return false when the app has none, for example because it is not installed
     */
    public boolean launchApp(String applicationId, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(applicationId);
        if (launch == null) {
            return false;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        return true;
    }

    /** Opens the app when it is on the device, and tells whether it was. */
    public boolean isDownloaded(String applicationId, Context context) {
        return launchApp(applicationId, context);
    }

    /** Opens the app's listing in the store app, or in the browser where there is no store app. */
    public void openStore(String applicationId, Context context) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId));
        if (store.resolveActivity(context.getPackageManager()) == null) {
            store.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId));
        }
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(store);
    }

    public void downloadApp(String applicationId, Context context) {
        openStore(applicationId, context);
    }
}
