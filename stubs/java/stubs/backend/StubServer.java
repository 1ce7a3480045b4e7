/*
 * Stand-in for the app's backend (its web services can't be had): a small HTTP server on the JDK's
 * own com.sun.net.httpserver. It answers the services the app calls (common/network/WebConstant and
 * the services' own URLs), computing each answer from the request and from its data folder
 * (stubs/data: tenant, users, products with their content, notifications, assessments, filters, a
 * course), and keeps what the app sends (annotations, favourites, settings) while it runs.
 * A file reply answers "Range: bytes=N-" with 206 and the rest, as a resumed download asks.
 * Sign-in providers are not rebuilt: the token service accepts the provider codes listed in
 * tenant.json "ssoCodes" as the provider would hand them back, and a plain stand-in page for each
 * provider (/sso/...) sends the user back to the app's sign-in link with one.
 *
 * Start: StubServer.start(port) / stop(), or main [port] (else -Dstub.port, default 8089).
 * Data: -Dstub.data, default stubs/data under the working folder (the project root).
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A reply that is not JSON: a file, a page, or an HTTP status. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Raw status(int status, String text) {
            return new Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** Where a redirect sends the browser (its Location), or null. */
        String location;

        static Raw redirect(String to) {
            Raw raw = new Raw(302, "text/plain; charset=utf-8", to.getBytes(StandardCharsets.UTF_8));
            raw.location = to;
            return raw;
        }
    }

    /** One request: method, path, decoded query, body and headers. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final String body;
        final byte[] raw;
        final HttpExchange exchange;

        Req(HttpExchange exchange, byte[] raw) {
            this.exchange = exchange;
            this.raw = raw;
            this.method = exchange.getRequestMethod();
            java.net.URI uri = exchange.getRequestURI();
            // A request line such as "//auth-server/v1/..." reads as an authority: keep it as path.
            String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            this.path = rawPath.replaceAll("/{2,}", "/");
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = new String(raw, StandardCharsets.UTF_8);
        }

        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** Host and port the app used to reach the server: every address handed out uses it. */
        String host() {
            String host = header("Host");
            return host.isEmpty() ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host;
        }

        /** The first file of a multipart body, or the whole body when it is not multipart. */
        byte[] file() {
            String type = header("Content-Type");
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return raw;
            }
            byte[] boundary = ("\r\n--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename="));
            if (start < 0) {
                return new byte[0];
            }
            start += 4;
            int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
            return java.util.Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end);
        }

        /** The request body as a JSON object; empty when there is none. */
        @SuppressWarnings("unchecked")
        Map<String, Object> json() {
            if (body.trim().startsWith("{")) {
                return (Map<String, Object>) Json.parse(body);
            }
            return new LinkedHashMap<>();
        }
    }

    interface Route {
        Object handle(Req req) throws Exception;
    }

    private final HttpServer http;
    final Data data;
    private final Services services;
    private final List<Object[]> routes = new ArrayList<>();

    private StubServer(int port, Path dataDir) throws IOException {
        data = new Data(dataDir);
        services = new Services(data);
        services.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts the server on 127.0.0.1 at the port (0 picks a free one) with the data folder. */
    public static StubServer start(int port) throws IOException {
        String dir = System.getProperty("stub.data", "stubs/data");
        StubServer server = new StubServer(port, Paths.get(dir).toAbsolutePath());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        StubServer server = start(port);
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + " with data " + server.data.dir);
    }

    /** Exact path, or a path prefix when it ends with '/'. Method "*" takes any. */
    void on(String method, String path, Route route) {
        routes.add(new Object[]{method, path, route});
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Req req = new Req(exchange, readAll(exchange.getRequestBody()));
            Object result = Raw.status(404, "No such service: " + req.path);
            for (Object[] r : routes) {
                String method = (String) r[0];
                String path = (String) r[1];
                boolean pathMatches = path.endsWith("/") ? req.path.startsWith(path) : req.path.equals(path);
                if (pathMatches && (method.equals("*") || method.equalsIgnoreCase(req.method))) {
                    result = ((Route) r[2]).handle(req);
                    break;
                }
            }
            send(exchange, result);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Raw.status(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Object result) throws IOException {
        Raw raw = result instanceof Raw ? (Raw) result
                : new Raw(200, "application/json; charset=utf-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (result instanceof Raw && raw.status == 200 && range != null && range.matches("bytes=\\d+-")) {
            // A resumed download ("bytes=N-"): the bytes from N on, or 416 when the client has them all.
            long from = Long.parseLong(range.substring(6, range.length() - 1));
            int total = raw.bytes.length;
            if (from >= total) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                raw = Raw.status(416, "Range not satisfiable");
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
                raw = new Raw(206, raw.type, java.util.Arrays.copyOfRange(raw.bytes, (int) from, total));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        if (raw.location != null) {
            exchange.getResponseHeaders().set("Location", raw.location);
        }
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.sendResponseHeaders(raw.status, -1);
            return;
        }
        exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> query = new ConcurrentHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.putIfAbsent(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                query.putIfAbsent(key, value);
            }
        }
        return query;
    }

    static byte[] read(Path path) throws IOException {
        return Files.readAllBytes(path);
    }
}
