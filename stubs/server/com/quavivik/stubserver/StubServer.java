package com.quavivik.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own backend, which cannot be had. One small HTTP server on a free
 * loopback port, run in-process by the tests and the launcher (StubServerListener). It serves the
 * endpoints the app calls; every answer is computed from the request and its own store, which is
 * seeded from stubs/server/seed.json and each area's stubs/server/seed-*.json. Starting it sets the system property
 * {@value #HOST_PROPERTY}, the one setting the app's HTTP clients read in place of the hosts that
 * the code names. Each area adds its endpoints in a class of its own, registered in
 * {@link #start()}.
 */
public final class StubServer {

    public static final String HOST_PROPERTY = "quavivik.api.host";
    public static final Gson GSON = new Gson();

    /** The store: seeded from the data file, changed by the requests. */
    public static final JsonObject STORE = new JsonObject();

    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM and returns its base URL, e.g. http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            // seed.json and each area's seed-<area>.json (distinct top-level keys)
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get("stubs/server"))) {
                for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
                    if (file.getFileName().toString().matches("seed(-.*)?\\.json")) {
                        seed(file);
                    }
                }
            }
            // Each area's endpoints:
            DoraemonEndpoints.register();
            InviteSearchEndpoints.register();
            MenuEndpoints.register();
            BarrageEndpoints.register();
            OcsEndpoints.register();
            OcsDownloadEndpoints.register();
            OcsMediaEndpoints.register();
            HstaskEndpoints.register();
            BrowserEndpoints.register();
            PackageFileEndpoints.register();
            ShelfEndpoints.register();
            LessonEndpoints.register();
            SubtaskEndpoints.register();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::serve);
            server.start();
            System.setProperty(HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(HOST_PROPERTY);
    }

    /** Registers an endpoint: method ("GET", "POST", or "*") and a regular expression for the path. */
    public static void route(String method, String pathRegex, Route route) {
        ROUTES.add(new Object[]{method, Pattern.compile(pathRegex), route});
    }

    private static void seed(java.nio.file.Path file) throws IOException {
        if (Files.exists(file)) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                STORE.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Response response = Response.json(404, error(404, "no such endpoint: " + request.method + " " + request.path));
        synchronized (STORE) {
            for (Object[] route : ROUTES) {
                if (!"*".equals(route[0]) && !request.method.equals(route[0])) {
                    continue;
                }
                Matcher matcher = ((Pattern) route[1]).matcher(request.path);
                if (matcher.matches()) {
                    request.matcher = matcher;
                    try {
                        response = ((Route) route[2]).handle(request);
                    } catch (RuntimeException e) {
                        response = Response.json(500, error(500, String.valueOf(e)));
                    }
                    break;
                }
            }
        }
        byte[] body = response.body;
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The usual error body of the backend: {"code": code, "message": message}. */
    public static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    /** The id of the user whose token the request carries (Pragma-Token), or null. */
    public static Long caller(Request request) {
        String token = request.header("Pragma-Token");
        for (JsonElement user : STORE.getAsJsonObject("invitations").getAsJsonArray("users")) {
            if (token != null && token.equals(user.getAsJsonObject().get("token").getAsString())) {
                return user.getAsJsonObject().get("id").getAsLong();
            }
        }
        return null;
    }

    public interface Route {
        Response handle(Request request);
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        public Matcher matcher;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                parseForm(raw, query);
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
        }

        /** A group of the path's regular expression. */
        public String group(int index) {
            return matcher.group(index);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as JSON, or the form fields of a form body. */
        public JsonObject json() {
            String text = body.trim();
            if (text.startsWith("{")) {
                return JsonParser.parseString(text).getAsJsonObject();
            }
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(text, form);
            return GSON.toJsonTree(form).getAsJsonObject();
        }

        private static void parseForm(String raw, Map<String, String> into) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, JsonElement json) {
            return bytes(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        /** Any other body: a file, a text, an XML document. */
        public static Response bytes(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }

        public static Response ok(JsonElement json) {
            return json(200, json);
        }

        /** Adds a response header. */
        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
