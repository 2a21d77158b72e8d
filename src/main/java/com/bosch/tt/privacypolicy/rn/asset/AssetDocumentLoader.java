package com.bosch.tt.privacypolicy.rn.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import privacy.policy.sdk.core.provider.DocumentProvider;
import privacy.policy.sdk.core.provider.DocumentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base provider implementation which loads the documents from the JSON assets
 */
public abstract class AssetDocumentLoader implements DocumentProvider {
    private static final String TAG = "b";
    private Context context;

    public AssetDocumentLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads a JSON asset file to a Java Object representation
     *
     * @param context
     *         the context which is used to access the asset
     * @param assetName
     *         location of the file
     * @return the JSON representation of the asset
     */
    private JSONObject readJsonAsset(Context context, String assetName) {
        InputStream is = null;
        InputStreamReader tmp = null;
        BufferedReader reader = null;
        // Lines are appended without their line breaks, which leaves JSON content intact. Read
        // errors are only logged, so a partly read buffer still reaches the parse below.
        StringBuilder buffer = new StringBuilder();
        try {
            is = context.getResources().getAssets().open(assetName, AssetManager.ACCESS_RANDOM);
            tmp = new InputStreamReader(is);
            reader = new BufferedReader(tmp);
            String str;
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in file reading!", e);
        } finally {
            try {
                if (tmp != null) {
                    tmp.close();
                }
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in stream closing", e);
            }
        }

        try {
            // Content that is not a JSON object fails here and yields null, which both callers
            // treat as a missing document.
            return new JSONObject(buffer.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error in json conversion", e);
            return null;
        }
    }

    /**
     * Getter method which specifies the related folder in the assets
     *
     * @return the folder name related to the document type
     */
    protected abstract String getFolder();

    /**
     * Getter method which specifies the related prefix of the asset names
     *
     * @return the prefix which is used for the concatenation: {prefix}_{country}_{lang}.json
     */
    protected abstract String getFilePrefix();

    @Override
    public DocumentResult listDocuments() {
        final AssetManager assets = context.getResources().getAssets();
        final String[] documentUris;
        try {
            //noinspection ConstantConditions
            documentUris = assets.list(getFolder());
            final JSONArray allDocuments = new JSONArray("[]");
            if (documentUris != null) {
                for (String documentPath : documentUris) {
                    final JSONObject jsonObject =
                            readJsonAsset(context, getFolder() + "/" + documentPath);
                    if (jsonObject != null) {
                        allDocuments.put(jsonObject);
                    }
                }
            }
            // Success carries the array as text and no error message.
            return new DocumentResult(true, allDocuments.toString(), null);
        } catch (IOException | JSONException e) {
            // Only a failed folder listing or array creation ends here; a single bad file never
            // does.
            Log.e(TAG, "Error while retrieving the available documents!", e);
            return new DocumentResult(false, null, "The json reading failed!");
        }
    }

    @Override
    public DocumentResult getDocument(String countryISOCode, String languageISOCode) {
        final String path =
                getFolder() + "/" + getFilePrefix() + "_" + countryISOCode.toLowerCase(Locale.ROOT) + "_" +
                languageISOCode.toLowerCase(Locale.ROOT) + ".json";
        final JSONObject document = readJsonAsset(context, path);
        if (document != null) {
            return new DocumentResult(true, document.toString(), null);
        } else {
            return new DocumentResult(false, null, "The json reading failed!");
        }
    }
}
