// Stand-in for the native library kobold behind com.bosch.de.tt.kobold.ConnectionApi (a
// Robolectric shadow): in-memory connections made from a connection string of key=value pairs
// separated by ';' (brand and token among them), each with an id; the signal values that set and
// write store; per resource, rdx availability (a value is there), use (someone listens to its
// value) and properties; and listeners with ids, told of changes and, for disconnect, of destroy.
package com.bosch.de.tt.standin;

import static com.bosch.de.tt.standin.ShadowKoboldApi.answer;
import static com.bosch.de.tt.standin.ShadowPukLibWrapperJNI.json;

import com.bosch.de.tt.kobold.ConnectionApi;
import com.bosch.de.tt.kobold.StringCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

@Implements(ConnectionApi.class)
public class ShadowConnectionApi {
  private static final String DISCONNECT = "disconnect";

  private static final class Listener {
    final String kind;
    final String resource;
    final StringCallback callback;

    Listener(String kind, String resource, StringCallback callback) {
      this.kind = kind;
      this.resource = resource;
      this.callback = callback;
    }
  }

  private static final class Connection {
    final String connectionString;
    final Map<String, String> settings = new LinkedHashMap<>();
    final Map<String, String> values = new LinkedHashMap<>();
    final Map<Long, Listener> listeners = new LinkedHashMap<>();

    Connection(String connectionString) {
      this.connectionString = connectionString;
      for (String pair : connectionString.split(";")) {
        String[] keyAndValue = pair.split("=", 2);
        if (keyAndValue.length == 2) {
          settings.put(keyAndValue[0].trim(), keyAndValue[1].trim());
        }
      }
    }

    String setting(String key) {
      String value = settings.get(key);
      if (value == null) {
        throw new IllegalArgumentException("the connection string has no " + key);
      }
      return value;
    }

    boolean used(String resource) {
      return listeners.values().stream().anyMatch(l -> l.kind.equals("value") && l.resource.equals(resource));
    }

    void tell(String kind, String resource, String message) {
      for (Listener listener : listeners.values()) {
        if (listener.kind.equals(kind) && (resource == null || resource.equals(listener.resource))) {
          listener.callback.handleSuccess(message);
        }
      }
    }
  }

  private static final Map<Long, Connection> connections = new LinkedHashMap<>();
  private static long nextConnectionId = 1;
  private static long nextListenerId = 1;

  /** Back to no connections, for a test that needs that. */
  public static synchronized void reset() {
    connections.clear();
    nextConnectionId = 1;
    nextListenerId = 1;
  }

  static synchronized TreeSet<String> signals() {
    TreeSet<String> signals = new TreeSet<>();
    connections.values().forEach(connection -> signals.addAll(connection.values.keySet()));
    return signals;
  }

  private static synchronized Connection connection(long id) {
    Connection connection = connections.get(id);
    if (connection == null) {
      throw new IllegalArgumentException("no connection with id " + id);
    }
    return connection;
  }

  private static String properties(long id, String resource) {
    Connection connection = connection(id);
    return json("resource", resource, "available", connection.values.containsKey(resource),
        "used", connection.used(resource));
  }

  @Implementation
  protected static void create(String connectionString, StringCallback cb) {
    answer(cb, () -> {
      synchronized (ShadowConnectionApi.class) {
        connections.put(nextConnectionId, new Connection(connectionString));
        return String.valueOf(nextConnectionId++);
      }
    });
  }

  @Implementation
  protected static void destroy(long id, StringCallback cb) {
    answer(cb, () -> {
      Connection connection;
      synchronized (ShadowConnectionApi.class) {
        connection = connections.remove(id);
      }
      if (connection == null) {
        throw new IllegalArgumentException("no connection with id " + id);
      }
      connection.tell(DISCONNECT, null, "{\"connection\":" + id + ",\"reason\":\"destroyed\"}");
      return String.valueOf(id);
    });
  }

  @Implementation
  protected static void getBrand(long id, StringCallback cb) {
    answer(cb, () -> connection(id).setting("brand"));
  }

  @Implementation
  protected static void getConnectionString(long id, StringCallback cb) {
    answer(cb, () -> connection(id).connectionString);
  }

  @Implementation
  protected static void getMasterToken(long id, StringCallback cb) {
    answer(cb, () -> connection(id).setting("token"));
  }

  @Implementation
  protected static void getRdxAvailable(long id, String resource, StringCallback cb) {
    answer(cb, () -> String.valueOf(connection(id).values.containsKey(resource)));
  }

  @Implementation
  protected static void getRdxUsed(long id, String resource, StringCallback cb) {
    answer(cb, () -> String.valueOf(connection(id).used(resource)));
  }

  @Implementation
  protected static void getRdxProperties(long id, String resource, StringCallback cb) {
    answer(cb, () -> properties(id, resource));
  }

  @Implementation
  protected static void getSignalValue(long id, String resource, StringCallback cb) {
    answer(cb, () -> {
      String value = connection(id).values.get(resource);
      if (value == null) {
        throw new IllegalArgumentException("no value for " + resource);
      }
      return value;
    });
  }

  private static void store(long id, String resource, String value, StringCallback cb) {
    answer(cb, () -> {
      synchronized (ShadowConnectionApi.class) {
        Connection connection = connection(id);
        boolean available = connection.values.containsKey(resource);
        connection.values.put(resource, value);
        connection.tell("value", resource, value);
        if (!available) {
          connection.tell("rdxAvailable", resource, "true");
        }
        return value;
      }
    });
  }

  @Implementation
  protected static void setSignalValue(long id, String resource, String options, StringCallback cb) {
    store(id, resource, options, cb);
  }

  @Implementation
  protected static void writeSignalValue(long id, String resource, String options, StringCallback cb) {
    store(id, resource, options, cb);
  }

  private static synchronized long register(long id, String kind, String resource, StringCallback cb) {
    Connection connection = connection(id);
    boolean used = connection.used(resource);
    connection.listeners.put(nextListenerId, new Listener(kind, resource, cb));
    if (!used && connection.used(resource)) {
      connection.tell("rdxUsed", resource, "true");
    }
    return nextListenerId++;
  }

  @Implementation
  protected static long registerDisconnectListener(long id, StringCallback cb) {
    return register(id, DISCONNECT, null, cb);
  }

  @Implementation
  protected static long registerRdxAvailableListener(long id, String resource, StringCallback cb) {
    return register(id, "rdxAvailable", resource, cb);
  }

  @Implementation
  protected static long registerRdxUsedListener(long id, String resource, StringCallback cb) {
    return register(id, "rdxUsed", resource, cb);
  }

  @Implementation
  protected static long registerValueListener(long id, String resource, StringCallback cb) {
    return register(id, "value", resource, cb);
  }

  @Implementation
  protected static synchronized void removeListener(long connectionId, long listenerId) {
    Connection connection = connection(connectionId);
    Listener listener = connection.listeners.remove(listenerId);
    if (listener == null) {
      throw new IllegalArgumentException("no listener with id " + listenerId);
    }
    if (listener.kind.equals("value") && !connection.used(listener.resource)) {
      connection.tell("rdxUsed", listener.resource, "false");
    }
  }
}
