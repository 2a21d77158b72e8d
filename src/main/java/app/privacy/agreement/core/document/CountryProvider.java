package app.privacy.agreement.core.document;

import android.content.Context;

import app.document.json.MetaDocumentJsonParser;
import policy.consent.sdk.core.store.Store;
import privacy.policy.sdk.core.provider.DocumentProvider;

/**
 * Privacy policies or terms of use, by country and language.
 */
public class CountryProvider extends StoredDocumentProvider<MetaDocument, Document> {
    CountryProvider(Context context, DocumentProvider loader, Store store) {
        super(context, loader, store, new MetaDocumentJsonParser());
    }
}
