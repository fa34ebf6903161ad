// Stand-in server: what the order screens do to an order of Shop's (cancel, delete, confirm receipt,
// refund a goods line, rate), and the seeded orders (seed key "orders" in stubs/seed/orders.json:
// account, list status, minutes since it was placed, goods [id, quantity], refunded goods ids).
// Not part of the app.
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Orders {

    /** A refund application of one goods line. */
    static class Refund {
        String payAccount, description;
        int images;
        List<String> imageDescs = new ArrayList<>();
    }

    /** A rating of one goods of an order. */
    static class Rating {
        String goodsId, comment;
        int stars;
    }

    static void register() {
        Map<String, StubServer.Route> r = StubServer.routes;
        r.put("/order/cancel.html", Orders::cancel);
        r.put("/order/del.html", Orders::delete);
        r.put("/order/confirmReceipt.html", Orders::confirmReceipt);
        r.put("/order/getApplyRefund.html", Orders::getApplyRefund);
        r.put("/order/applyRefund.html", Orders::applyRefund);
        r.put("/shopping/evaluateSave.html", Orders::evaluateSave);
        JsonElement seeded = StubServer.seed.get("orders");
        if (seeded != null) for (JsonElement e : seeded.getAsJsonArray()) seed(e.getAsJsonObject());
    }

    static void seed(JsonObject s) {
        Shop.Order o = new Shop.Order();
        o.user = s.get("account").getAsString();
        o.id = Shop.ids.incrementAndGet();
        o.status = s.get("status").getAsInt();
        o.createdAt = System.currentTimeMillis() - s.get("minutesAgo").getAsLong() * 60000L;
        o.orderNo = "WZ" + o.createdAt + o.id;
        o.descn = "";
        o.receiverName = "李四";
        o.receiverPhone = o.user;
        o.receiverAddress = "万州区 高笋塘 1号";
        for (JsonElement g : s.getAsJsonArray("goods")) {
            Shop.OrderLine l = new Shop.OrderLine();
            l.goodsId = g.getAsJsonArray().get(0).getAsString();
            l.quantity = g.getAsJsonArray().get(1).getAsInt();
            l.priceCents = Catalog.priceCents(Shop.goods(l.goodsId));
            if (s.has("refunding")) {
                for (JsonElement id : s.getAsJsonArray("refunding")) if (id.getAsString().equals(l.goodsId)) l.refundStatus = 2;
            }
            o.lines.add(l);
        }
        o.goodsCents = Shop.goodsCents(o.lines);
        o.fareCents = Shop.fareCents(o.goodsCents);
        Shop.orders.add(o);
    }

    /** The list's status: an order with a goods line in refund is listed as 7 退款中 (tab 退款). */
    static int listStatus(Shop.Order o) {
        for (Shop.OrderLine l : o.lines) if (l.refundStatus == 2) return 7;
        return o.status;
    }

    /**
     * A line's refundStatus as the screens read it: 1 not refundable (unpaid, cancelled, done),
     * 4 paid and refundable, 2 refund applied, 3 refunded.
     */
    static int refundStatus(Shop.Order o, Shop.OrderLine l) {
        if (l.refundStatus != 1) return l.refundStatus;
        return o.status >= 2 && o.status <= 4 ? 4 : 1;
    }

    static final String[] REFUND_TEXT = {"", "不可退款", "退款审核中", "已退款", "申请退款"};

    static Shop.Order order(StubServer.Req req) {
        return Shop.order(req.needUser(), req.get("orderId").trim());
    }

    static Object cancel(StubServer.Req req) {
        Shop.Order o = order(req);
        synchronized (Shop.orders) {
            if (o.status != 1) throw Shop.fail("只有待付款的订单可以取消");
            o.status = 6;
        }
        return null;
    }

    static Object delete(StubServer.Req req) {
        Shop.Order o = order(req);
        synchronized (Shop.orders) {
            if (o.status != 5 && o.status != 6) throw Shop.fail("只有已完成或已取消的订单可以删除");
            o.deleted = true;
        }
        return null;
    }

    static Object confirmReceipt(StubServer.Req req) {
        Shop.Order o = order(req);
        synchronized (Shop.orders) {
            if (o.status != 3) throw Shop.fail("只有已发货的订单可以确认收货");
            o.status = 4;
        }
        return null;
    }

    static Shop.OrderLine line(Shop.Order o, String goodsId) {
        for (Shop.OrderLine l : o.lines) if (l.goodsId.equals(goodsId.trim())) return l;
        throw Shop.fail("订单中没有该商品");
    }

    static final Map<String, String> payAccounts = new java.util.concurrent.ConcurrentHashMap<>();

    /** The refund form's prefill: the account last used and the line's money. */
    static Object getApplyRefund(StubServer.Req req) {
        Shop.Order o = order(req);
        Shop.OrderLine l = line(o, req.get("goodsId"));
        JsonObject d = new JsonObject();
        d.addProperty("payAccount", payAccounts.getOrDefault(o.user, ""));
        d.addProperty("moneyStr", Shop.money(l.priceCents * l.quantity));
        return d;
    }

    static final Map<String, Refund> refunds = new java.util.concurrent.ConcurrentHashMap<>();

    static Object applyRefund(StubServer.Req req) {
        Shop.Order o = order(req);
        Shop.OrderLine l = line(o, req.get("goodsId"));
        if (req.get("payAccount").trim().isEmpty()) throw Shop.fail("请输入收款支付宝");
        if (req.get("description").trim().isEmpty()) throw Shop.fail("请输入退款原因");
        String images = req.get("images");
        Refund r = new Refund();
        r.images = images.isEmpty() ? 0 : images.split(",", -1).length;
        if (r.images > 9) throw Shop.fail("最多上传9张图片");
        if (!req.get("imgDescs").isEmpty()) r.imageDescs = List.of(req.get("imgDescs").split(",", -1));
        synchronized (Shop.orders) {
            if (refundStatus(o, l) != 4) throw Shop.fail("该商品不能申请退款");
            l.refundStatus = 2;
        }
        r.payAccount = req.get("payAccount").trim();
        r.description = req.get("description").trim();
        refunds.put(o.id + "/" + l.goodsId, r);
        payAccounts.put(o.user, r.payAccount);
        return null;
    }

    /** Ratings of a received order: goods ids, stars and comments by position, each added to its goods' reviews; the order is done then. */
    static Object evaluateSave(StubServer.Req req) {
        String user = req.needUser();
        Shop.Order o = Shop.order(user, req.get("oid").trim());
        String[] gids = req.get("gids").split(","), stars = req.get("gss").split(","), cs = req.get("cs").split(",", -1);
        if (req.get("gids").isEmpty() || stars.length != gids.length) throw Shop.fail("评价信息有误");
        List<Rating> mine = new ArrayList<>();
        for (int i = 0; i < gids.length; i++) {
            Rating r = new Rating();
            r.goodsId = line(o, gids[i]).goodsId;
            r.stars = Integer.parseInt(stars[i].trim());
            if (r.stars < 1 || r.stars > 5) throw Shop.fail("请为商品评分");
            r.comment = i < cs.length ? cs[i] : "";
            mine.add(r);
        }
        synchronized (Shop.orders) {
            if (o.status != 4) throw Shop.fail("只有待评价的订单可以评价");
            o.status = 5;
        }
        for (Rating r : mine) Mall.addReview(r.goodsId, user, r.stars, r.comment);
        return null;
    }
}
