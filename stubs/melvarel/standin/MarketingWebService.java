// Stand-in for the marketing web service that the SDK (com.melvarel.sdk) talks to, whose base URL
// (".../MobilePush/api") ERApplication sets. The real one cannot be reached here. This one is a
// com.sun.net.httpserver.HttpServer on 127.0.0.1 with an ephemeral port and the same base path,
// doing the real work on its own store:
//   POST /Devices/Register  creates a device (or, with a known DeviceID, updates it) -> {"Id":"..."}
//   POST /Events/{id}       stores the event body for that device                    -> 201
//   GET  /Devices/{id}      the device's encryption key                              -> {"EncryptionKey":"..."}
//   GET  /IAM/{id}, /IAC/{id} the in-app messages / contents held for that device    -> [ ... ]
// Every request carries "Authorization: bearer <JWT>": HS256 signed with the client's private key
// (UTF-8 bytes), aud = a known client id, url = the exact request URL, method = the request
// method, and nbf <= now <= exp. A bad or missing one gets 401; an unknown device 404; errors
// carry {"description": ...}. The store holds only what was put through the calls below (by a
// test or a start command): addClient, putInAppMessage/putInAppContent, setEncryptionKey,
// failNext (the next answers are a given 5xx), and devices()/events() to read what the SDK sent.
package melvarel.standin;

