// Stand-in server: the 随手拍 feed (shootInfo.html), its hot labels (app/getLabels.html), the post
// types (getBasicDataByType.html) and posting (saveShootInfo.html). Posts live in memory, seeded
// from "shootPosts"; a post made here belongs to the account of the poster's token.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Shoot {
    static final int PAGE = 10;
    /** newest last */
    static final List<JsonObject> posts = new ArrayList<>();
    static int nextId;

    static void register() {
        for (JsonElement e : StubServer.seed.getAsJsonArray("shootPosts")) {
            JsonObject p = e.getAsJsonObject();
            posts.add(p);
            nextId = Math.max(nextId, Integer.parseInt(p.get("id").getAsString()) + 1);
        }
        StubServer.routes.put("/shootInfo.html", Shoot::list);
        StubServer.routes.put("/app/getLabels.html", Shoot::labels);
        StubServer.routes.put("/getBasicDataByType.html", Shoot::basicData);
        StubServer.routes.put("/saveShootInfo.html", Shoot::save);
    }

    static JsonObject label(String code) {
        for (JsonElement e : StubServer.seed.getAsJsonArray("shootLabels")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject dataList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }

    /** type 1: every post, type 2: the caller's own; newest first, after lastId, filtered by labelId */
    static synchronized Object list(StubServer.Req req) {
        String user = req.user();
        boolean mine = req.get("type").equals("2");
        String labelId = req.get("labelId");
        int lastId = req.getInt("lastId", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (int i = posts.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            JsonObject p = posts.get(i);
            int id = Integer.parseInt(p.get("id").getAsString());
            if (id >= lastId) continue;
            if (mine && (user == null || !user.equals(p.get("owner").getAsString()))) continue;
            if (!labelId.isEmpty() && !labelId.equals(p.get("labelId").getAsString())) continue;
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "content", "createTime", "place", "replyCount", "priseCount"}) {
                item.add(k, p.get(k));
            }
            String owner = p.get("owner").getAsString();
            item.addProperty("nickname", owner.isEmpty() ? "市民" : "用户" + owner.substring(owner.length() - 4));
            item.addProperty("infoLabel", label(p.get("labelId").getAsString()).get("value").getAsString());
            item.addProperty("isPraised", "0");
            out.add(item);
        }
        return dataList(out);
    }

    /** hot labels of the 随手拍 source (sourceType 4) */
    static Object labels(StubServer.Req req) {
        return dataList(req.get("sourceType").equals("4") ? StubServer.seed.getAsJsonArray("shootLabels") : new JsonArray());
    }

    /** basic data of a type; SHOOT_TYPE = the 随手拍 labels as {code, name} */
    static Object basicData(StubServer.Req req) {
        JsonArray out = new JsonArray();
        if (req.get("type").equals("SHOOT_TYPE")) {
            for (JsonElement e : StubServer.seed.getAsJsonArray("shootLabels")) {
                JsonObject t = new JsonObject();
                t.add("code", e.getAsJsonObject().get("code"));
                t.add("name", e.getAsJsonObject().get("value"));
                out.add(t);
            }
        }
        return dataList(out);
    }

    static synchronized Object save(StubServer.Req req) {
        String user = req.needUser();
        if (req.get("content").trim().isEmpty()) throw new StubServer.Fail(1, "内容不能为空");
        if (label(req.get("labelId")) == null) throw new StubServer.Fail(1, "分类不存在");
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextId++));
        p.addProperty("owner", user);
        p.addProperty("labelId", req.get("labelId"));
        p.addProperty("content", req.get("content").trim());
        p.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        p.addProperty("place", req.get("place"));
        p.addProperty("replyCount", "0");
        p.addProperty("priseCount", "0");
        posts.add(p);
        return null;
    }
}
