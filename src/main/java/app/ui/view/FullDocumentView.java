/*
 * Narrows DocumentView to ActivityDocument by wrapping the generic load callback in a typed
 * listener and casting the stored document. The provider must therefore return ActivityDocument
 * instances, otherwise the casts fail with ClassCastException.
 */
package app.ui.view;

import android.content.Context;

import app.privacy.agreement.core.document.ActivityDocument;
import app.privacy.agreement.core.document.BaseDocument;
import app.privacy.agreement.core.document.DocumentProvider;

public class FullDocumentView extends DocumentView {
	public FullDocumentView(Context context) {
		super(context);
	}

	public void loadDocument(DocumentProvider documentProvider, String id, String language, final FullDocumentListener listener) {
		super.loadDocument(documentProvider, id, language, new DocumentLoadedListener() {
			@Override
			public void onDocumentLoaded(BaseDocument document) {
				// The listener is called without a null check, so it must not be null; a null
				// document is passed on as null.
				listener.onDocumentLoaded((ActivityDocument) document);
			}
		});
	}

	@Override
	public ActivityDocument getDocument() {
		return (ActivityDocument) super.getDocument();
	}

	/* Listeners and Classes */

	public interface FullDocumentListener {
		void onDocumentLoaded(ActivityDocument activityDocument);
	}
}
