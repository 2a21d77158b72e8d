/*
 * Holds the settings for an SSK firmware upload, namely firmware path, accepted chunk size, API
 * base and auth header, as built by OptionsMapper.toOptions in HttpClientModule; the class
 * declares getters only.
 */
package com.bosch.de.tt.rnmodule.httpclient.options;

import optionsmapping.BaseOptions;

public class SskFotaUploadOptions extends BaseOptions {

    private String firmwarePath;
    private int sskAcceptedChunkSize;
    private String apiBase;
    private String authHeader;

    public String getApiBase() {
        return apiBase;
    }

    public String getAuthHeader() {
        return authHeader;
    }

    public String getFirmwarePath() {
        return firmwarePath;
    }

    public int getSskAcceptedChunkSize() {
        return sskAcceptedChunkSize;
    }
}
