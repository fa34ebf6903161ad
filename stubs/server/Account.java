// Stand-in server: sessions (userVisit.html) and login against the seeded accounts.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Account {
    /** token -> account */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final Set<String> sessions = ConcurrentHashMap.newKeySet();

    static void register() {
        StubServer.routes.put("/userVisit.html", Account::userVisit);
        StubServer.routes.put("/login.html", Account::login);
    }

    static Object userVisit(StubServer.Req req) {
        String session = req.get("sessionId");
        if (!sessions.contains(session)) {
            session = "s" + UUID.randomUUID().toString().replace("-", "");
            sessions.add(session);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", 0);
        data.addProperty("sessionId", session);
        data.addProperty("phoneCode", req.get("phoneCode"));
        return data;
    }

    static Object login(StubServer.Req req) {
        String account = req.get("account");
        for (JsonElement e : StubServer.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("account").getAsString().equals(account)) {
                if (!u.get("password").getAsString().equals(req.get("password"))) {
                    throw new StubServer.Fail(1, "密码错误");
                }
                String token = "t" + UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                String session = req.get("sessionId");
                if (!sessions.contains(session)) {
                    session = "s" + UUID.randomUUID().toString().replace("-", "");
                    sessions.add(session);
                }
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                data.addProperty("sessionId", session);
                return data;
            }
        }
        throw new StubServer.Fail(1, "账号不存在");
    }
}
