// Stand-in server: the seeded goods catalogue (seed keys "categories" and "goods" in stubs/seed/goods.json),
// one catalogue for every route that names goods (mall, cart, orders). Not part of the app.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class Catalog {

    /** All goods, in seed order. */
    static List<JsonObject> goods() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : StubServer.seed.getAsJsonArray("goods")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** One goods by id, or null. */
    static JsonObject goods(String id) {
        for (JsonObject g : goods()) {
            if (g.get("id").getAsString().equals(id)) return g;
        }
        return null;
    }

    /** Categories: objects with "id" and "name". */
    static JsonArray categories() {
        return StubServer.seed.getAsJsonArray("categories");
    }

    /** A goods' field as text, "" when absent. */
    static String text(JsonObject g, String key) {
        JsonElement e = g.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The price in cents (price is a decimal text such as "19.90"). */
    static long priceCents(JsonObject g) {
        return new BigDecimal(text(g, "price")).movePointRight(2).longValueExact();
    }
}
