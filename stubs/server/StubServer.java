// Stand-in for the app's servers (every host in stubs/hosts): answers on http and https by path,
// from in-memory state seeded by the files in stubs/seed/ (their top-level keys merged). Not part of the app.
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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

/**
 * Loads every *.json file in the directory given as the second argument and merges their top-level
 * keys into seed, where a file read later replaces a key that an earlier one set. It then runs the
 * six register calls and opens ports 80 and 443 on the address in the first argument, the latter
 * with TLS keys from the PKCS12 file in the third. Each accepted connection gets its own thread,
 * where serve reads the request line, the headers and a Content-Length or chunked body. It drops
 * any scheme and host, the query and repeated slashes, then looks the path up in routes. An
 * unknown path gets 404 with an empty body, a Fail becomes an envelope with its code, any other
 * exception gives 500, and other results are wrapped by ok. Req reads parameters from the
 * form-encoded body only, never from the query string.
 */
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
        Orders.register();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress addr = InetAddress.getByName(ip);
        listen(new ServerSocket(80, 50, addr));
        listen(ssl.getServerSocketFactory().createServerSocket(443, 50, addr));
        System.out.println("stub server on " + ip + ":80 and :443");
    }

    /**
     * A small HTTP/1.1 server of our own (the JDK's HttpServer reads a request target such as
     * "//commentReport.html" as an authority and answers 404 before any handler runs).
     */
    static void listen(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /** Answers the requests of one connection (keep-alive) until the client closes it. */
    static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                Map<String, String> headers = new HashMap<>();
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                byte[] body = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunked(in)
                        : in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String target = line.split(" ")[1].replaceFirst("^[a-z]+://[^/]*", "");
                String path = target.replaceFirst("\\?.*$", "").replaceAll("/+", "/");
                int status = 200;
                byte[] reply = new byte[0];
                Route route = routes.get(path);
                if (route == null) {
                    status = 404;
                } else {
                    JsonObject json;
                    try {
                        Object r = route.handle(new Req(path, new String(body, StandardCharsets.UTF_8)));
                        // a route may answer a whole envelope of its own (one with "code")
                        json = r instanceof JsonObject && ((JsonObject) r).has("code") ? (JsonObject) r : ok(r);
                    } catch (Fail f) {
                        json = fail(f.code, f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        json = null;
                        status = 500;
                    }
                    if (json != null) reply = json.toString().getBytes(StandardCharsets.UTF_8);
                }
                out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error")
                        + "\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: " + reply.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) break;
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One CRLF-ended line, or null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.append((char) c);
        }
        return c == -1 && b.length() == 0 ? null : b.toString();
    }

    static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
            body.write(in.readNBytes(n));
        }
        while (!readLine(in).isEmpty()) {
            // trailers
        }
        return body.toByteArray();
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
