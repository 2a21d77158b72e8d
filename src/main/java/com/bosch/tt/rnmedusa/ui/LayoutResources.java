package com.bosch.tt.rnmedusa.ui;

/**
 * Layout ids, compile-time int constants like those of AnimResources and IdResources; the value
 * is pinned in res/values/public.xml.
 */
public final class LayoutResources {
    public final static int activity_indicator = 2131427328;
}
