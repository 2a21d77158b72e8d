package com.bosch.tt.privacypolicy.rn.ui;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import app.ui.view.FullDocumentView;

/**
 * TTActivityComponentView extension which extends of ScrollView
 */
public class TTActivityComponentView extends FullDocumentView {

    private final ThemedReactContext reactContext;

    public TTActivityComponentView(ThemedReactContext context) {
        super(context);
        reactContext = context;
    }

    /**
     * Measures and lays out the view again with its current size and position
     */
    private final Runnable measureRunnable = new Runnable() {
        @Override
        public void run() {
            // Exact specs keep the current width and height, so only the content inside is
            // measured again.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Sends the scroll ended event once the bottom of the last child is reached
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Requires at least one child; with none, view is null and the next line throws.
        View view = getChildAt(getChildCount() - 1);
        // Distance from the visible bottom to the last child's bottom, e.g. child bottom 2000,
        // height 800, scrollY 1200 gives 0. The event fires only on an exact zero, and again each
        // time scrolling lands there.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        if (diff == 0) {
            reactContext.getJSModule(RCTEventEmitter.class)
                    .receiveEvent(getId(), ViewEvent.ON_SCROLL_ENDED.toString(), null);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting queues the re-measure until after this call returns, so it uses the bounds in
        // effect at that time.
        post(measureRunnable);
    }
}
