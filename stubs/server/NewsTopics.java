// Stand-in server: news of a column (news.html), convenience services (convenience.html) and
// the user's topics (topicInfoMine.html, topicInfoDetail.html, topicInfoRemove.html).
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class NewsTopics {
    static final int PAGE = 10;
    /** topics in memory (seed "topics"); delete removes from here */
    static final List<JsonObject> topics = new ArrayList<>();

    static void register() {
        for (JsonElement e : StubServer.seed.getAsJsonArray("topics")) {
            topics.add(e.getAsJsonObject());
        }
        StubServer.routes.put("/news.html", NewsTopics::news);
        StubServer.routes.put("/convenience.html", NewsTopics::convenience);
        StubServer.routes.put("/topicInfoMine.html", NewsTopics::topicsMine);
        StubServer.routes.put("/topicInfoDetail.html", NewsTopics::topicDetail);
        StubServer.routes.put("/topicInfoRemove.html", NewsTopics::topicRemove);
    }

    /** newest first: sortNo, then onlineTime, then id, all descending */
    static final Comparator<String[]> NEWEST = Comparator.<String[], Integer>comparing(k -> Integer.parseInt(k[0]))
            .thenComparing(k -> k[1]).thenComparing(k -> Integer.parseInt(k[2])).reversed();

    static String[] key(JsonObject n) {
        return new String[]{Catalog.text(n, "sortNo"), Catalog.text(n, "onlineTime"), Catalog.text(n, "id")};
    }

    /** The column's news, newest first, the page after the last row shown (lastId/lastSortNo/lastOnlineTime). */
    static Object news(StubServer.Req req) {
        List<JsonObject> column = new ArrayList<>();
        for (JsonElement e : StubServer.seed.getAsJsonArray("news")) {
            if (Catalog.text(e.getAsJsonObject(), "columnId").equals(req.get("columnId"))) column.add(e.getAsJsonObject());
        }
        column.sort((a, b) -> NEWEST.compare(key(a), key(b)));
        String[] last = req.get("lastId").isEmpty() ? null
                : new String[]{req.get("lastSortNo"), req.get("lastOnlineTime"), req.get("lastId")};
        JsonArray page = new JsonArray();
        for (JsonObject n : column) {
            if (page.size() < PAGE && (last == null || NEWEST.compare(key(n), last) > 0)) page.add(n);
        }
        JsonObject data = new JsonObject();
        data.add("news", page);
        data.add("carousels", new JsonArray());
        return data;
    }

    /** All services, those of one typeSortNo together (by typeSortNo, then sortNo). */
    static Object convenience(StubServer.Req req) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : StubServer.seed.getAsJsonArray("convenience")) items.add(e.getAsJsonObject());
        items.sort(Comparator.<JsonObject, Integer>comparing(o -> o.get("typeSortNo").getAsInt())
                .thenComparing(o -> o.get("sortNo").getAsInt()));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        // no msg: the screen shows a non-empty msg as a toast
        JsonObject reply = StubServer.ok(data);
        reply.remove("msg");
        return reply;
    }

    /** The logged-in user's topics, newest (highest id) first, after lastId. */
    static Object topicsMine(StubServer.Req req) {
        String user = req.needUser();
        int lastId = req.getInt("lastId", Integer.MAX_VALUE);
        List<JsonObject> mine = new ArrayList<>();
        synchronized (topics) {
            for (JsonObject t : topics) {
                if (Catalog.text(t, "account").equals(user) && t.get("id").getAsInt() < lastId) mine.add(t);
            }
        }
        mine.sort(Comparator.comparing((JsonObject t) -> t.get("id").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject t : mine.subList(0, Math.min(PAGE, mine.size()))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "name", "createTimeStr", "replyCount", "listImageUrl"}) row.add(k, t.get(k));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }

    static JsonObject topic(StubServer.Req req) {
        synchronized (topics) {
            for (JsonObject t : topics) {
                if (Catalog.text(t, "id").equals(req.get("id"))) return t;
            }
        }
        throw new StubServer.Fail(1, "话题不存在");
    }

    static Object topicDetail(StubServer.Req req) {
        JsonObject t = topic(req);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"name", "content", "imageUrls", "types", "replyCount"}) data.add(k, t.get(k));
        return data;
    }

    /** Deletes one of the logged-in user's topics. */
    static Object topicRemove(StubServer.Req req) {
        String user = req.needUser();
        JsonObject t = topic(req);
        if (!Catalog.text(t, "account").equals(user)) throw new StubServer.Fail(1, "不能删除他人的话题");
        synchronized (topics) {
            topics.remove(t);
        }
        return null;
    }
}
