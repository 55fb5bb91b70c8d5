/*
 * Stand-in for the pjzs back-end that com.zx.pjzs.api.ApiStores talks to (the real server can't be had).
 * It keeps its state in memory and computes every reply from it. Start: see the README (main below).
 */
package com.zx.pjzs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Backend {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A path's work: returns the envelope's results, or throws Fail. */
    public interface Route { Object handle(Req r) throws Exception; }

    public final Store store = new Store();
    public final Accounts accounts;
    public final Content content;
    public final Templates templates;
    public final Blacklist blacklist;
    public final Orders orders;
    public final ScanMember scanMember;
    public final Sends sends;
    public final Storage storage;
    public final Takes takes;
    public final Awards awards;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private HttpServer server;

    public Backend() {
        accounts = new Accounts(this);
        content = new Content(this);
        templates = new Templates(this);
        blacklist = new Blacklist(this);
        orders = new Orders(this);
        scanMember = new ScanMember(this);
        sends = new Sends(this);
        storage = new Storage(this);
        takes = new Takes(this);
        awards = new Awards(this);
    }

    /** A path that needs a valid bearer token (1401 otherwise). */
    public void route(String path, Route route) { routes.put(path, route); }

    /** A path that works without a token (login). */
    public void open(String path, Route route) { routes.put(path, route); open.add(path); }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        // Bound to the loopback address, so unlike the real server it answers only callers on the
        // same machine.
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        Backend b = start(Integer.getInteger("pjzs.port", 8080));
        System.out.println("pjzs back-end stand-in at " + b.url() + " (run the app with -Dpjzs.host=" + b.url() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/web/") && path.endsWith(".png")) { // a picture it holds, e.g. the invitation's share picture
                reply(ex, 200, "image/png", Backend.class.getResourceAsStream(path.substring(5)).readAllBytes());
                return;
            }
            if (path.startsWith("/web/")) {
                // Every other /web/ path gets a one-line placeholder page instead of the real
                // site's tutorial and invitation pages.
                reply(ex, 200, "text/html", "<html><body><h3>" + path + "</h3><p>A page of the pjzs back-end stand-in.</p></body></html>");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                reply(ex, 404, "text/plain", "Not Found");
                return;
            }
            Req r = parse(ex, path);
            JsonObject env = new JsonObject();
            synchronized (store) {
                try {
                    if (!open.contains(path)) r.user = store.byToken(r.token);
                    env.add("results", GSON.toJsonTree(route.handle(r)));
                    env.addProperty("errorCode", 0);
                    env.addProperty("errorStr", "");
                    if (r.endMark != null) env.addProperty("endMark", r.endMark);
                    if (r.newToken != null) env.addProperty("token", r.newToken);
                } catch (Fail f) {
                    env = new JsonObject();
                    env.addProperty("errorCode", f.code);
                    env.addProperty("errorStr", f.getMessage());
                }
            }
            reply(ex, 200, "application/json; charset=UTF-8", env.toString());
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.token = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim();
        form(r.params, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isEmpty()) {
            r.body = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet())
                if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
        } else {
            form(r.params, body);
        }
        return r;
    }

    private static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
