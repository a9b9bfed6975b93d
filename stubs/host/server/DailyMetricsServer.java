// Stand-in for the daily-metrics server that DailyMetricsUpload posts to (no such server is reachable
// here). It listens on loopback only, knows the tokens it is started with, and keeps each token's
// metrics by day. Alone: java stubs/host/server/DailyMetricsServer.java PORT TOKEN...
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DailyMetricsServer {
  public static final String PATH = "/api/integrations/daily-metrics";
  private static final Pattern MEMBER = Pattern.compile(
      "\\s*\"([^\"\\\\]*)\"\\s*:\\s*(\"[^\"\\\\]*\"|-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?|true|false|null)\\s*(,|$)");

  private final Set<String> tokens;
  private final Map<String, Map<String, Map<String, String>>> stored = new ConcurrentHashMap<>();
  private final HttpServer server;

  private DailyMetricsServer(int port, Set<String> tokens) throws IOException {
    this.tokens = tokens;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, this::handle);
  }

  /** Starts a server on loopback; port 0 picks a free port. */
  public static DailyMetricsServer start(int port, String... tokens) throws IOException {
    DailyMetricsServer metrics = new DailyMetricsServer(port, new TreeSet<>(Arrays.asList(tokens)));
    metrics.server.start();
    return metrics;
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
  }

  /** What is stored for this token's day, as JSON members in the posted order, or null. */
  public Map<String, String> stored(String token, String day) {
    Map<String, Map<String, String>> days = stored.get(token);
    return days == null ? null : days.get(day);
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    int status;
    if (!"POST".equals(exchange.getRequestMethod())) {
      status = 405;
    } else if (token == null || !tokens.contains(token)) {
      status = 401;
    } else {
      Map<String, String> metrics = parseObject(body);
      String day = metrics == null ? null : metrics.get("day");
      if (day == null || !day.startsWith("\"")) {
        status = 400;
      } else {
        day = day.substring(1, day.length() - 1);
        stored.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).put(day, metrics);
        System.out.println("server stored for " + token + " on " + day + ": " + metrics);
        status = 200;
      }
    }
    byte[] answer = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, answer.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(answer);
    }
  }

  /** The members of a flat JSON object (values kept as JSON text), or null when it is not one. */
  static Map<String, String> parseObject(String text) {
    String inner = text.trim();
    if (!inner.startsWith("{") || !inner.endsWith("}")) {
      return null;
    }
    inner = inner.substring(1, inner.length() - 1);
    Map<String, String> members = new LinkedHashMap<>();
    Matcher matcher = MEMBER.matcher(inner);
    int at = 0;
    while (at < inner.length() && matcher.find(at) && matcher.start() == at) {
      members.put(matcher.group(1), matcher.group(2));
      at = matcher.end();
    }
    return at == inner.length() || inner.isBlank() ? members : null;
  }

  public static void main(String[] args) throws IOException {
    DailyMetricsServer metrics = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    System.out.println("daily-metrics server on " + metrics.url());
  }
}
