/*
 * Holds the settings for a data-log download: file extension, name prefix and base folder for the
 * saved files, the API base and auth header, plus totalChunks and records, whose names match the
 * extra keys HttpClientModule passes to OptionsMapper.toOptions. The class declares getters only.
 */
package com.bosch.de.tt.rnmodule.httpclient.options;

import java.util.List;

import datalogmodel.DataLogRecord;

import optionsmapping.BaseOptions;

public class DataLoggingDownloadOptions extends BaseOptions {

    private String fileExtension;
    private String fileNamePrefix;
    private String relativeBaseFolder;
    private String apiBase;
    private String authHeader;
    private int totalChunks;
    private List<DataLogRecord> records;

    public String getApiBase() {
        return apiBase;
    }

    public String getAuthHeader() {
        return authHeader;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileNamePrefix() {
        return fileNamePrefix;
    }

    public List<DataLogRecord> getRecords() {
        return records;
    }

    public String getRelativeBaseFolder() {
        return relativeBaseFolder;
    }

    public int getTotalChunks() {
        return totalChunks;
    }
}
