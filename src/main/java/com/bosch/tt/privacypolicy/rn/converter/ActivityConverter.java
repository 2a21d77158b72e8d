package com.bosch.tt.privacypolicy.rn.converter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import app.privacy.agreement.core.document.ActivityMetaDocument;

/**
 * Converts activity meta documents into bridge maps for the JS layer; the keys below are the field
 * names the JS side receives.
 */
public class ActivityConverter implements MapConverter<ActivityMetaDocument> {

    /**
     * Keeps the order of the given list; an empty list gives an empty array.
     */
    public WritableArray toArray(List<ActivityMetaDocument> allDocuments) {
        WritableArray array = Arguments.createArray();
        for (ActivityMetaDocument document : allDocuments) {
            WritableMap map = toMap(document);
            array.pushMap(map);
        }
        return array;
    }

    /**
     * Expects a non-null document; revision goes across as an int, every other field as a string.
     */
    public WritableMap toMap(ActivityMetaDocument document) {
        WritableMap map = Arguments.createMap();

        map.putString("activityId",
                document.getActivityId());
        map.putInt("revision", document.getRevision());
        map.putString("name", document.getName());
        map.putString("country", document.getCountry());
        map.putString("language",
                document.getLanguage());
        map.putString("validFrom", document.getValidFrom());
        map.putString("timestamp",
                document.getTimestamp());

        return map;
    }
}
