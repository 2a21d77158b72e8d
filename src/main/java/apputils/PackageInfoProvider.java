package apputils;

import android.content.Context;

import app.privacy.agreement.core.R;

/**
 * The packages the contact module works with, from the app's settings
 * (res/values/contact_config.xml), and this app's own id.
 */
public class PackageInfoProvider {
    private final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    /** The contact app that is checked for and launched. */
    public String getPackageName() {
        return context.getString(R.string.contact_package);
    }

    /** The package that is downloaded and that files are shared with. */
    public String getTargetPackage() {
        return context.getString(R.string.contact_target_package);
    }

    /** This app's id; its FileProvider's authority is the id plus ".fileprovider". */
    public String getAppId() {
        return context.getPackageName();
    }
}
