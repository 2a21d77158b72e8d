/*
 * Shows one document's HTML text in a WebView inside a vertical scroll layout, with an optional
 * view below it. loadDocument starts LoadDocumentTask, which swaps the content for a progress bar,
 * fetches the document in the background, then rebuilds the layout with a fresh WebView and the
 * bottom view. renderDocument does the drawing and runs only once both a WebView and a document
 * exist. setCustomCSS stores the CSS and renders again, prepending a script that adds the CSS as a
 * style element.
 */
package app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import app.privacy.agreement.core.document.BaseDocument;
import app.privacy.agreement.core.document.DocumentProvider;

class DocumentView extends ScrollView {
	private LinearLayout contentLayout;
	private WebView webView;
	private BaseDocument document;
	private View bottomView;
	/**
	 * Set to an empty string in init, so the script injection runs unless setCustomCSS(null) is
	 * called.
	 */
	private String customCss;

	DocumentView(Context context) {
		super(context);

		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void renderDocument() {
		if (webView != null) {
			webView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// Fully transparent ARGB, so the layout background shows through the page.
			webView.setBackgroundColor(0x00000000);
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			if (document != null) {

				String docContent;
				if (customCss != null) {
					// Inject the custom CSS into the page head before the document content
					docContent =
						"<script>" +
							"var css = document.createElement('style');" +
							"css.innerHTML = '" + escapeJsString(customCss) + "';" +
							"css.type = 'text/css';" +
							"document.head.appendChild(css);" +
							"</script>" + document.getText();
				} else {
					docContent = document.getText();
				}
				// JavaScript must be on for the injected style script to run.
				webView.getSettings().setJavaScriptEnabled(true);

				webView.loadDataWithBaseURL(null, docContent, "text/html; charset=UTF-8", "UTF-8", null);
			}
		}
	}

	private static String escapeJsString(String value) {
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				builder.append(c);
			} else {
				String hex = Integer.toHexString(c);
				builder.append("\\u");
				// A Java char is at most 0xFFFF, so hex has one to four digits and padding always
				// brings it to exactly four.
				for (int pad = hex.length(); pad < 4; pad++) {
					builder.append('0');
				}
				builder.append(hex);
			}
		}
		return builder.toString();
	}

	private void init(Context context) {
		customCss = "";
		setFillViewport(true);
		setVerticalScrollBarEnabled(false);

		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);

		addView(contentLayout);
	}

	/* Public methods */

	public void loadDocument(DocumentProvider documentProvider, String id, String language, DocumentLoadedListener listener) {
		(new LoadDocumentTask(documentProvider, id, language, listener)).execute();
	}

	public BaseDocument getDocument() {
		return document;
	}

	/**
	 * The view is added right away and re-added after each load, below the freshly created
	 * WebView.
	 */
	public void setBottomView(View bottomView) {
		this.bottomView = bottomView;

		if (contentLayout != null && bottomView != null) {
			contentLayout.addView(bottomView);
		}
	}

	public void setCustomCSS(String css) {
		this.customCss = css;

		renderDocument();
	}

	/* Listeners and Classes */

	protected interface DocumentLoadedListener {
		void onDocumentLoaded(BaseDocument document);
	}

	private class LoadDocumentTask extends AsyncTask<Void, Void, BaseDocument> {
		private DocumentProvider provider;
		private String id;
		private String language;
		private DocumentLoadedListener listener;

		LoadDocumentTask(DocumentProvider provider, String id, String language, DocumentLoadedListener listener) {
			this.listener = listener;
			this.provider = provider;
			this.id = id;
			this.language = language;
		}

		@Override
		protected BaseDocument doInBackground(Void... voids) {
			return provider.getDocument(id, language);
		}

		@Override
		protected void onPostExecute(BaseDocument document) {
			super.onPostExecute(document);

			// The result may be null if the provider returns nothing; the WebView is then left
			// empty and the listener receives null.
			DocumentView.this.document = document;

			// Drops the progress bar and any previous WebView; a new WebView is created for each
			// load.
			contentLayout.removeAllViews();
			webView = new WebView(getContext());
			renderDocument();
			contentLayout.addView(webView);

			if (bottomView != null) {
				contentLayout.addView(bottomView);
			}

			contentLayout.invalidate();

			if (listener != null) listener.onDocumentLoaded(document);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears earlier content, including the bottom view, so only the spinner shows while
			// loading.
			contentLayout.removeAllViews();
			ProgressBar progressBar = new ProgressBar(getContext());
			progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.VISIBLE);
			contentLayout.addView(progressBar);
			contentLayout.invalidate();
		}
	}
}
