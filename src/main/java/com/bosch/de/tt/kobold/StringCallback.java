/*
 * Receives native outcomes as a success string or an error string.
 */
package com.bosch.de.tt.kobold;

public interface StringCallback {
    void handleSuccess(String result);

    void handleError(String error);
}
