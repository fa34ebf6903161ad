// Stand-in server: per-user cart (seed key "carts"), delivery addresses (one default) over the seeded region tree
// (seed key "regions"), and orders with their status and money computed from the catalogue's prices
// (Catalog). Not part of the app.
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class Shop {

    static class CartLine {
        long cartId;
        String goodsId;
        int quantity;
    }

    static class Address {
        long id;
        String recivier, cellphone, address, zip;
        String[] regionIds = new String[3];
        String[] regionNames = new String[3];
        int isDefault;

        String fullAddress() {
            return regionNames[0] + " " + regionNames[1] + " " + regionNames[2] + " " + address;
        }
    }

    static class OrderLine {
        String goodsId;
        int quantity;
        long priceCents;
        /** 1 none (may apply), 2 refund applied, 3 refunded */
        int refundStatus = 1;
    }

    /** Order statuses in the list's numbering: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 done, 6 cancelled, 7 refunding, 8 refunded. */
    static class Order {
        long id;
        String user, orderNo, descn, receiverName, receiverPhone, receiverAddress;
        int status = 1;
        long createdAt, goodsCents, fareCents;
        boolean deleted;
        final List<OrderLine> lines = new ArrayList<>();
        static final String[] STATUS_TEXT = {"", "待付款", "待发货", "已发货", "待评价", "交易成功", "已取消", "退款中", "已退款"};
    }

    /** Unpaid orders may be paid within this time. */
    static final long PAY_WINDOW_MS = 30 * 60 * 1000L;
    static final long FREE_SHIPPING_CENTS = 9900, FARE_CENTS = 1000;

    static final AtomicLong ids = new AtomicLong(1000);
    static final Map<String, List<CartLine>> carts = new ConcurrentHashMap<>();
    static final Map<String, List<Address>> addresses = new ConcurrentHashMap<>();
    static final List<Order> orders = new ArrayList<>();

    static void register() {
        Map<String, StubServer.Route> r = StubServer.routes;
        r.put("/shopping/cart.html", Shop::cart);
        r.put("/shopping/cartModify.html", Shop::cartModify);
        r.put("/shopping/cartRemove.html", Shop::cartRemove);
        r.put("/shopping/cartAddBatch.html", Shop::cartAddBatch);
        r.put("/shopping/goodsDetail.html", Shop::goodsDetail);
        r.put("/shoppingUser/regin.html", req -> list(StubServer.seed.getAsJsonArray("regions")));
        r.put("/shoppingUser/addressList.html", Shop::addressList);
        r.put("/shoppingUser/addressAdd.html", Shop::addressAdd);
        r.put("/shoppingUser/addressRemove.html", Shop::addressRemove);
        r.put("/shoppingUser/addressUf.html", Shop::addressSetDefault);
        r.put("/shoppingUser/addressDetails.html", Shop::addressDetails);
        r.put("/order/confirm.html", Shop::orderConfirm);
        r.put("/order/create.html", Shop::orderCreate);
        r.put("/order/getAlipayConfig.html", Shop::alipayConfig);
        r.put("/order/list.html", Shop::orderList);
        r.put("/order/detail.html", Shop::orderDetail);
        // Cart lines added before their goods sold out (seed key "carts": account -> [goods id, quantity]).
        JsonElement seeded = StubServer.seed.get("carts");
        if (seeded != null) for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject().entrySet()) {
            for (JsonElement g : e.getValue().getAsJsonArray()) {
                CartLine l = new CartLine();
                l.cartId = ids.incrementAndGet();
                l.goodsId = g.getAsJsonArray().get(0).getAsString();
                l.quantity = g.getAsJsonArray().get(1).getAsInt();
                cartOf(e.getKey()).add(l);
            }
        }
    }

    static JsonObject list(JsonElement items) {
        JsonObject data = new JsonObject();
        data.add("dataList", items);
        return data;
    }

    static StubServer.Fail fail(String msg) {
        return new StubServer.Fail(1, msg);
    }

    static String money(long cents) {
        return "￥" + BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static JsonObject goods(String id) {
        JsonObject g = Catalog.goods(id);
        if (g == null) throw fail("商品不存在");
        return g;
    }

    static String firstImage(JsonObject g) {
        return Catalog.text(g, "listImageUrl").split(",")[0];
    }

    // ---- cart ----

    static List<CartLine> cartOf(String user) {
        return carts.computeIfAbsent(user, u -> new ArrayList<>());
    }

    static Object cart(StubServer.Req req) {
        List<CartLine> cart = cartOf(req.needUser());
        JsonArray rows = new JsonArray();
        boolean after = req.get("lastCartId").isEmpty();
        synchronized (cart) {
            for (CartLine l : cart) {
                if (after) {
                    JsonObject g = goods(l.goodsId);
                    JsonObject row = new JsonObject();
                    row.addProperty("cartId", String.valueOf(l.cartId));
                    row.addProperty("goodsId", l.goodsId);
                    row.addProperty("id", l.goodsId);
                    row.addProperty("quantity", String.valueOf(l.quantity));
                    for (String k : new String[]{"name", "price", "originalPrice", "stock", "listImageUrl", "status"}) {
                        row.addProperty(k, Catalog.text(g, k));
                    }
                    rows.add(row);
                }
                after |= String.valueOf(l.cartId).equals(req.get("lastCartId"));
            }
        }
        return list(rows);
    }

    static Object cartModify(StubServer.Req req) {
        List<CartLine> cart = cartOf(req.needUser());
        synchronized (cart) {
            for (CartLine l : cart) {
                if (String.valueOf(l.cartId).equals(req.get("cid"))) {
                    int q = l.quantity + req.getInt("q", 0);
                    if (q < 1) throw fail("商品数量不能少于1件");
                    if (q > Integer.parseInt(Catalog.text(goods(l.goodsId), "stock"))) throw fail("库存不足");
                    l.quantity = q;
                    return String.valueOf(q);
                }
            }
        }
        throw fail("购物车中没有该商品");
    }

    static Object cartRemove(StubServer.Req req) {
        List<CartLine> cart = cartOf(req.needUser());
        List<String> cids = List.of(req.get("cartIds").split(","));
        synchronized (cart) {
            if (!cart.removeIf(l -> cids.contains(String.valueOf(l.cartId)))) throw fail("购物车中没有这些商品");
        }
        return null;
    }

    static Object cartAddBatch(StubServer.Req req) {
        List<CartLine> cart = cartOf(req.needUser());
        List<String> gids = req.all("gids[]"), qs = req.all("qs[]");
        if (gids.isEmpty() || gids.size() != qs.size()) throw fail("商品信息有误");
        synchronized (cart) {
            for (int i = 0; i < gids.size(); i++) {
                JsonObject g = goods(gids.get(i));
                int q = Integer.parseInt(qs.get(i).trim());
                if (q < 1) throw fail("商品数量有误");
                if (!"1".equals(Catalog.text(g, "status"))) throw fail(Catalog.text(g, "name") + "已下架");
                CartLine line = null;
                for (CartLine l : cart) if (l.goodsId.equals(gids.get(i))) line = l;
                if ((line == null ? 0 : line.quantity) + q > Integer.parseInt(Catalog.text(g, "stock"))) throw fail("库存不足");
                if (line == null) {
                    line = new CartLine();
                    line.cartId = ids.incrementAndGet();
                    line.goodsId = gids.get(i);
                    cart.add(line);
                }
                line.quantity += q;
            }
        }
        return true;
    }

    static Object goodsDetail(StubServer.Req req) {
        JsonObject g = goods(req.get("gid"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "synopsis", "content", "price", "originalPrice", "salesVolume", "status", "labels"}) {
            d.addProperty(k, Catalog.text(g, k));
        }
        d.addProperty("replyCount", String.valueOf(Mall.reviewsOf(Catalog.text(g, "id")).size()));
        return d;
    }

    // ---- addresses ----

    static List<Address> addressesOf(String user) {
        return addresses.computeIfAbsent(user, u -> new ArrayList<>());
    }

    static Address address(String user, String id) {
        for (Address a : addressesOf(user)) if (String.valueOf(a.id).equals(id.trim())) return a;
        return null;
    }

    static Address defaultAddress(String user) {
        for (Address a : addressesOf(user)) if (a.isDefault == 1) return a;
        return null;
    }

    static JsonObject toJson(Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("isDefault", a.isDefault);
        o.addProperty("recivier", a.recivier);
        o.addProperty("cellphone", a.cellphone);
        String[] level = {"One", "Two", "Three"};
        for (int i = 0; i < 3; i++) {
            o.addProperty("regionLevel" + level[i] + "Id", a.regionIds[i]);
            o.addProperty("regionLevel" + level[i] + "Name", a.regionNames[i]);
        }
        o.addProperty("address", a.address);
        o.addProperty("zip", a.zip);
        o.addProperty("fullAddress", a.fullAddress());
        return o;
    }

    static final int ADDRESS_PAGE = 10;

    static Object addressList(StubServer.Req req) {
        List<Address> mine = addressesOf(req.needUser());
        JsonArray rows = new JsonArray();
        synchronized (mine) {
            boolean after = req.get("lastId").isEmpty();
            for (Address a : mine) {
                if (after && rows.size() < ADDRESS_PAGE) rows.add(toJson(a));
                after |= String.valueOf(a.id).equals(req.get("lastId"));
            }
        }
        return list(rows);
    }

    /** The names of a province/city/area id path in the region tree, or a failure. */
    static String[] regionNames(String[] ids) {
        JsonArray level = StubServer.seed.getAsJsonArray("regions");
        String[] names = new String[3];
        String[] children = {"cityList", "areaList", null};
        for (int i = 0; i < 3; i++) {
            JsonObject found = null;
            for (JsonElement e : level) {
                if (e.getAsJsonObject().get("id").getAsString().equals(ids[i])) found = e.getAsJsonObject();
            }
            if (found == null) throw fail("请选择正确的所在地区");
            names[i] = found.get("name").getAsString();
            if (children[i] != null) level = found.getAsJsonArray(children[i]);
        }
        return names;
    }

    static Object addressAdd(StubServer.Req req) {
        String user = req.needUser();
        if (req.get("recivier").trim().isEmpty()) throw fail("请输入收货人姓名");
        if (!req.get("cellphone").matches("1\\d{10}")) throw fail("无效的手机号码");
        if (req.get("address").trim().isEmpty()) throw fail("请输入详细地址");
        if (!req.get("zip").isEmpty() && !req.get("zip").matches("\\d{6}")) throw fail("请输入正确的邮编地址");
        String[] regionIds = {req.get("regionLevelOneId"), req.get("regionLevelTwoId"), req.get("regionLevelThreeId")};
        String[] names = regionNames(regionIds);
        List<Address> mine = addressesOf(user);
        synchronized (mine) {
            Address a;
            if (req.get("shoppingUserAddressId").isEmpty()) {
                a = new Address();
                a.id = ids.incrementAndGet();
                mine.add(a);
            } else {
                a = address(user, req.get("shoppingUserAddressId"));
                if (a == null) throw fail("收货地址不存在");
            }
            a.recivier = req.get("recivier").trim();
            a.cellphone = req.get("cellphone");
            a.address = req.get("address").trim();
            a.zip = req.get("zip");
            a.regionIds = regionIds;
            a.regionNames = names;
            if ("1".equals(req.get("isDefault")) || mine.size() == 1) {
                for (Address o : mine) o.isDefault = 0;
                a.isDefault = 1;
            } else if (a.isDefault == 1 && "0".equals(req.get("isDefault"))) {
                // the default moves to another address, there is always one
                a.isDefault = 0;
                for (Address o : mine) if (o != a) { o.isDefault = 1; break; }
                if (defaultAddress(user) == null) a.isDefault = 1;
            }
        }
        return null;
    }

    static Object addressRemove(StubServer.Req req) {
        String user = req.needUser();
        List<Address> mine = addressesOf(user);
        List<String> rm = List.of(req.get("shoppingUserAddressIds").split(","));
        synchronized (mine) {
            if (!mine.removeIf(a -> rm.contains(String.valueOf(a.id)))) throw fail("收货地址不存在");
            if (defaultAddress(user) == null && !mine.isEmpty()) mine.get(0).isDefault = 1;
        }
        return null;
    }

    static Object addressSetDefault(StubServer.Req req) {
        String user = req.needUser();
        Address a = address(user, req.get("shoppingUserAddressId"));
        if (a == null) throw fail("收货地址不存在");
        synchronized (addressesOf(user)) {
            for (Address o : addressesOf(user)) o.isDefault = 0;
            a.isDefault = 1;
        }
        return null;
    }

    static Object addressDetails(StubServer.Req req) {
        Address a = defaultAddress(req.needUser());
        JsonObject d = new JsonObject();
        if (a != null) {
            d.addProperty("id", String.valueOf(a.id));
            d.addProperty("recivier", a.recivier);
            d.addProperty("cellphone", a.cellphone);
            d.addProperty("fullAddress", a.fullAddress());
        }
        return d;
    }

    // ---- orders ----

    /** Order lines from the comma lists goodsIds/goodsNums, priced from the catalogue. */
    static List<OrderLine> lines(String goodsIds, String goodsNums) {
        String[] g = goodsIds.split(","), n = goodsNums.split(",");
        if (goodsIds.isEmpty() || g.length != n.length) throw fail("商品信息有误");
        List<OrderLine> lines = new ArrayList<>();
        for (int i = 0; i < g.length; i++) {
            OrderLine l = new OrderLine();
            JsonObject goods = goods(g[i].trim());
            l.goodsId = g[i].trim();
            try {
                l.quantity = Integer.parseInt(n[i].trim());
            } catch (NumberFormatException e) {
                throw fail("商品数量有误");
            }
            if (l.quantity < 1) throw fail("商品数量有误");
            if (!"1".equals(Catalog.text(goods, "status"))) throw fail(Catalog.text(goods, "name") + "已下架");
            if (l.quantity > Integer.parseInt(Catalog.text(goods, "stock"))) throw fail(Catalog.text(goods, "name") + "库存不足");
            l.priceCents = Catalog.priceCents(goods);
            lines.add(l);
        }
        return lines;
    }

    static long goodsCents(List<OrderLine> lines) {
        long sum = 0;
        for (OrderLine l : lines) sum += l.priceCents * l.quantity;
        return sum;
    }

    static long fareCents(long goodsCents) {
        return goodsCents >= FREE_SHIPPING_CENTS ? 0 : FARE_CENTS;
    }

    static Object orderConfirm(StubServer.Req req) {
        String user = req.needUser();
        List<OrderLine> lines = lines(req.get("goodsIds"), req.get("goodsNums"));
        Address a = req.get("recAddressId").isEmpty() ? defaultAddress(user) : address(user, req.get("recAddressId"));
        JsonObject d = new JsonObject();
        if (a != null) {
            JsonObject rec = new JsonObject();
            rec.addProperty("orderUserAddressId", String.valueOf(a.id));
            rec.addProperty("receiverName", a.recivier);
            rec.addProperty("receiverPhone", a.cellphone);
            rec.addProperty("receiverAddress", a.fullAddress());
            d.add("recAddress", rec);
        }
        long goods = goodsCents(lines), fare = fareCents(goods);
        d.addProperty("orderMoney", money(goods));
        d.addProperty("shippingFare", money(fare));
        d.addProperty("totalMoney", money(goods + fare));
        JsonArray list = new JsonArray();
        for (OrderLine l : lines) list.add(goodsJson(l));
        d.add("goodsList", list);
        return d;
    }

    static JsonObject goodsJson(OrderLine l) {
        JsonObject g = goods(l.goodsId);
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", l.goodsId);
        o.addProperty("goodsImageUrl", firstImage(g));
        o.addProperty("goodsName", Catalog.text(g, "name"));
        o.addProperty("goodsPrice", money(l.priceCents));
        o.addProperty("originalPrice", "￥" + Catalog.text(g, "originalPrice"));
        o.addProperty("quantity", String.valueOf(l.quantity));
        o.addProperty("goodsCount", "X" + l.quantity);
        return o;
    }

    static Order order(String user, String id) {
        synchronized (orders) {
            for (Order o : orders) {
                if (o.user.equals(user) && !o.deleted && String.valueOf(o.id).equals(id)) return o;
            }
        }
        throw fail("订单不存在");
    }

    static JsonObject payInfo(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", String.valueOf(o.id));
        d.addProperty("moneyStr", money(o.goodsCents + o.fareCents));
        return d;
    }

    static Object orderCreate(StubServer.Req req) {
        String user = req.needUser();
        if (!req.get("orderId").isEmpty()) {
            Order o = order(user, req.get("orderId"));
            if (o.status != 1) throw fail("该订单不是待付款订单");
            return payInfo(o);
        }
        Address a = address(user, req.get("recAddressId"));
        if (a == null) throw fail("请添加收货地址");
        Order o = new Order();
        o.lines.addAll(lines(req.get("goodsIds"), req.get("goodsNums")));
        o.user = user;
        o.id = ids.incrementAndGet();
        o.createdAt = System.currentTimeMillis();
        o.orderNo = "WZ" + o.createdAt + o.id;
        o.descn = req.get("descn");
        o.receiverName = a.recivier;
        o.receiverPhone = a.cellphone;
        o.receiverAddress = a.fullAddress();
        o.goodsCents = goodsCents(o.lines);
        o.fareCents = fareCents(o.goodsCents);
        synchronized (orders) {
            orders.add(o);
        }
        // the ordered goods leave the cart
        List<CartLine> cart = cartOf(user);
        synchronized (cart) {
            for (Iterator<CartLine> it = cart.iterator(); it.hasNext(); ) {
                CartLine c = it.next();
                for (OrderLine l : o.lines) if (l.goodsId.equals(c.goodsId)) it.remove();
            }
        }
        return payInfo(o);
    }

    /** The order string handed to the payment SDK: the order's trade number and amount. */
    static Object alipayConfig(StubServer.Req req) {
        Order o = order(req.needUser(), req.get("orderId"));
        if (o.status != 1) throw fail("该订单不是待付款订单");
        if (System.currentTimeMillis() - o.createdAt > PAY_WINDOW_MS) throw fail("订单已超时");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.orderNo);
        biz.addProperty("total_amount", BigDecimal.valueOf(o.goodsCents + o.fareCents, 2).toPlainString());
        biz.addProperty("subject", "订单" + o.orderNo);
        // This order string has a fixed app_id and no signature, whereas a real Alipay
        // alipay.trade.app.pay order string also carries timestamp, version, sign_type and sign
        // fields.
        return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content=" + biz;
    }

    /** The detail screen's numbering: 1 unpaid, 2 paid, 3 shipped, 4 to rate, 5 refund, 6 done. */
    static int detailStatus(int listStatus) {
        switch (listStatus) {
            case 5: return 6;
            case 7: case 8: return 5;
            default: return listStatus;
        }
    }

    static JsonObject cargo(Order o, boolean forDetail) {
        JsonObject c = new JsonObject();
        int status = forDetail ? detailStatus(o.status) : Orders.listStatus(o);
        c.addProperty("orderId", String.valueOf(o.id));
        c.addProperty("refundId", String.valueOf(o.id));
        c.addProperty("orderNo", o.orderNo);
        c.addProperty("createTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(o.createdAt)));
        c.addProperty("payForStatus", String.valueOf(status));
        c.addProperty("payForStatusStr", Order.STATUS_TEXT[forDetail ? o.status : status]);
        c.addProperty("orderMoney", money(o.goodsCents + o.fareCents));
        c.addProperty("shippingFare", money(o.fareCents));
        c.addProperty("descn", o.descn);
        int count = 0;
        JsonArray goods = new JsonArray();
        for (OrderLine l : o.lines) {
            JsonObject g = goodsJson(l);
            g.addProperty("orderId", String.valueOf(o.id));
            g.addProperty("refundStatus", String.valueOf(Orders.refundStatus(o, l)));
            g.addProperty("refundStatusStr", Orders.REFUND_TEXT[Orders.refundStatus(o, l)]);
            goods.add(g);
            count += l.quantity;
        }
        c.add("goodsList", goods);
        c.addProperty("goodsCount", String.valueOf(count));
        JsonObject rec = new JsonObject();
        rec.addProperty("receiverName", o.receiverName);
        rec.addProperty("receiverPhone", o.receiverPhone);
        rec.addProperty("receiverAddress", o.receiverAddress);
        c.add("recAddress", rec);
        long left = Math.max(0, o.createdAt + PAY_WINDOW_MS - System.currentTimeMillis());
        c.addProperty("diffTime", String.valueOf(o.status == 1 ? left : 0));
        c.addProperty("timeStr", c.get("createTimeStr").getAsString());
        c.addProperty("expressNo", "");
        c.addProperty("expressCompany", "");
        return c;
    }

    static final int ORDER_PAGE = 10;

    /** Kinds of the order centre's tabs: "" all, else one list status ("7" = refunds, 7 and 8). */
    static Object orderList(StubServer.Req req) {
        String user = req.needUser(), kind = req.get("status"), lastId = req.get("lastId");
        JsonArray rows = new JsonArray();
        synchronized (orders) {
            boolean after = lastId.isEmpty();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (!o.user.equals(user) || o.deleted) continue;
                boolean match = kind.isEmpty() || kind.equals("0") || kind.equals(String.valueOf(Orders.listStatus(o)))
                        || (kind.equals("7") && o.status == 8);
                if (!match) continue;
                if (after && rows.size() < ORDER_PAGE) rows.add(cargo(o, false));
                after |= String.valueOf(o.id).equals(lastId);
            }
        }
        // an empty page answers with the message the order centre shows for it
        if (rows.size() == 0) throw new StubServer.Fail(0, "没有更多数据");
        return list(rows);
    }

    static Object orderDetail(StubServer.Req req) {
        return cargo(order(req.needUser(), req.get("orderId")), true);
    }
}
