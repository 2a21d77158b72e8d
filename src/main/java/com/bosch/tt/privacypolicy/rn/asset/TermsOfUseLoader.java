package com.bosch.tt.privacypolicy.rn.asset;

import android.content.Context;

import policy.consent.sdk.core.store.Store;

/**
 * Asset loader provider implementation for Terms of Use
 */
public class TermsOfUseLoader extends AssetDocumentLoader implements Store {

    public TermsOfUseLoader(Context context) {
        super(context);
    }

    /**
     * Folder and file prefix are equal, giving paths such as terms-of-use/terms-of-use_de_en.json.
     */
    @Override
    protected String getFolder() {
        return "terms-of-use";
    }

    @Override
    protected String getFilePrefix() {
        return "terms-of-use";
    }
}
