package com.bosch.de.tt.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens other apps: by URI, by package, or their listing in the app store.
 */
public class AppLauncher {

  private static Intent view(String uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public void openUri(String uri, Context context) {
    context.startActivity(view(uri));
  }

  public boolean canOpenUri(String uri, PackageManager packageManager) {
    return view(uri).resolveActivity(packageManager) != null;
  }

  /**
   * Opens the package's listing in the store app, or in the browser where no store app is
   * installed.
   */
  public void openStoreListing(String packageName, Context context) {
    Intent store = view("market://details?id=" + packageName);
    if (store.resolveActivity(context.getPackageManager()) == null) {
      store = view("https://play.google.com/store/apps/details?id=" + packageName);
    }
    context.startActivity(store);
  }

  /**
   * Starts the package's launch activity.
   *
   * @return false when the package has none, for example because it is not installed
   */
  public boolean launchPackage(String packageName, Context context) {
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (launch == null) {
      return false;
    }
    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(launch);
    return true;
  }

  public boolean isPackageInstalled(String packageName, PackageManager packageManager) {
    try {
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
