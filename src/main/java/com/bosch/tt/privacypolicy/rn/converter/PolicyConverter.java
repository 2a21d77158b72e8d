package com.bosch.tt.privacypolicy.rn.converter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import app.privacy.agreement.core.document.MetaDocument;

/**
 * Converts policy meta documents into bridge maps for the JS layer.
 */
public class PolicyConverter implements MapConverter<MetaDocument> {

    public WritableArray toArray(List<MetaDocument> allDocuments) {
        WritableArray array = Arguments.createArray();
        for (MetaDocument document : allDocuments) {
            WritableMap map = toMap(document);
            array.pushMap(map);
        }
        return array;
    }

    /**
     * A null document yields an empty map rather than throwing, so toArray pushes an empty entry
     * for each null element.
     */
    public WritableMap toMap(MetaDocument document) {
        WritableMap map = Arguments.createMap();
        if (null != document) {
            map.putString("id", document.getId());
            map.putString("country",
                    document.getCountry());
            map.putString("language",
                    document.getLanguage());
            map.putString("validFrom",
                    document.getValidFrom());
            map.putString("createdOn",
                    document.getCreatedOn());
        }

        return map;
    }
}
