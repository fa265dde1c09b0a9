package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's servers, which can't be had here (README). One HTTP server on 127.0.0.1
 * answers every path the three generations call: ApiA (NetworkHelper), ApiB (HttpManager and the
 * Retrofit paths), ApiZ (com-pyb). Each keeps its own state in memory and computes its answers from
 * that state, the request and seed.json beside this file.
 *
 * Run alone: java -cp ... server.StubServer [port]
 */
public class StubServer {

    /** One request: method, path, and the parameters of its query string and form body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A raw answer; any other object a handler returns is sent as JSON (a String as it is). */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    /** The app's push service (JPush): a message for a user (phone), its text and its extras (a JSON object as text). */
    public interface Push {
        void send(String phone, String message, String extras);
    }

    /** Where pushes go besides the log: nowhere when run alone; TestServer hands them to the app's JPush stand-in. */
    public volatile Push push = (phone, message, extras) -> { };
    /** Requests being answered and pushes not yet sent (tests end only when there are none). */
    public final AtomicInteger busy = new AtomicInteger();
    /** The sign-ins of both generations' accounts (token to phone): each generation's calls accept the other's. */
    public final Map<String, String> signIns = new ConcurrentHashMap<>();
    /** The accounts both generations sign in to (phone to password), the seed users among them. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();

    /** The seed data, read from seed.json beside this class. */
    public final JsonObject seed;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;

    public StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ApiA.register(this);
        ApiB.register(this);
        ApiZ.register(this);
    }

    /** Answers requests to exactly this path. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers requests to every path under this prefix that has no exact route. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's root, e.g. http://127.0.0.1:8080, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (request.path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            Object answer = handler == null ? null : handler.handle(request);
            if (handler == null) {
                response = new Response(404, "text/plain", ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Response) {
                response = (Response) answer;
            } else {
                String json = answer instanceof String ? (String) answer : GSON.toJson(answer);
                response = new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
            System.out.println("[server] " + request.method + " " + request.path + " " + request.params.keySet() + " -> " + response.status);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        request.body = body.toByteArray();
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/form-data")) {
            decodeMultipart(request, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return request;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void decodeMultipart(Request request, String boundary) {
        // ISO-8859-1 keeps one char per byte, so offsets in the string are offsets in the body.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int headersStart = at + delimiter.length() + 2;
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            int next = body.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = body.substring(headersStart, headersEnd);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] content = body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.files.put(name, content);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    /** An answer's object: keys and values in turn, in that order. */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** MD5 of the text's UTF-8 bytes, as lower-case hex. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
