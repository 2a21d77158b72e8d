/*
 * Releases SWIG ownership on construction and retakes it once the result is handled, so native
 * code holds the callback until then.
 */
package com.bosch.de.tt.pumucklib.callback;

import com.bosch.de.tt.puk.StringCallback;

public abstract class OwnedStringCallback extends StringCallback {

    public OwnedStringCallback() {
        // Release memory ownership.
        super();
        swigReleaseOwnership();
    }

    @Override
    public final void handle(final String result) {
        // Ownership is retaken only after onResult returns; if it throws, ownership stays
        // released.
        onResult(result);

        // Take memory ownership.
        swigTakeOwnership();
    }

    public abstract void onResult(final String result);
}
