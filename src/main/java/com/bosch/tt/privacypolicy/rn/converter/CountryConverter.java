package com.bosch.tt.privacypolicy.rn.converter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

import app.privacy.agreement.core.document.Country;

/**
 * Converts countries in both directions; the flag crosses the bridge as a drawable entry name
 * instead of a numeric resource id.
 */
public class CountryConverter implements MapConverter<Country> {

    private ReactContext reactContext;

    public CountryConverter(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    public WritableArray toArray(List<Country> countries) {
        WritableArray array = Arguments.createArray();
        for (Country country : countries) {
            WritableMap map = toMap(country);
            array.pushMap(map);
        }

        return array;
    }

    public WritableMap toMap(Country country) {
        WritableMap map = Arguments.createMap();

        // getResourceEntryName turns the int id into its name, for example flag_de; an id that is
        // not a resource throws.
        map.putString("flagRes",
                this.reactContext.getResources().getResourceEntryName(country.getFlagRes()));
        map.putString("name", country.getName());
        map.putString("code", country.getCode());
        map.putString("language", country.getLanguage());

        return map;
    }

    /**
     * Reverse of toMap. Without a flagRes key the flag falls back to the flag_de drawable; an
     * unknown name makes getIdentifier return 0.
     */
    public Country fromMap(ReadableMap map) {
        int mapperFlag;
        if (map.hasKey("flagRes")) {
            mapperFlag = reactContext.getResources().getIdentifier(
                    map.getString("flagRes"), "drawable",
                    reactContext.getPackageName());

        } else {
            mapperFlag = reactContext.getResources().getIdentifier("flag_de", "drawable",
                    reactContext.getPackageName());

        }
        final String name = map.getString("name");
        final String code = map.getString("code");
        final String language =
                map.getString("language");
        return new Country(mapperFlag, name, code, language);
    }

    /**
     * Keeps the array order; every element is expected to be a map.
     */
    public List<Country> fromArray(ReadableArray array) {
        List<Country> countries = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            ReadableMap map = array.getMap(i);
            countries.add(fromMap(map));
        }
        return countries;
    }
}
