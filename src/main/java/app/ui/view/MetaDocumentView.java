/*
 * Narrows DocumentView to Document, wrapping the generic callback in a typed listener and casting
 * the stored document. The casts succeed only when the provider returns Document instances.
 */
package app.ui.view;

import android.content.Context;

import app.privacy.agreement.core.document.BaseDocument;
import app.privacy.agreement.core.document.Document;
import app.privacy.agreement.core.document.DocumentProvider;

public class MetaDocumentView extends DocumentView {

	public MetaDocumentView(Context context) {
		super(context);
	}

	public void loadDocument(DocumentProvider documentProvider, String id, String language, final MetaDocumentListener listener) {
		super.loadDocument(documentProvider, id, language, new DocumentLoadedListener() {
			@Override
			public void onDocumentLoaded(BaseDocument document) {
				// The listener must not be null; a failed load passes null through the cast
				// unchanged.
				listener.onDocumentLoaded((Document) document);
			}
		});
	}

	@Override
	public Document getDocument() {
		return (Document) super.getDocument();
	}

	/* Listeners and Classes */

	public interface MetaDocumentListener {
		void onDocumentLoaded(Document document);
	}
}
