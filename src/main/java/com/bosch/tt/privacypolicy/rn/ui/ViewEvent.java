package com.bosch.tt.privacypolicy.rn.ui;

/**
 * Labels equal the constant names; they are the event names registered with the view managers.
 */
public enum ViewEvent {
    ON_COUNTRY_SELECTED("ON_COUNTRY_SELECTED"),
    ON_DOCUMENT_LOADED("ON_DOCUMENT_LOADED"),
    ON_SCROLL_ENDED("ON_SCROLL_ENDED");

    private final String label;

    ViewEvent(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
