package com.bosch.tt.privacypolicy.rn.ui;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Exposes the full document view to JS as RNTTActivityComponent.
 */
public class TTActivityComponentViewManager
        extends SimpleViewManager<TTActivityComponentView> {

    private static final String REACT_CLASS = "RNTTActivityComponent";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected TTActivityComponentView createViewInstance(ThemedReactContext context) {
        return new TTActivityComponentView(context);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each key must equal the event name the view sends, here ON_DOCUMENT_LOADED and
        // ON_SCROLL_ENDED.
        return MapBuilder.<String, Object>builder()
                .put(ViewEvent.ON_DOCUMENT_LOADED.toString(), MapBuilder.of("registrationName", "onDocumentLoaded"))
                .put(ViewEvent.ON_SCROLL_ENDED.toString(), MapBuilder.of("registrationName", "onScrollEnded"))
                .build();
    }

    /**
     * The css prop from JS is passed unchanged to the view as custom CSS.
     */
    @ReactProp(name = "css")
    public void setCSS(TTActivityComponentView view, String css) {
        view.setCustomCSS(css);
    }
}
