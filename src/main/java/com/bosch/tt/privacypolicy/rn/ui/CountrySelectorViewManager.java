package com.bosch.tt.privacypolicy.rn.ui;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

import app.ui.view.CountryPickerView;

/**
 * Registers the country picker under RNCountrySelector; the JS component has to use exactly that
 * name.
 */
public class CountrySelectorViewManager
        extends SimpleViewManager<CountryPickerView> {

    private static final String REACT_CLASS = "RNCountrySelector";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected CountryPickerView createViewInstance(ThemedReactContext reactContext) {
        return new CountrySelectorView(reactContext);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the ON_COUNTRY_SELECTED event to the JS prop onCountrySelected; the key must equal
        // the event name passed to receiveEvent.
        return MapBuilder.<String, Object>builder()
                .put(ViewEvent.ON_COUNTRY_SELECTED.toString(), MapBuilder.of("registrationName", "onCountrySelected"))
                .build();
    }
}
