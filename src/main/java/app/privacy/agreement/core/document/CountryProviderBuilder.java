package app.privacy.agreement.core.document;

import android.content.Context;

import policy.consent.sdk.core.store.MemoryStore;
import policy.consent.sdk.core.store.Store;
import privacy.policy.sdk.core.provider.DocumentProvider;

/**
 * Builds a CountryProvider that reads through the loader; its store is a MemoryStore unless one
 * is set.
 */
public class CountryProviderBuilder {
    private final Context context;
    private final DocumentProvider loader;
    private Store store;

    public CountryProviderBuilder(Context context, String applicationName, DocumentProvider loader) {
        this.context = context;
        this.loader = loader;
        store = new MemoryStore(applicationName);
    }

    public CountryProviderBuilder setStore(Store store) {
        this.store = store;
        return this;
    }

    public CountryProvider build() {
        return new CountryProvider(context, loader, store);
    }
}
