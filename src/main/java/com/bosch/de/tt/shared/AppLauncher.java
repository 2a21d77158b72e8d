package com.bosch.de.tt.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import apputils.StoreLauncher;

/**
 * Opens other apps: by URI, by package, or their listing in the app store.
 */
public class AppLauncher {
  private final StoreLauncher storeLauncher = new StoreLauncher();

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
    storeLauncher.openStore(packageName, context);
  }

  /**
   * Starts the package's launch activity.
   *
   * @return false when the package has none, for example because it is not installed
   */
  public boolean launchPackage(String packageName, Context context) {
    return storeLauncher.launchApp(packageName, context);
  }

  public boolean isPackageInstalled(String packageName, PackageManager packageManager) {
    return storeLauncher.isPackageInstalled(packageName, packageManager);
  }
}
