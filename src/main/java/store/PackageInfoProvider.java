package store;

import android.content.Context;

/**
 * This app's own package, as the store lists it.
 */
public class PackageInfoProvider {
    private final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }
}
