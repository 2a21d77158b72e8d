/*
 * Callback that receives a result string together with an exception, for operations that produce a
 * value.
 */
package com.bosch.tt.eder.async;

public interface StringCallback {
    void handle(java.lang.String result, java.lang.Exception err);
}
