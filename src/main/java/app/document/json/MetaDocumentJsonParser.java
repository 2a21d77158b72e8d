/*
 * Turns document JSON keyed by "id" and "createdOn" into Document and MetaDocument objects. The
 * list method parses an array and passes each element string to parseMetaDocument. Every parse
 * error is caught, logged and turned into a null result rather than an exception.
 */
package app.document.json;

import android.util.Log;

import app.privacy.agreement.core.document.Document;
import app.privacy.agreement.core.document.DocumentItem;
import app.privacy.agreement.core.document.MetaDocument;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaDocumentJsonParser implements DocumentJsonParser {
	private static final String TAG = "c";

	@Override
	public Document parseDocument(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);

			return new Document(
				jsonObject.getString("id"),
				jsonObject.getString("country"),
				jsonObject.getString("language"),
				jsonObject.getString("text"),
				jsonObject.getString("validFrom"),
				jsonObject.getString("createdOn")
			);
		} catch (JSONException e) {
			Log.e(TAG, "Error in the document conversion", e);

			return null;
		}
	}

	@Override
	public List<? extends DocumentItem> parseDocumentList(String json) {
		try {
			JSONArray jsonArray = new JSONArray(json);

			List<MetaDocument> metaDocuments = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				// A failing element becomes a null entry, because parseMetaDocument handles its
				// own errors; only a malformed outer array makes the whole result null.
				metaDocuments.add(parseMetaDocument(jsonArray.getString(i)));
			}

			return metaDocuments;
		} catch (JSONException e) {
			Log.e(TAG, "Error in the meta document list conversion", e);

			return null;
		}
	}

	/**
	 * Same keys as parseDocument minus "text".
	 */
	public MetaDocument parseMetaDocument(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);

			return new MetaDocument(
				jsonObject.getString("id"),
				jsonObject.getString("country"),
				jsonObject.getString("language"),
				jsonObject.getString("validFrom"),
				jsonObject.getString("createdOn")
			);
		} catch (JSONException e) {
			Log.e(TAG, "Error in the meta document conversion", e);

			return null;
		}
	}
}
