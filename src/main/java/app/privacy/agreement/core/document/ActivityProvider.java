/*
 * Binds the generic stored-document provider to activity consents, pairing the metadata type with
 * the full document type and reading documents with a FullDocumentJsonParser.
 */
package app.privacy.agreement.core.document;

import android.content.Context;

import app.document.json.FullDocumentJsonParser;
import policy.consent.sdk.core.store.Store;
import privacy.policy.sdk.core.provider.DocumentProvider;

/**
 * Activity consents, by country and language.
 */
public class ActivityProvider extends StoredDocumentProvider<ActivityMetaDocument, ActivityDocument> {
    /**
     * Package-private, so only code in this package can build one; the context, loader and store
     * go to the superclass as they are.
     */
    ActivityProvider(Context context, DocumentProvider loader, Store store) {
        super(context, loader, store, new FullDocumentJsonParser());
    }
}
