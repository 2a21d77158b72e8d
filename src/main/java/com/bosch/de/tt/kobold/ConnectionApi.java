/*
 * Declares the native library's connection calls as static native methods, and the private
 * constructor keeps the class from being instantiated. Most calls take a long connection id and
 * pass their outcome to the given StringCallback as a success or error string instead of returning
 * it. create is the only call that takes a connection string and no id.
 */
package com.bosch.de.tt.kobold;

public final class ConnectionApi {

    private ConnectionApi() {
    }

    public static native void create(String connectionString, StringCallback cb);

    public static native void destroy(long id, StringCallback cb);

    public static native void getBrand(long id, StringCallback cb);

    public static native void getConnectionString(long id, StringCallback cb);

    public static native void getMasterToken(long id, StringCallback cb);

    public static native void getRdxAvailable(long id, String resource, StringCallback cb);

    public static native void getRdxProperties(long id, String resource, StringCallback cb);

    public static native void getRdxUsed(long id, String resource, StringCallback cb);

    /**
     * Unlike the getters, the four register methods return a long directly as well as taking a
     * callback, while removeListener takes two longs and no callback.
     */
    public static native long registerDisconnectListener(long id, StringCallback cb);

    public static native long registerRdxAvailableListener(long id, String resource, StringCallback cb);

    public static native long registerRdxUsedListener(long id, String resource, StringCallback cb);

    public static native long registerValueListener(long id, String resource, StringCallback cb);

    public static native void getSignalValue(long id, String resource, StringCallback cb);

    public static native void setSignalValue(long id, String resource, String options, StringCallback cb);

    public static native void removeListener(long connectionId, long listenerId);

    public static native void writeSignalValue(long id, String resource, String options, StringCallback cb);
}
