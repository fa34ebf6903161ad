// Stand-in for the app's servers (every host in stubs/hosts): answers on http and https by path,
// from in-memory state seeded by the files in stubs/seed/ (their top-level keys merged). Not part of the app.
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** The app's "must log in" code (Configs.WANT_LOGIN_CODE). */
    static final int WANT_LOGIN_CODE = 999991;

    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a route to answer with an error code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Map<String, Route> routes = new HashMap<>();
    static final Gson gson = new Gson();
    static JsonObject seed;

    public static void main(String[] args) throws Exception {
        String ip = args[0];
        seed = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(args[1]), "*.json")) {
            for (Path f : files) {
                JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
            }
        }
        Account.register();
        Shop.register();
        NewsTopics.register();
        Shoot.register();
        Mall.register();

        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        http.createContext("/", StubServer::serve);
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::serve);
        https.start();
        System.out.println("stub server on " + ip + ":80 and :443");
    }

    static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Req req = new Req(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject reply;
            Route route = routes.get(path);
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            try {
                Object r = route.handle(req);
                // a route may answer a whole envelope of its own (one with "code")
                reply = r instanceof JsonObject && ((JsonObject) r).has("code") ? (JsonObject) r : ok(r);
            } catch (Fail f) {
                reply = fail(f.code, f.getMessage());
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
            ex.close();
        }
    }

    /** Success envelope: both readers' shapes (code 0 with msg and message). */
    static JsonObject ok(Object data) {
        JsonObject o = fail(0, "成功");
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        }
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        return o;
    }

    /** A form-encoded request; keys may repeat. */
    static class Req {
        final String path;
        final Map<String, List<String>> params = new HashMap<>();

        Req(String path, String body) {
            this.path = path;
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** The value, "" when absent. */
        String get(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        List<String> all(String key) {
            return params.getOrDefault(key, new ArrayList<>());
        }

        int getInt(String key, int dflt) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The account logged in with this request's token, or null. */
        String user() {
            return Account.tokens.get(get("token"));
        }

        /** The logged-in account; else the reply is "must log in". */
        String needUser() {
            String u = user();
            if (u == null) throw new Fail(WANT_LOGIN_CODE, "请先登录");
            return u;
        }
    }
}
