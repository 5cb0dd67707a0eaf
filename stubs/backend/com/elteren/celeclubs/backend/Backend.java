/*
 * STAND-IN for the app's REST server (which can't be had). A small HTTP server on the loopback
 * address (JDK com.sun.net.httpserver) that answers the app's Retrofit calls
 * (networking/ApiInterfaces) by their path and their "method" field, from in-memory state
 * (BackendState) seeded from src/test/resources/backend/seed.json. It also serves the files it
 * keeps (/media/…), static and blog pages (/pages/…) and the status of live streams (/live/…).
 * OTPs are written to System.out. Billing is a stand-in that never takes a payment.
 *
 * Use: Backend b = new Backend(0); b.start(); point the app's test_base_url setting at
 * b.getBaseUrl(); read b.state().getLastOtp(msisdn); b.stop().
 */
package com.elteren.celeclubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** Answers one request; returns the body fields beside the envelope. */
    public interface Handler {
        Map<String, Object> handle(Request request) throws Exception;
    }

    private static class Route {
        boolean needsSession;
        Handler handler;
    }

    private final int mPort;
    private final BackendState mState;
    private final Map<String, Map<String, Route>> mRoutes = new LinkedHashMap<>();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer mServer;
    private ExecutorService mExecutor;

    /** @param port the port to listen on, 0 for a free one */
    public Backend(int port) throws IOException {
        mPort = port;
        mState = new BackendState(Files.createTempDirectory("backend-media").toFile());
        try (InputStream seed = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (seed == null) throw new IOException("seed /backend/seed.json not on the class path");
            mState.load(seed);
        }
        new AccountApi(mState).register(this);
        new ContentApi(mState).register(this);
        new FanClubApi(mState).register(this);
        new BillingApi(mState).register(this);
        new StreamApi(mState).register(this);
    }

    /** Adds the handler of a path and method ("*" = any other method of that path). */
    void route(String path, String method, boolean needsSession, Handler handler) {
        Route route = new Route();
        route.needsSession = needsSession;
        route.handler = handler;
        Map<String, Route> byMethod = mRoutes.get(path);
        if (byMethod == null) mRoutes.put(path, byMethod = new HashMap<>());
        byMethod.put(method, route);
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
        mServer.start();
        log("listening on " + getBaseUrl());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The base URL for the app's test_base_url setting, ending with "/". */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/";
    }

    /** Stops the server and deletes the files it kept. */
    public void stop() {
        if (mServer != null) mServer.stop(0);
        if (mExecutor != null) mExecutor.shutdownNow();
        File[] files = mState.mediaDir.listFiles();
        if (files != null) for (File file : files) file.delete();
        mState.mediaDir.delete();
    }

    public BackendState state() {
        return mState;
    }

    /** Port of the chat (XMPP) server handed out with streams; its host is state().chatDomain. */
    public void setChatPort(int port) {
        mState.chatPort = port;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && serveFile(exchange, path)) return;
            answerApi(exchange, path);
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace(System.out);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Files kept (/media/…), pages (/pages/…) and live-stream status (/live/…); false for API paths. */
    private boolean serveFile(HttpExchange exchange, String path) throws IOException {
        int media = path.indexOf("/media/"), pages = path.indexOf("/pages/"), live = path.indexOf("/live/");
        if (media < 0 && pages < 0 && live < 0) return false;
        byte[] body = null;
        String type = "text/plain";
        if (media >= 0) {
            File file = new File(mState.mediaDir, path.substring(media + 7));
            String name = file.getName();
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                    : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            if (file.isFile() && file.getParentFile().equals(mState.mediaDir)) body = Files.readAllBytes(file.toPath());
        } else {
            String text;
            synchronized (mState) {
                text = pages >= 0 ? ContentApi.page(mState, path.substring(pages + 7)) : StreamApi.liveStatus(mState, path.substring(live + 6));
            }
            if (pages >= 0) type = "text/html; charset=utf-8";
            if (text != null) body = text.getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, type, body);
        return true;
    }

    private void answerApi(HttpExchange exchange, String path) throws Exception {
        Map<String, String> fields = Request.parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, Request.Upload> files = new HashMap<>();
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                Request.parseMultipart(body, boundary, fields, files);
            } else {
                fields.putAll(Request.parseForm(new String(body, StandardCharsets.UTF_8)));
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
        String tag = exchange.getRequestHeaders().getFirst("header_tag");
        Request request = new Request(path, host, tag, fields, files);

        Map<String, Object> answer = new LinkedHashMap<>();
        String apiPath = null;
        for (String known : mRoutes.keySet()) {
            if ((path.equals("/" + known) || path.endsWith("/" + known)) && (apiPath == null || known.length() > apiPath.length()))
                apiPath = known;
        }
        Route route = null;
        if (apiPath != null) {
            route = mRoutes.get(apiPath).get(request.method);
            if (route == null) route = mRoutes.get(apiPath).get("*");
        }
        synchronized (mState) {
            String userId = mState.sessions.get(request.get("session_id"));
            if (userId != null && (request.get("user_id").isEmpty() || request.get("user_id").equals(userId)))
                request.user = mState.users.get(userId);
            try {
                if (route == null)
                    throw new Request.ApiException("0", "Unknown request " + path + " method " + request.method);
                if (route.needsSession && request.user == null)
                    throw new Request.ApiException("-1", "Your session has expired. Please log in again.");
                answer.put("success_code", "1");
                answer.put("api_name", request.method);
                Map<String, Object> body = route.handler.handle(request);
                if (body != null) answer.putAll(body);
            } catch (Request.ApiException e) {
                answer.clear();
                answer.put("success_code", e.code);
                answer.put("user_message", e.getMessage());
                answer.put("api_name", request.method);
            }
        }
        log(exchange.getRequestMethod() + " " + path + " method=" + request.method + " tag=" + tag
                + " -> " + answer.get("success_code") + (answer.containsKey("user_message") ? " (" + answer.get("user_message") + ")" : ""));
        if (tag != null) exchange.getResponseHeaders().set("header_tag", tag);
        send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
