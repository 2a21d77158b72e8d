package com.bosch.de.tt.shared;

import android.content.Context;

import app.privacy.agreement.core.R;

/**
 * The app's contact settings, from its resources (res/values/contact_config.xml, which the app
 * overrides with its own values).
 */
public class ContactConfig {
  /** This app's id; its FileProvider's authority is the id plus ".fileprovider". */
  public final String applicationId;
  public final String contactPackage;
  public final String brand;
  private final String contactUrlScheme;

  public ContactConfig(Context context) {
    applicationId = context.getPackageName();
    contactPackage = context.getString(R.string.contact_package);
    brand = context.getString(R.string.contact_brand);
    contactUrlScheme = context.getString(R.string.contact_url_scheme);
  }

  /**
   * @return the URI that opens the contact app for this app and brand
   */
  public String buildContactUrl() {
    return contactUrlScheme + "://contact?brand=" + brand + "&app=" + applicationId;
  }
}
