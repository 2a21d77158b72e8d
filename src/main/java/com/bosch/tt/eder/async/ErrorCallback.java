/*
 * Completion callback that receives only an exception, for operations that produce no value.
 */
package com.bosch.tt.eder.async;

public interface ErrorCallback {
    void handle(java.lang.Exception err);
}
