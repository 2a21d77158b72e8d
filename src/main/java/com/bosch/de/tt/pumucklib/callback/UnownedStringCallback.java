package com.bosch.de.tt.pumucklib.callback;

import com.bosch.de.tt.puk.StringCallback;

/**
 * Implements a StringCallback that does not take ownership of the memory pointer that was
 * provided in parameter {@link #handle(String)}.
 *
 * @see #onResult(String)
 */
abstract public class UnownedStringCallback extends StringCallback {

    public UnownedStringCallback() {
        super();
    // Do not take the ownership of result pointer.
    swigReleaseOwnership();
    }

    /**
     * Unlike OwnedStringCallback, ownership is never reclaimed here, so the native side keeps
     * ownership across every handle call.
     */
    @Override
    public final void handle(final String result) {
        onResult(result);
    }

    /**
     * To override by implementers.
     *
     * @param result The result data.
     */
    public abstract void onResult(final String result);
}
