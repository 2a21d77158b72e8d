/*
 * Turns activity-document JSON into ActivityDocument objects: parseDocument reads one full
 * document including its text, and parseDocumentList reads an array and passes each element to
 * parseMetaDocument, which reads the same fields without text. Each method catches JSONException,
 * logs it and returns null instead of throwing, so callers must check for null.
 */
package app.document.json;

import android.util.Log;

import app.privacy.agreement.core.document.ActivityDocument;
import app.privacy.agreement.core.document.ActivityMetaDocument;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullDocumentJsonParser implements DocumentJsonParser {
    private static final String TAG = MetaDocumentJsonParser.class.getSimpleName();

    /**
     * A missing key or a non-integer revision throws JSONException, which leads to a logged error
     * and a null result.
     */
    @Override
    public ActivityDocument parseDocument(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            return new ActivityDocument(
                jsonObject.getString("activityId"),
                jsonObject.getInt("revision"),
                jsonObject.getString("name"),
                jsonObject.getString("country"),
                jsonObject.getString("language"),
                jsonObject.getString("validFrom"),
                jsonObject.getString("timestamp"),
                jsonObject.getString("text")
            );
        } catch (JSONException e) {
            Log.e(TAG, "Error in the document conversion", e);

            return null;
        }
    }

    @Override
    public List<ActivityMetaDocument> parseDocumentList(String json) {
        try {
            // If the outer array fails to parse, the whole result is null; "[]" gives an empty
            // list.
            JSONArray jsonArray = new JSONArray(json);

            List<ActivityMetaDocument> metaDocuments = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as a string and parsed again; a bad element makes
                // parseMetaDocument return null, so the list keeps a null entry instead of failing
                // as a whole.
                metaDocuments.add(parseMetaDocument(jsonArray.getString(i)));
            }

            return metaDocuments;
        } catch (JSONException e) {
            Log.e(TAG, "Error in the meta document list conversion", e);

            return null;
        }
    }

    /**
     * Reads the same keys as parseDocument except "text"; returns null on any JSONException.
     */
    public ActivityMetaDocument parseMetaDocument(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            return new ActivityMetaDocument(
                jsonObject.getString("activityId"),
                jsonObject.getInt("revision"),
                jsonObject.getString("name"),
                jsonObject.getString("country"),
                jsonObject.getString("language"),
                jsonObject.getString("validFrom"),
                jsonObject.getString("timestamp")
            );
        } catch (JSONException e) {
            Log.e(TAG, "Error in the meta document conversion", e);

            return null;
        }
    }
}
