package com.bosch.tt.privacypolicy.rn.asset;

import android.content.Context;

/**
 * Asset loader provider implementation for Activity consents
 */
public class ActivityConsentLoader extends AssetDocumentLoader {

    public ActivityConsentLoader(Context context) {
        super(context);
    }

    /**
     * Folder and file prefix are equal, giving paths such as
     * activity-consent/activity-consent_de_en.json.
     */
    @Override
    protected String getFolder() {
        return "activity-consent";
    }

    @Override
    protected String getFilePrefix() {
        return "activity-consent";
    }
}
