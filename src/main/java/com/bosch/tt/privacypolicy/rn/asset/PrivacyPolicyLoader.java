package com.bosch.tt.privacypolicy.rn.asset;

import android.content.Context;

/**
 * Asset loader provider implementation for Privacy Policies
 */
public class PrivacyPolicyLoader extends AssetDocumentLoader {

    public PrivacyPolicyLoader(Context context) {
        super(context);
    }

    /**
     * Folder and file prefix are equal, giving paths such as
     * privacy-policy/privacy-policy_de_en.json.
     */
    @Override
    protected String getFolder() {
        return "privacy-policy";
    }

    @Override
    protected String getFilePrefix() {
        return "privacy-policy";
    }
}
