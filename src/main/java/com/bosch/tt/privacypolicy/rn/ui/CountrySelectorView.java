package com.bosch.tt.privacypolicy.rn.ui;

import android.content.Context;

import app.ui.view.CountryPickerView;

/**
 * CountryPickerView extension which re-measures itself after each layout request
 */
public class CountrySelectorView extends CountryPickerView {

    public CountrySelectorView(Context context) {
        super(context);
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

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting queues the re-measure until after this call returns, so it uses the bounds in
        // effect at that time.
        post(measureRunnable);
    }
}
