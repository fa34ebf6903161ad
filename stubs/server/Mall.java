// Stand-in server: the mall (banner, index, categories, goods list with sorting and keyset paging),
// favourites per user, goods reviews (seeded, and the orders' ratings) with their count, and comment reports. Seed: stubs/seed/mall.json
// (keys "mallCarousel", "mallFavorites", "goodsReviews") over the catalogue of Catalog. Not part of the app.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Mall {
    static final int GOODS_PAGE = 4, INDEX_ROW = 4, FAVORITES_PAGE = 5, REVIEWS_PAGE = 5;
    static final String REVIEW_SOURCE_TYPE = "13";

    /** account -> favourites, newest last */
    static final Map<String, List<JsonObject>> favorites = new ConcurrentHashMap<>();
    /** goods id -> reviews, newest last */
    static final Map<String, List<JsonObject>> reviews = new ConcurrentHashMap<>();
    static final List<JsonObject> reports = new ArrayList<>();
    static int nextFavoriteId = 1, nextReviewId = 1;

    static void register() {
        JsonObject favs = StubServer.seed.getAsJsonObject("mallFavorites");
        for (Map.Entry<String, JsonElement> e : favs.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement gid : e.getValue().getAsJsonArray()) {
                JsonObject f = new JsonObject();
                f.addProperty("favoriteId", String.valueOf(nextFavoriteId++));
                f.addProperty("goodsId", gid.getAsString());
                list.add(f);
            }
            favorites.put(e.getKey(), list);
        }
        for (Map.Entry<String, JsonElement> e : StubServer.seed.getAsJsonObject("goodsReviews").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                list.add(r.getAsJsonObject());
                nextReviewId = Math.max(nextReviewId, r.getAsJsonObject().get("id").getAsInt() + 1);
            }
            reviews.put(e.getKey(), list);
        }
        StubServer.routes.put("/shopping/carousel.html", Mall::carousel);
        StubServer.routes.put("/shopping/index.html", Mall::index);
        StubServer.routes.put("/shopping/category.html", Mall::category);
        StubServer.routes.put("/shopping/goodsList.html", Mall::goodsList);
        StubServer.routes.put("/favoritesShopping.html", Mall::favoritesList);
        StubServer.routes.put("/my/removeFavorites.html", Mall::removeFavorites);
        StubServer.routes.put("/shopping/evaluateList.html", Mall::evaluateList);
        StubServer.routes.put("/getBusinessDetail.html", Mall::businessDetail);
        StubServer.routes.put("/commentReport.html", Mall::commentReport);
    }

    static JsonObject list(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("dataList", items);
        return data;
    }

    /** A goods as the app's goods items carry it (ShoppingIndexDlSecond / ShoppingGoodsDataList). */
    static JsonObject item(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.addProperty("priceCents", String.valueOf(Catalog.priceCents(g)));
        o.addProperty("images", Catalog.text(g, "listImageUrl"));
        o.addProperty("sourceType", REVIEW_SOURCE_TYPE);
        return o;
    }

    static Object carousel(StubServer.Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.seed.getAsJsonArray("mallCarousel")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject g = Catalog.goods(c.get("goodsId").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("id", g.get("id").getAsString());
            o.addProperty("name", c.get("title").getAsString());
            o.addProperty("imageUrl", c.get("imageUrl").getAsString());
            o.addProperty("synopsis", Catalog.text(g, "synopsis"));
            o.addProperty("sourceType", REVIEW_SOURCE_TYPE);
            out.add(o);
        }
        return list(out);
    }

    static Object index(StubServer.Req req) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : Catalog.categories()) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> goods = select(c.get("id").getAsString(), "", "n");
            JsonArray cells = new JsonArray();
            for (int i = 0; i < goods.size() && i < INDEX_ROW; i++) cells.add(item(goods.get(i)));
            JsonObject row = new JsonObject();
            row.addProperty("categoryId", c.get("id").getAsString());
            row.addProperty("categoryName", c.get("name").getAsString());
            row.add("dataList", cells);
            rows.add(row);
        }
        return list(rows);
    }

    /** Categories as one-pair objects {"id":"name"}, "" first for every category. */
    static Object category(StubServer.Req req) {
        JsonArray out = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("", "全部");
        out.add(all);
        for (JsonElement e : Catalog.categories()) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty(c.get("id").getAsString(), c.get("name").getAsString());
            out.add(o);
        }
        return list(out);
    }

    /** The sort field of an order key, and whether it is numeric. */
    static String field(String order) {
        switch (order) {
            case "d": return "discount";
            case "s": return "goodsScore";
            case "x": return "salesVolume";
            case "jg": case "jd": return "priceCents";
            case "n": case "": return "onlineTime";
            default: throw new StubServer.Fail(1, "排序方式有误");
        }
    }

    /** Compares two sort values of an order: new, score, sales and price-high first descending. */
    static int compareValues(String order, String a, String b) {
        int c = "n".equals(order) || order.isEmpty() ? a.compareTo(b) : new BigDecimal(a).compareTo(new BigDecimal(b));
        return "d".equals(order) || "jd".equals(order) ? c : -c;
    }

    static Comparator<JsonObject> comparator(String order) {
        String f = field(order);
        return (x, y) -> {
            int c = compareValues(order, value(x, f), value(y, f));
            return c != 0 ? c : Long.compare(Long.parseLong(x.get("id").getAsString()), Long.parseLong(y.get("id").getAsString()));
        };
    }

    static String value(JsonObject g, String field) {
        return "priceCents".equals(field) ? String.valueOf(Catalog.priceCents(g)) : Catalog.text(g, field);
    }

    static List<JsonObject> select(String categoryId, String name, String order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Catalog.goods()) {
            if ((categoryId.isEmpty() || categoryId.equals(Catalog.text(g, "categoryId")))
                    && (name.isEmpty() || Catalog.text(g, "name").contains(name))) {
                out.add(g);
            }
        }
        out.sort(comparator(order));
        return out;
    }

    /** Goods of a category matching a name, sorted; a page after the cursor (lastBusinessValue, lastId). */
    static Object goodsList(StubServer.Req req) {
        String order = req.get("order");
        List<JsonObject> goods = select(req.get("categoryId"), req.get("goodsName").trim(), order);
        String lastValue = req.get("lastBusinessValue"), lastId = req.get("lastId");
        int from = 0;
        if (!lastValue.isEmpty()) {
            String f = field(order);
            from = goods.size();
            for (int i = 0; i < goods.size(); i++) {
                JsonObject g = goods.get(i);
                int c = compareValues(order, value(g, f), lastValue);
                if (c > 0 || c == 0 && !lastId.isEmpty() && Long.parseLong(g.get("id").getAsString()) > Long.parseLong(lastId)) {
                    from = i;
                    break;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < goods.size() && i < from + GOODS_PAGE; i++) out.add(item(goods.get(i)));
        return list(out);
    }

    static List<JsonObject> favoritesOf(String account) {
        return favorites.computeIfAbsent(account, a -> new ArrayList<>());
    }

    /** The user's favourites, newest first, after lastFavoriteId. */
    static Object favoritesList(StubServer.Req req) {
        List<JsonObject> mine = favoritesOf(req.needUser());
        String last = req.get("lastFavoriteId");
        JsonArray out = new JsonArray();
        synchronized (mine) {
            for (int i = mine.size() - 1; i >= 0 && out.size() < FAVORITES_PAGE; i--) {
                JsonObject f = mine.get(i);
                if (!last.isEmpty() && Integer.parseInt(f.get("favoriteId").getAsString()) >= Integer.parseInt(last)) continue;
                JsonObject g = Catalog.goods(f.get("goodsId").getAsString());
                JsonObject o = item(g);
                o.addProperty("favoriteId", f.get("favoriteId").getAsString());
                o.addProperty("sourceId", g.get("id").getAsString());
                o.addProperty("status", "0".equals(Catalog.text(g, "stock")) ? "2" : Catalog.text(g, "status"));
                out.add(o);
            }
        }
        return list(out);
    }

    /** Deletes the user's favourites named in ids (comma-separated favoriteIds). */
    static Object removeFavorites(StubServer.Req req) {
        List<JsonObject> mine = favoritesOf(req.needUser());
        List<String> ids = new ArrayList<>();
        for (String id : req.get("ids").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        synchronized (mine) {
            int before = mine.size();
            mine.removeIf(f -> ids.contains(f.get("favoriteId").getAsString()));
            if (ids.isEmpty() || mine.size() == before) throw new StubServer.Fail(1, "收藏不存在");
        }
        return null;
    }

    static List<JsonObject> reviewsOf(String gid) {
        if (Catalog.goods(gid) == null) throw new StubServer.Fail(1, "商品不存在");
        return reviews.computeIfAbsent(gid, g -> new ArrayList<>());
    }

    /** A rating of goods gid by user becomes the newest of its reviews. */
    static void addReview(String gid, String user, int stars, String comment) {
        JsonObject r = new JsonObject();
        synchronized (Mall.class) {
            r.addProperty("id", String.valueOf(nextReviewId++));
        }
        r.addProperty("userName", user);
        r.addProperty("avatar", "");
        r.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        r.addProperty("content", comment);
        r.addProperty("goodsScore", String.valueOf(stars));
        r.addProperty("imageUrls", "");
        List<JsonObject> list = reviewsOf(gid);
        synchronized (list) {
            list.add(r);
        }
    }

    /** Reviews of goods gid, newest first, after lastId. */
    static Object evaluateList(StubServer.Req req) {
        List<JsonObject> list = reviewsOf(req.get("gid"));
        String last = req.get("lastId");
        JsonArray out = new JsonArray();
        synchronized (list) {
            for (int i = list.size() - 1; i >= 0 && out.size() < REVIEWS_PAGE; i--) {
                JsonObject r = list.get(i);
                if (!last.isEmpty() && Integer.parseInt(r.get("id").getAsString()) >= Integer.parseInt(last)) continue;
                JsonObject o = r.deepCopy();
                o.addProperty("listImageUrls", Catalog.text(r, "imageUrls"));
                out.add(o);
            }
        }
        return list(out);
    }

    /** The comment count of a goods (sourceType 13). */
    static Object businessDetail(StubServer.Req req) {
        if (!REVIEW_SOURCE_TYPE.equals(req.get("sourceType"))) throw new StubServer.Fail(1, "不支持的类型");
        JsonObject data = new JsonObject();
        data.addProperty("replyCount", String.valueOf(reviewsOf(req.get("sourceId")).size()));
        return data;
    }

    /** Records a report of a comment with one to three reason codes (1..11). */
    static Object commentReport(StubServer.Req req) {
        String user = req.needUser();
        JsonArray codes = new JsonArray();
        for (String c : req.get("reportCodes").split(",")) {
            if (c.isEmpty()) continue;
            int code = -1;
            try {
                code = Integer.parseInt(c);
            } catch (NumberFormatException ignored) {
            }
            if (code < 1 || code > 11) throw new StubServer.Fail(1, "举报类型有误");
            codes.add(code);
        }
        if (codes.size() < 1 || codes.size() > 3) throw new StubServer.Fail(1, "请选择一到三个举报类型");
        JsonObject report = new JsonObject();
        report.addProperty("user", user);
        report.addProperty("sourceId", req.get("sourceId"));
        report.addProperty("sourceType", req.get("sourceType"));
        report.addProperty("type", req.get("type"));
        report.add("reportCodes", codes);
        synchronized (reports) {
            reports.add(report);
        }
        return null;
    }
}
