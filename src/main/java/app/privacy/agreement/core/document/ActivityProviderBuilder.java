package app.privacy.agreement.core.document;

import android.content.Context;

import policy.consent.sdk.core.store.MemoryStore;
import privacy.policy.sdk.core.provider.DocumentProvider;

/**
 * Builds an ActivityProvider that reads through the loader and keeps what it read in memory.
 */
public class ActivityProviderBuilder {
    private final Context context;
    private final String applicationName;
    private final DocumentProvider loader;

    public ActivityProviderBuilder(Context context, String applicationName, DocumentProvider loader) {
        this.context = context;
        this.applicationName = applicationName;
        this.loader = loader;
    }

    public ActivityProvider build() {
        return new ActivityProvider(context, loader, new MemoryStore(applicationName));
    }
}
