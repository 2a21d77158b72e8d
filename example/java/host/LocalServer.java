package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.zip.CRC32;

/**
 * The example host's small HTTP server on 127.0.0.1, standing for the servers the HTTP client
 * reaches. It prints a line per request and answers:
 * <ul>
 *   <li>/status/CODE with that status;</li>
 *   <li>/upload by keeping the body after the bodies before it (their size and CRC-32 printed);</li>
 *   <li>/datalog/RECORD/CHUNK with the text "record RECORD chunk CHUNK";</li>
 *   <li>/software-artifacts/ID/file with the text "artifact ID", 401 without a bearer token and
 *   404 for an ID that has "missing" in it;</li>
 *   <li>/slow/... like ... after 300 ms;</li>
 *   <li>/fail-after/N/... like ... for the first N such requests, then with status 500;</li>
 *   <li>anything else by echoing the request's body, with its method in X-Echo-Method and its
 *   X-Test header in X-Echo-Test.</li>
 * </ul>
 */
public class LocalServer {
  private final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();

  private int failAfterCount;

  /** Starts the server on the port, or on a free one for 0, and gives the port. */
  public static int start(int port, Consumer<String> out) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    LocalServer handler = new LocalServer();
    server.createContext("/", exchange -> handler.handle(exchange, out));
    server.start();
    return server.getAddress().getPort();
  }

  private synchronized void handle(HttpExchange exchange, Consumer<String> out) throws IOException {
    String path = exchange.getRequestURI().getPath();
    byte[] body = exchange.getRequestBody().readAllBytes();
    String line = "server " + exchange.getRequestMethod() + " " + path + " bytes=" + body.length;
    if (path.startsWith("/slow/")) {
      path = path.substring("/slow".length());
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    int status = 200;
    byte[] answer = body;
    if (path.startsWith("/fail-after/")) {
      String[] countAndRest = path.substring("/fail-after/".length()).split("/", 2);
      path = "/" + countAndRest[1];
      if (++failAfterCount > Integer.parseInt(countAndRest[0])) {
        path = "/status/500";
      }
    }
    if (path.startsWith("/status/")) {
      status = Integer.parseInt(path.substring("/status/".length()));
      answer = ("status " + status).getBytes(StandardCharsets.UTF_8);
    } else if (path.startsWith("/upload")) {
      uploaded.write(body);
      CRC32 crc = new CRC32();
      crc.update(uploaded.toByteArray());
      line += " range=" + exchange.getRequestHeaders().getFirst("Content-Range")
          + " received=" + uploaded.size() + " crc32=" + Long.toHexString(crc.getValue());
    } else if (path.startsWith("/software-artifacts/")) {
      String[] segments = exchange.getRequestURI().getRawPath().split("/");
      String id = URLDecoder.decode(segments[2], StandardCharsets.UTF_8);
      String authorization = exchange.getRequestHeaders().getFirst("Authorization");
      status = authorization == null || !authorization.startsWith("Bearer ") ? 401 : id.contains("missing") ? 404 : 200;
      answer = (status == 200 ? "artifact " + id : "status " + status).getBytes(StandardCharsets.UTF_8);
    } else if (path.startsWith("/datalog/")) {
      String[] recordAndChunk = path.substring("/datalog/".length()).split("/");
      answer = ("record " + recordAndChunk[0] + " chunk " + recordAndChunk[1]).getBytes(StandardCharsets.UTF_8);
    } else {
      exchange.getResponseHeaders().add("X-Echo-Method", exchange.getRequestMethod());
      String test = exchange.getRequestHeaders().getFirst("X-Test");
      if (test != null) {
        exchange.getResponseHeaders().add("X-Echo-Test", test);
      }
    }
    out.accept(line);
    boolean empty = exchange.getRequestMethod().equals("HEAD") || answer.length == 0;
    exchange.sendResponseHeaders(status, empty ? -1 : answer.length);
    try (OutputStream response = exchange.getResponseBody()) {
      if (!empty) {
        response.write(answer);
      }
    }
  }
}