import com.google.gson.JsonArray;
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MarketingWebService {
    public static final String BASE_PATH = "/MobilePush/api";

    private static MarketingWebService shared;

    private final HttpServer server;
    private final Map<String, String> clientKeys = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> events = new LinkedHashMap<>();
    private final Map<String, String> encryptionKeys = new LinkedHashMap<>();
    private final Map<String, JsonArray> inAppMessages = new LinkedHashMap<>();
    private final Map<String, JsonArray> inAppContents = new LinkedHashMap<>();
    private int failCount;
    private int failStatus;
    private int refused;
    private int inProgress;
    private long lastActivity;

    /** Starts a server that accepts the requests of the client with this id and private key */
    public MarketingWebService(String clientId, String privateKey) throws IOException {
        addClient(clientId, privateKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + "/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "marketing-web-service");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** One server per process, started on the first call, for this client (more: addClient) */
    public static synchronized MarketingWebService startShared(String clientId, String privateKey) throws IOException {
        if (shared == null) {
            shared = new MarketingWebService(clientId, privateKey);
        }
        return shared;
    }

    /** The base URL to give the SDK, e.g. http://127.0.0.1:41234/MobilePush/api */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Accepts the requests of one more client, signed with its private key */
    public synchronized void addClient(String clientId, String privateKey) {
        clientKeys.put(clientId, privateKey);
    }

    /** Holds an in-app message (a JSON object, as GET /IAM answers it) for the device */
    public synchronized void putInAppMessage(String deviceId, String messageJson) {
        inAppMessages.computeIfAbsent(deviceId, k -> new JsonArray()).add(JsonParser.parseString(messageJson));
    }

    /** Holds an in-app content (a JSON object, as GET /IAC answers it) for the device */
    public synchronized void putInAppContent(String deviceId, String contentJson) {
        inAppContents.computeIfAbsent(deviceId, k -> new JsonArray()).add(JsonParser.parseString(contentJson));
    }

    /** Sets the key GET /Devices/{id} answers for the device */
    public synchronized void setEncryptionKey(String deviceId, String key) {
        encryptionKeys.put(deviceId, key);
    }

    /** The next `count` requests with a valid token are answered with this status (e.g. 500) */
    public synchronized void failNext(int count, int status) {
        failCount = count;
        failStatus = status;
    }

    /** The registered devices by id, with the fields of their last SetInfo */
    public synchronized Map<String, JsonObject> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** The events stored for the device, oldest first */
    public synchronized List<JsonObject> events(String deviceId) {
        return new ArrayList<>(events.getOrDefault(deviceId, new ArrayList<>()));
    }

    /** How many requests were refused for a bad token */
    public synchronized int refusedCount() {
        return refused;
    }

    /** True when no request is being answered and none came in the last `millis` ms */
    public synchronized boolean quietFor(long millis) {
        return inProgress == 0 && System.currentTimeMillis() - lastActivity >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            inProgress++;
            lastActivity = System.currentTimeMillis();
        }
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            String body = read(exchange.getRequestBody());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + exchange.getRequestURI();
            String problem = checkToken(exchange.getRequestHeaders().getFirst("Authorization"), url, method);
            synchronized (this) {
                if (problem != null) {
                    refused++;
                    answer(exchange, 401, error(problem));
                } else if (failCount > 0) {
                    failCount--;
                    answer(exchange, failStatus, error("Service unavailable"));
                } else {
                    route(exchange, method, path, body);
                }
            }
        } catch (Exception e) {
            try {
                answer(exchange, 400, error(String.valueOf(e.getMessage())));
            } catch (IOException ignored) {
                // the answer had already been sent
            }
        } finally {
            exchange.close();
            synchronized (this) {
                inProgress--;
                lastActivity = System.currentTimeMillis();
            }
        }
    }

    private void route(HttpExchange exchange, String method, String path, String body) throws IOException {
        String[] parts = path.split("/");
        // parts[0] is "" (the path starts with "/")
        if (method.equals("POST") && path.equals("/Devices/Register")) {
            JsonObject info = JsonParser.parseString(body).getAsJsonObject();
            JsonElement given = info.get("DeviceID");
            String id = given != null && !given.isJsonNull() ? given.getAsString() : "";
            if (!devices.containsKey(id)) {
                id = UUID.randomUUID().toString();
                devices.put(id, new JsonObject());
            }
            for (Map.Entry<String, JsonElement> field : info.entrySet()) {
                devices.get(id).add(field.getKey(), field.getValue());
            }
            JsonObject result = new JsonObject();
            result.addProperty("Id", id);
            answer(exchange, 200, result.toString());
        } else if (parts.length != 3) {
            answer(exchange, 404, error("Unknown path " + path));
        } else if (!devices.containsKey(parts[2])) {
            answer(exchange, 404, error("Unknown device " + parts[2]));
        } else if (method.equals("POST") && parts[1].equals("Events")) {
            events.computeIfAbsent(parts[2], k -> new ArrayList<>()).add(JsonParser.parseString(body).getAsJsonObject());
            answer(exchange, 201, "");
        } else if (method.equals("GET") && parts[1].equals("Devices")) {
            JsonObject result = new JsonObject();
            result.addProperty("EncryptionKey", encryptionKeys.getOrDefault(parts[2], ""));
            answer(exchange, 200, result.toString());
        } else if (method.equals("GET") && parts[1].equals("IAM")) {
            answer(exchange, 200, inAppMessages.getOrDefault(parts[2], new JsonArray()).toString());
        } else if (method.equals("GET") && parts[1].equals("IAC")) {
            answer(exchange, 200, inAppContents.getOrDefault(parts[2], new JsonArray()).toString());
        } else {
            answer(exchange, 404, error("Unknown path " + method + " " + path));
        }
    }

    /** Null when the token is good, otherwise what is wrong with it */
    private String checkToken(String authorization, String url, String method) throws Exception {
        if (authorization == null || !authorization.toLowerCase().startsWith("bearer ")) {
            return "No bearer token";
        }
        String[] segments = authorization.substring(7).trim().split("\\.");
        if (segments.length != 3) {
            return "Malformed token";
        }
        Base64.Decoder decoder = Base64.getUrlDecoder();
        JsonObject header = JsonParser.parseString(new String(decoder.decode(segments[0]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!header.has("alg") || !"HS256".equals(header.get("alg").getAsString())) {
            return "Unsupported algorithm";
        }
        JsonObject claims = JsonParser.parseString(new String(decoder.decode(segments[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        String privateKey;
        synchronized (this) {
            privateKey = claims.has("aud") && !claims.get("aud").isJsonNull() ? clientKeys.get(claims.get("aud").getAsString()) : null;
        }
        if (privateKey == null) {
            return "Unknown client";
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal((segments[0] + "." + segments[1]).getBytes(StandardCharsets.UTF_8));
        if (!MessageDigest.isEqual(expected, decoder.decode(segments[2]))) {
            return "Bad signature";
        }
        long now = System.currentTimeMillis() / 1000;
        if (!claims.has("url") || !url.equals(claims.get("url").getAsString())) {
            return "Token issued for another URL";
        }
        if (!claims.has("method") || !method.equals(claims.get("method").getAsString())) {
            return "Token issued for another method";
        }
        if (!claims.has("nbf") || !claims.has("exp") || now < claims.get("nbf").getAsLong() || now > claims.get("exp").getAsLong()) {
            return "Token expired or not yet valid";
        }
        return null;
    }

    private static String error(String description) {
        JsonObject result = new JsonObject();
        result.addProperty("description", description);
        return result.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
