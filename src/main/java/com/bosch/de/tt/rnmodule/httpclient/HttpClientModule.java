/*
 * Bridges JavaScript to native networking as the module named HttpClientModule. The six verb
 * methods pass their HTTP method name, URL, options map and promise straight to
 * RequestDispatcher.dispatch. Firmware upload and data-log download first check the React context,
 * convert the JS options map into a typed options object with OptionsMapper, and only then hand
 * context, options and promise to SskFotaUploader or DataLogDownloader, which settle the promise
 * from there on. getConstants publishes two event names under ListenerEvents, and both
 * long-running jobs can be stopped through their interrupt methods.
 */
package com.bosch.de.tt.rnmodule.httpclient;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.de.tt.rnmodule.httpclient.options.DataLoggingDownloadOptions;
import com.bosch.de.tt.rnmodule.httpclient.options.SskFotaUploadOptions;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import httprequest.RequestDispatcher;

import datalogdownload.DataLogDownloader;

import promiseutils.PromiseRejector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fotaupload.SskFotaUploader;

import datalogmodel.DataLogRecord;

import optionsmapping.OptionsMapper;

/**
 * Silences lint's API-level check, which would otherwise flag calls such as the Stream reduction
 * in downloadDataLog that need API 24.
 */
@SuppressLint("NewApi")
public class HttpClientModule extends ReactContextBaseJavaModule {

    private final ReactContext reactContext;

    public HttpClientModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "HttpClientModule";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Key and value are the same string, so JS can read e.g. ListenerEvents.DataLogEvent and
        // get the exact event name instead of repeating the literal.
        final Map<String, Object> constants = new HashMap<>();
        final Map<String, String> listenerEvents = new HashMap<>();
        listenerEvents.put("SSKFotaUploadProgress", "SSKFotaUploadProgress");
        listenerEvents.put("DataLogEvent", "DataLogEvent");
        constants.put("ListenerEvents", listenerEvents);
        return constants;
    }

    /**
     * React Native's NativeEventEmitter calls addListener and removeListeners on the native
     * module, so both must exist even though this module keeps no listener bookkeeping.
     */
    @ReactMethod
    public void addListener(String eventName) {
        // Intentionally left empty.
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        // Intentionally left empty.
    }

    @ReactMethod
    public void get(String url, ReadableMap options, Promise promise) {
        RequestDispatcher.dispatch("GET", url, options, promise);
    }

    @ReactMethod
    public void post(String url, ReadableMap options, Promise promise) {
        RequestDispatcher.dispatch("POST", url, options, promise);
    }

    @ReactMethod
    public void put(String url, ReadableMap options, Promise promise) {
        RequestDispatcher.dispatch("PUT", url, options, promise);
    }

    @ReactMethod
    public void delete(String url, ReadableMap options, Promise promise) {
        RequestDispatcher.dispatch("DELETE", url, options, promise);
    }

    @ReactMethod
    public void head(String url, ReadableMap options, Promise promise) {
        RequestDispatcher.dispatch("HEAD", url, options, promise);
    }

    @ReactMethod
    public void patch(String url, ReadableMap options, Promise promise) {
        RequestDispatcher.dispatch("PATCH", url, options, promise);
    }

    @ReactMethod
    public void uploadSskFotaFirmware(ReadableMap options, Promise promise) {
        // Each failure path rejects and then returns, so the promise is settled once here and
        // never reaches the uploader.
        if (this.reactContext == null) {
            PromiseRejector.reject(promise, "React context is null");
            return;
        }

        SskFotaUploadOptions uploadOptions;
        try {
            uploadOptions = OptionsMapper.toOptions(options, SskFotaUploadOptions.class);
        } catch (Exception e) {
            PromiseRejector.reject(promise, e);
            return;
        }

        // From here SskFotaUploader owns the promise; this method neither resolves nor rejects it.
        SskFotaUploader.upload(this.reactContext, uploadOptions, promise);
    }

    @ReactMethod
    public void interruptSskFotaUpload(Promise promise) {
        SskFotaUploader.interrupt(promise);
    }

    @ReactMethod
    public void downloadDataLog(ReadableMap options, Promise promise) {
        if (this.reactContext == null) {
            PromiseRejector.reject(promise, "React context is null");
            return;
        }

        ArrayList<DataLogRecord> records = new ArrayList<>();
        // getArray returns null when the key is absent; without records no chunk total can be
        // built, so the call rejects before any mapping.
        ReadableArray recordsArray = options.getArray("recordsInfo");
        if (recordsArray == null) {
            PromiseRejector.reject(promise, "Records info must be provided");
            return;
        }

        // Each entry is read as a map with an integer chunkCount; only that value is kept per
        // record.
        for (int i = 0; i < recordsArray.size(); i++) {
            ReadableMap record = recordsArray.getMap(i);
            int chunkCount = record.getInt("chunkCount");
            records.add(new DataLogRecord(chunkCount));
        }

        // Sums chunk counts starting at 0, e.g. records with 3 and 5 chunks give 8; an empty array
        // gives 0.
        Integer totalChunks = records.stream().map(DataLogRecord::getChunkCount).reduce(0, Integer::sum);
        Map<String, Object> additionalOptions = new HashMap<>();
        additionalOptions.put("totalChunks", totalChunks);
        // These keys match the totalChunks and records fields of DataLoggingDownloadOptions and
        // carry values computed here rather than read from the JS map.
        additionalOptions.put("records", records);

        DataLoggingDownloadOptions downloadOptions;
        try {
            downloadOptions = OptionsMapper.toOptions(options, DataLoggingDownloadOptions.class, additionalOptions);
        } catch (Exception e) {
            PromiseRejector.reject(promise, e);
            return;
        }

        // DataLogDownloader takes over the promise from here.
        DataLogDownloader.download(
                this.reactContext,
                downloadOptions,
                promise
        );
    }

    @ReactMethod
    public void interruptDataLogDownload(Promise promise) {
        DataLogDownloader.interrupt(promise);
    }

}
