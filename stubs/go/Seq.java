// Stand-in for the gomobile runtime's go.Seq of the gateway library: it counts the references that
// Java proxies hold on objects of the library's other side.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
  /** A Java object that stands for an object of the other side, by its reference number. */
  public interface Proxy {
    int incRefnum();
  }

  private static final Map<Integer, Integer> references = new HashMap<>();

  /** Loading this class is all that touch does. */
  public static void touch() {}

  public static synchronized void trackGoRef(int refnum, Proxy proxy) {
    references.putIfAbsent(refnum, 1);
  }

  public static synchronized void incGoRef(int refnum, Proxy proxy) {
    references.merge(refnum, 1, Integer::sum);
  }
}
