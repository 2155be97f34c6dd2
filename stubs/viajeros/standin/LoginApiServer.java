// Stand-in for the app's login web API (app.api.ApiClient posts to it), which cannot be reached
// here. A com.sun.net.httpserver.HttpServer on 127.0.0.1 with an ephemeral port and the API's base
// path, doing the real work on its own store of accounts, filled by the test or the start command
// through addAccount and addSocialId:
//   POST login           {email, password, lang}                          e-mail login
//   POST login/facebook  {id, email, first_name, last_name, name, locale}  Facebook login
//   POST login/google    {sub, email, first_name, last_name, name, locale} Google login
// Each answers {"status", "data", "errors"}: a held account with the right password (or a social
// id linked to an account) gets "success" and new session values erck, sfRemember, the account's
// targetUrl and ID_ER; a wrong password or an unknown e-mail gets "error" and its error list; a
// social id it does not hold gets "success" with only the registerUrl where the account is made.
package viajeros.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class LoginApiServer {
    public static final String BASE_PATH = "/api/app/";
    /** The traveller's site, where targetUrl and registerUrl point. */
    public static final String SITE = "https://app.travelhost.example";

    private static LoginApiServer shared;

    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> socialIds = new LinkedHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();

    private static final class Account {
        final String idEr;
        final String email;
        final String password;

        Account(String idEr, String email, String password) {
            this.idEr = idEr;
            this.email = email;
            this.password = password;
        }
    }

    public LoginApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "login-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** One server per process, started on the first call. */
    public static synchronized LoginApiServer startShared() throws IOException {
        if (shared == null) shared = new LoginApiServer();
        return shared;
    }

    /** The base URL to give the app (system property viajeros.api.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /** Holds an account with this e-mail and password (replacing one with the same e-mail). */
    public synchronized void addAccount(String email, String password) {
        accounts.put(email, new Account(String.valueOf(10000 + accounts.size() + 1), email, password));
    }

    /** Links a social id of "facebook" or "google" to the held account with this e-mail. */
    public synchronized void addSocialId(String provider, String socialId, String email) {
        Account account = accounts.get(email);
        if (account == null) throw new IllegalArgumentException("no account " + email);
        socialIds.put(provider + ":" + socialId, account);
    }

    /** Forgets every account and request. */
    public synchronized void clear() {
        accounts.clear();
        socialIds.clear();
        requests.clear();
    }

    /** The request bodies received, oldest first, each with its "path" added. */
    public synchronized List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        JsonObject answer;
        int status = 200;
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!exchange.getRequestMethod().equals("POST")) {
                status = 405;
                answer = error(405, "Método no permitido");
            } else if (path.equals("login")) {
                record(path, body);
                answer = login(text(body, "email"), text(body, "password"));
            } else if (path.equals("login/facebook")) {
                record(path, body);
                answer = social("facebook", text(body, "id"), text(body, "email"));
            } else if (path.equals("login/google")) {
                record(path, body);
                answer = social("google", text(body, "sub"), text(body, "email"));
            } else {
                status = 404;
                answer = error(404, "No encontrado");
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = error(400, "Petición no válida");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized void record(String path, JsonObject body) {
        JsonObject copy = body.deepCopy();
        copy.addProperty("path", path);
        requests.add(copy);
    }

    private synchronized JsonObject login(String email, String password) {
        Account account = accounts.get(email);
        if (account == null || !account.password.equals(password)) {
            return error(401, "El correo electrónico o la contraseña no son correctos");
        }
        return session(account);
    }

    private synchronized JsonObject social(String provider, String socialId, String email) {
        Account account = socialIds.get(provider + ":" + socialId);
        if (account != null) return session(account);
        JsonObject data = new JsonObject();
        data.addProperty("registerUrl", SITE + "/signup-app?provider=" + provider + "&email=" + encode(email));
        return answer("success", data, new JsonArray());
    }

    /** A new session of the account. */
    private JsonObject session(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("erck", UUID.randomUUID().toString());
        data.addProperty("sfRemember", UUID.randomUUID().toString());
        data.addProperty("targetUrl", SITE + "/user/traveler-home?id=" + account.idEr);
        data.addProperty("ID_ER", account.idEr);
        return answer("success", data, new JsonArray());
    }

    private static JsonObject error(long code, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("code", code);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        return answer("error", JsonNull.INSTANCE, errors);
    }

    private static JsonObject answer(String status, JsonElement data, JsonArray errors) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("data", data);
        answer.add("errors", errors);
        return answer;
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull()) throw new IllegalArgumentException(name);
        return value.getAsString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
