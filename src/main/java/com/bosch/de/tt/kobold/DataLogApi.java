/*
 * Declares native data log calls: create takes a string, and the other calls take a long id plus,
 * for the three aggregations, an options string; results go to a StringCallback.
 */
package com.bosch.de.tt.kobold;

public final class DataLogApi {

    private DataLogApi() {
    }

    public static native void create(String datalogString, StringCallback cb);

    public static native void destroy(long id, StringCallback cb);

    public static native void getDiscreteAggregation(long id, String options, StringCallback cb);

    public static native void getErrorAggregation(long id, String options, StringCallback cb);

    public static native void getMetadata(long id, StringCallback cb);

    public static native void getRangeAggregation(long id, String options, StringCallback cb);
}
