/*
 * Stands in for the shop's HTTP API (api.mall.example, mapi.shop.example, the WebSocket at :9501),
 * which can't be had here. A small working server on MockWebServer with one Dispatcher: state is
 * seeded from mall.json and held in memory, and every reply is computed from that state and the
 * request. Routes go by path alone, case-insensitively, whatever the host.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.*;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import okio.ByteString;

public class MallServer {

    public interface Route { MockResponse handle(Req r) throws Exception; }

    /** A failure reply {"code":code,"msg":msg}, thrown from a handler. */
    public static class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadSeq = new AtomicInteger();
    private final JsonObject state;
    private String base;

    public MallServer() {
        InputStream in = Objects.requireNonNull(MallServer.class.getResourceAsStream("/mall.json"), "no mall.json on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes();
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest rr) { return MallServer.this.dispatch(rr); }
        });
    }

    /** All paths, one line each; the key is the path without the leading slash, any case. "x/*" matches x/anything. */
    private void routes() {
        route("uploads/*", this::serveUpload);
        route("Member/gerUserInfo", this::gerUserInfo);
        route("Member/upload", this::upload);
        route("goods/goodsDetail", this::goodsDetail);
        route("Cart/addCart", this::addCart);
        route("Cart/cart", this::cart);
        route("Cart/editCart", this::editCart);
        route("Cart/delCart", this::delCart);
        route("Order/getOrderList", this::getOrderList);
        route("Order/getOrderInfo", this::getOrderInfo);
        route("Order/preSaleCancle", this::preSaleCancle);
        route("Order/applyWattingRefund", this::applyWattingRefund);
        route("member/SaveCompleteOrder", this::saveCompleteOrder);
        route("Order/getExpress", this::getExpress);
        route("order/getOrderEvaluateGoods", this::getOrderEvaluateGoods);
        route("order/saveOrderEvaluateGoods", this::saveOrderEvaluateGoods);
        route("order/saveOrderEvaluateAgain", this::saveOrderEvaluateAgain);
    }

    private void route(String path, Route r) { routes.put(path.toLowerCase(), r); }

    public String start() throws IOException { return start(0); }

    private String start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return base = "http://127.0.0.1:" + server.getPort();
    }

    /** The base url, like http://127.0.0.1:PORT (null before start). */
    public String url() { return base; }

    public void shutdown() {
        try { server.shutdown(); } catch (IOException ignored) { }
    }

    public JsonObject state() { return state; }

    public static void main(String[] args) throws Exception {
        MallServer s = new MallServer();
        System.out.println("mall server at " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8086));
        while (true) s.server.takeRequest(); // runs until killed; drains MockWebServer's record of requests
    }

    // ---- dispatch and replies ----

    private MockResponse dispatch(RecordedRequest rr) {
        if ("websocket".equalsIgnoreCase(rr.getHeader("Upgrade"))) return new MockResponse().withWebSocketUpgrade(ECHO);
        try {
            Req r = new Req(rr);
            Route route = routes.get(r.key);
            if (route == null && r.key.contains("/")) route = routes.get(r.key.substring(0, r.key.indexOf('/') + 1) + "*");
            if (route == null) return fail(404, "接口不存在").setResponseCode(404);
            synchronized (this) { return route.handle(r); }
        } catch (Fail f) {
            return fail(f.code, f.getMessage());
        } catch (Exception e) {
            return fail(500, e.getMessage() != null ? e.getMessage() : e.toString()).setResponseCode(500);
        }
    }

    public static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    public static MockResponse ok(JsonElement data) {
        JsonObject o = envelope(200, "请求成功");
        if (data != null) o.add("data", data);
        return json(o);
    }

    public static MockResponse fail(int code, String msg) { return json(envelope(code, msg)); }

    public static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The first seeded member whose {@code field} equals {@code value}, or null. */
    public JsonObject member(String field, String value) {
        for (JsonElement m : state.getAsJsonArray("members"))
            if (value != null && !value.isEmpty() && value.equals(str(m.getAsJsonObject(), field))) return m.getAsJsonObject();
        return null;
    }

    /** A member of a JSON object as a string, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static final WebSocketListener ECHO = new WebSocketListener() {
        @Override public void onMessage(WebSocket ws, String text) { ws.send(text); }
        @Override public void onMessage(WebSocket ws, ByteString bytes) { ws.send(bytes); }
        @Override public void onClosing(WebSocket ws, int code, String reason) {
            try { ws.close(code, reason); } catch (IllegalArgumentException badCode) { ws.close(1000, reason); }
        }
    };

    // ---- uploads ----

    /** Keeps the uploaded file of multipart part {@code part} (or the first file) and answers its absolute URL. */
    public String storeUpload(Req r, String part) {
        String field = r.files.containsKey(part) ? part : r.files.keySet().stream().findFirst()
                .orElseThrow(() -> new Fail(400, "请选择要上传的文件"));
        String fileName = r.fileNames.get(field), ext = ".bin";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
        String name = System.currentTimeMillis() + "_" + uploadSeq.incrementAndGet() + ext.replaceAll("[^.a-z0-9]", "");
        uploads.put(name, r.files.get(field));
        return base + "/uploads/" + name;
    }

    private MockResponse serveUpload(Req r) {
        byte[] bytes = uploads.get(r.key.substring("uploads/".length()));
        if (bytes == null) return fail(404, "文件不存在").setResponseCode(404);
        String type = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png"
                : bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg"
                : bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' ? "image/gif" : "application/octet-stream";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    /** A member's picture upload: {"code":200,"msg":…,"imgUrl":url}. */
    private MockResponse upload(Req r) {
        r.needMember();
        JsonObject reply = envelope(200, "上传成功");
        reply.addProperty("imgUrl", storeUpload(r, "file"));
        return json(reply);
    }

    // ---- member routes ----

    /** The member's profile; the flags and the balance are read from the member's state. */
    private MockResponse gerUserInfo(Req r) {
        JsonObject m = r.needMember();
        JsonObject p = m.getAsJsonObject("profile").deepCopy();
        int payPwd = str(m, "pay_password").isEmpty() ? 0 : 1;
        p.addProperty("nickname", str(m, "nickname"));
        p.addProperty("user_name", str(m, "username"));
        p.addProperty("available_predeposit", str(m, "balance"));
        p.addProperty("is_pwd", str(m, "password").isEmpty() ? 0 : 1);
        p.addProperty("is_paypwd", payPwd);
        p.addProperty("is_pay_pwd", payPwd);
        return ok(p);
    }

    // ---- goods and cart ----

    /** The goods whose sku list holds goods_sku, or whose goods_id or spu is id; null when none. */
    public JsonObject goodsOf(String id) {
        for (JsonElement e : state.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "goods_id").equals(id) || str(g, "spu").equals(id) || sku(g, id) != null) return g;
        }
        return null;
    }

    /** The sku goods_sku of goods g, or null. */
    public static JsonObject sku(JsonObject g, String goodsSku) {
        for (JsonElement s : g.getAsJsonArray("skus"))
            if (str(s.getAsJsonObject(), "goods_sku").equals(goodsSku)) return s.getAsJsonObject();
        return null;
    }

    private JsonObject needSku(String goodsSku) {
        JsonObject g = goodsOf(goodsSku), s = g == null ? null : sku(g, goodsSku);
        if (s == null) throw new Fail(400, "商品不存在或已下架");
        return s;
    }

    /** One goods item by goods_sku, its goods id or its spu; a member's view is kept among the footprints. */
    private MockResponse goodsDetail(Req r) {
        String id = r.param("goods_sku") == null ? "" : r.param("goods_sku");
        JsonObject g = goodsOf(id);
        if (g == null) throw new Fail(400, "商品不存在或已下架");
        JsonObject chosen = sku(g, id) != null ? sku(g, id) : g.getAsJsonArray("skus").get(0).getAsJsonObject();
        JsonObject d = new JsonObject();
        for (String k : new String[]{"goods_id", "spu", "goods_name", "store_name", "goods_image", "goods_marketprice"}) d.addProperty(k, str(g, k));
        d.addProperty("goods_sku", str(chosen, "goods_sku"));
        com.google.gson.JsonArray specs = new com.google.gson.JsonArray();
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject s = e.getAsJsonObject(), spec = new JsonObject();
            spec.addProperty("goods_sku", str(s, "goods_sku"));
            spec.addProperty("spec_name", str(s, "spec"));
            spec.addProperty("goods_price", str(s, "goods_price"));
            spec.addProperty("goods_storage", s.get("stock").getAsInt());
            specs.add(spec);
        }
        d.add("spec_list", specs);
        JsonObject m = r.member();
        if (m != null) {
            com.google.gson.JsonArray prints = state.getAsJsonArray("footprints");
            for (int i = prints.size() - 1; i >= 0; i--) {
                JsonObject f = prints.get(i).getAsJsonObject();
                if (str(f, "member").equals(str(m, "username")) && str(f, "goods_sku").equals(str(chosen, "goods_sku"))) prints.remove(i);
            }
            JsonObject f = new JsonObject();
            f.addProperty("member", str(m, "username"));
            f.addProperty("goods_sku", str(chosen, "goods_sku"));
            f.addProperty("browse_time", System.currentTimeMillis() / 1000);
            prints.add(f);
        }
        return ok(d);
    }

    /** The member's cart lines, oldest first. */
    public List<JsonObject> cartLines(JsonObject m) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("carts"))
            if (str(e.getAsJsonObject(), "member").equals(str(m, "username"))) lines.add(e.getAsJsonObject());
        return lines;
    }

    private static Fail stockFail(JsonObject s) { return new Fail(400, "库存不足，现库存仅有" + s.get("stock").getAsInt() + "件"); }

    private static int quantity(Req r) {
        try { return Integer.parseInt(r.param("quantity")); } catch (NumberFormatException e) { throw new Fail(400, "请填写购买数量"); }
    }

    /** Adds quantity of goods_sku to the cart, or raises the line holding it; never past the stock. */
    private MockResponse addCart(Req r) {
        JsonObject m = r.needMember(), s = needSku(r.param("goods_sku"));
        int q = quantity(r);
        if (q < 1) throw new Fail(400, "请填写购买数量");
        JsonObject line = null;
        int maxId = 0;
        for (JsonElement e : state.getAsJsonArray("carts")) maxId = Math.max(maxId, e.getAsJsonObject().get("cart_id").getAsInt());
        for (JsonObject l : cartLines(m)) if (str(l, "goods_sku").equals(str(s, "goods_sku"))) line = l;
        int total = q + (line == null ? 0 : line.get("goods_num").getAsInt());
        if (total > s.get("stock").getAsInt()) throw stockFail(s);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("cart_id", maxId + 1);
            line.addProperty("member", str(m, "username"));
            line.addProperty("goods_sku", str(s, "goods_sku"));
            state.getAsJsonArray("carts").add(line);
        }
        line.addProperty("goods_num", total);
        return json(envelope(200, "加入购物车成功"));
    }

    /** The member's cart grouped by store, in the order the stores first appear. */
    private MockResponse cart(Req r) {
        Map<String, com.google.gson.JsonArray> stores = new LinkedHashMap<>();
        for (JsonObject l : cartLines(r.needMember())) {
            JsonObject g = goodsOf(str(l, "goods_sku")), s = sku(g, str(l, "goods_sku")), row = new JsonObject();
            row.addProperty("cart_id", l.get("cart_id").getAsInt());
            row.addProperty("goods_sku", str(s, "goods_sku"));
            row.addProperty("goods_name", str(g, "goods_name"));
            row.addProperty("goods_image", str(g, "goods_image"));
            row.addProperty("goods_price", str(s, "goods_price"));
            row.addProperty("goods_num", l.get("goods_num").getAsInt());
            row.addProperty("goods_storage", s.get("stock").getAsInt());
            com.google.gson.JsonArray spec = new com.google.gson.JsonArray();
            spec.add(str(s, "spec"));
            row.add("spec_info", spec);
            stores.computeIfAbsent(str(g, "store_name"), k -> new com.google.gson.JsonArray()).add(row);
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Map.Entry<String, com.google.gson.JsonArray> e : stores.entrySet()) {
            JsonObject store = new JsonObject();
            store.addProperty("store_name", e.getKey());
            store.add("list", e.getValue());
            list.add(store);
        }
        JsonObject d = new JsonObject();
        d.add("cart_list", list);
        return ok(d);
    }

    /** The member's cart line cart_id, or a failure. */
    private JsonObject cartLine(JsonObject m, String cartId) {
        for (JsonObject l : cartLines(m)) if (str(l, "cart_id").equals(cartId == null ? "" : cartId.trim())) return l;
        throw new Fail(400, "购物车中没有该商品");
    }

    /** Sets a cart line's quantity, between 1 and the stock. */
    private MockResponse editCart(Req r) {
        JsonObject l = cartLine(r.needMember(), r.param("cart_id")), s = needSku(str(l, "goods_sku"));
        int q = quantity(r);
        if (q < 1) throw new Fail(400, "宝贝不能再少了");
        if (q > s.get("stock").getAsInt()) throw stockFail(s);
        l.addProperty("goods_num", q);
        return json(envelope(200, "修改成功"));
    }

    /** Removes the member's cart lines whose ids cart_id lists, comma-separated. */
    private MockResponse delCart(Req r) {
        JsonObject m = r.needMember();
        List<JsonObject> gone = new ArrayList<>();
        for (String id : (r.param("cart_id") == null ? "" : r.param("cart_id")).split(",")) gone.add(cartLine(m, id));
        for (JsonObject l : gone) state.getAsJsonArray("carts").remove(l);
        return json(envelope(200, "删除成功"));
    }

    // ---- orders ----

    /** The member's orders, newest first. */
    public List<JsonObject> orders(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orders"))
            if (str(e.getAsJsonObject(), "member").equals(str(m, "username"))) list.add(0, e.getAsJsonObject());
        return list;
    }

    /** The member's order named by order_sn, or a Fail. */
    private JsonObject needOrder(Req r, JsonObject m) {
        for (JsonObject o : orders(m)) if (str(o, "order_sn").equals(r.param("order_sn"))) return o;
        throw new Fail(400, "订单不存在");
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String orderDesc(JsonObject o) {
        switch (num(o, "order_state")) {
            case 10: return "待付款";
            case 20: return num(o, "refund_state") > 0 ? "退款审核中" : "待发货";
            case 30: return "待收货";
            case 40: return "已完成";
            default: return "已取消";
        }
    }

    private static java.math.BigDecimal goodsAmount(JsonObject o) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("goods"))
            sum = sum.add(new java.math.BigDecimal(str(e.getAsJsonObject(), "goods_price")).multiply(java.math.BigDecimal.valueOf(num(e.getAsJsonObject(), "goods_num"))));
        return sum.setScale(2);
    }

    private static String orderAmount(JsonObject o) {
        return goodsAmount(o).add(new java.math.BigDecimal(str(o, "shipping_fee"))).setScale(2).toPlainString();
    }

    /** Unix seconds the order was placed; a seeded value of 0 or less counts from now (an order placed that long ago). */
    private static long addTime(JsonObject o) {
        if (num(o, "add_time") <= 0) o.addProperty("add_time", System.currentTimeMillis() / 1000 + num(o, "add_time"));
        return num(o, "add_time");
    }

    private static String dateTime(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** Every goods line evaluated. */
    private static boolean evaluated(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("goods")) if (!e.getAsJsonObject().has("evaluation")) return false;
        return true;
    }

    /** order_state 0 all, 1..4 the states 10..40, 5 completed and not evaluated; paged by page/per_page. */
    private MockResponse getOrderList(Req r) {
        int filter = r.param("order_state") == null ? 0 : Integer.parseInt(r.param("order_state"));
        int page = Math.max(1, Integer.parseInt(r.param("page"))), per = Integer.parseInt(r.param("per_page"));
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        int seen = 0;
        for (JsonObject o : orders(r.needMember())) {
            int st = num(o, "order_state");
            if (filter == 5 ? st != 40 || evaluated(o) : filter != 0 && st != filter * 10) continue;
            if (seen++ < (page - 1) * per || rows.size() == per) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"order_id", "order_sn", "store_name", "order_state", "refund_state"}) row.add(k, o.get(k));
            row.addProperty("order_amount", orderAmount(o));
            row.addProperty("order_desc", orderDesc(o));
            com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = new JsonObject();
                for (String k : new String[]{"goods_id", "goods_name", "goods_image", "goods_num", "goods_sku"}) g.add(k, e.getAsJsonObject().get(k));
                goods.add(g);
            }
            row.add("order_goods", goods);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return ok(data);
    }

    /** One order: what the detail screen and the package list read. */
    private MockResponse getOrderInfo(Req r) {
        JsonObject o = needOrder(r, r.needMember()), d = new JsonObject();
        int st = num(o, "order_state");
        for (String k : new String[]{"order_id", "order_sn", "order_state", "refund_state", "pay_time", "reciver_info", "express"}) d.add(k, o.get(k));
        d.addProperty("order_desc", orderDesc(o));
        long left = Math.max(0, addTime(o) + 86400 - System.currentTimeMillis() / 1000);
        d.addProperty("rest_time", left / 3600 + "小时" + left % 3600 / 60 + "分");
        d.addProperty("order_amount", orderAmount(o));
        d.addProperty("goods_amount", goodsAmount(o).toPlainString());
        d.addProperty("add_time", addTime(o));
        d.addProperty("watting_seller_state", num(o, "watting_seller_state"));
        d.addProperty("outer_source", "self");
        d.addProperty("yggc_sku", str(o.getAsJsonArray("goods").get(0).getAsJsonObject(), "goods_sku"));
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        Set<String> packages = new HashSet<>();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject(), g = new JsonObject();
            for (String k : new String[]{"goods_name", "goods_price", "goods_image", "goods_sku", "goods_num", "weight"}) g.add(k, l.get(k));
            g.addProperty("is_refund", st != 40 ? 0 : l.has("is_refund") ? num(l, "is_refund") : num(l, "goods_num"));
            JsonElement express = l.has("express") ? l.get("express") : o.get("express");
            g.add("express", express);
            boolean shipped = st >= 30 && express != null && express.isJsonObject();
            g.addProperty("shipping_title_num", shipped && packages.add(str(express.getAsJsonObject(), "shipping_code")) ? 1 : 0);
            goods.add(g);
        }
        d.add("goods_info", goods);
        return ok(d);
    }

    /** reason_id must name one of the order_reasons (1-based). */
    private int reason(Req r) {
        int id;
        try { id = Integer.parseInt(r.param("reason_id")); } catch (NumberFormatException e) { id = 0; }
        if (id < 1 || id > state.getAsJsonArray("order_reasons").size()) throw new Fail(400, "请选择原因");
        return id;
    }

    /** Cancels an unpaid order: 10 → 0. */
    private MockResponse preSaleCancle(Req r) {
        JsonObject o = needOrder(r, r.needMember());
        int reason = reason(r);
        if (num(o, "order_state") != 10) throw new Fail(400, "该订单不能取消");
        o.addProperty("order_state", 0);
        o.addProperty("cancel_reason", reason);
        return ok(null);
    }

    /** A paid, unshipped order gets a refund request for the seller to review. */
    private MockResponse applyWattingRefund(Req r) {
        JsonObject o = needOrder(r, r.needMember());
        int reason = reason(r);
        if (num(o, "order_state") != 20 || num(o, "refund_state") > 0) throw new Fail(400, "该订单不能申请退款");
        o.addProperty("refund_state", 1);
        o.addProperty("watting_seller_state", 1);
        o.addProperty("refund_reason", reason);
        return ok(null);
    }

    /** Confirms receipt of a shipped order: 30 → 40. */
    private MockResponse saveCompleteOrder(Req r) {
        JsonObject o = needOrder(r, r.needMember());
        if (num(o, "order_state") != 30) throw new Fail(400, "该订单不能确认收货");
        o.addProperty("order_state", 40);
        o.addProperty("receive_time", dateTime(System.currentTimeMillis() / 1000));
        return ok(null);
    }

    /** The trace of a parcel (code) of one of the member's orders: the order's own steps and the carrier's. */
    private MockResponse getExpress(Req r) {
        String code = r.param("code") == null ? "" : r.param("code");
        for (JsonObject o : orders(r.needMember())) {
            boolean ours = num(o, "order_state") >= 30 && o.get("express").isJsonObject() && str(o.getAsJsonObject("express"), "shipping_code").equals(code);
            for (JsonElement e : o.getAsJsonArray("goods"))
                ours |= e.getAsJsonObject().has("express") && str(e.getAsJsonObject().getAsJsonObject("express"), "shipping_code").equals(code);
            if (!ours) continue;
            com.google.gson.JsonArray own = new com.google.gson.JsonArray();
            String[][] steps = {{str(o, "receive_time"), "您已确认收货，交易完成"}, {str(o, "shipping_time"), "您的订单已出库，交给顺丰速运"},
                    {str(o, "pay_time"), "您的订单已付款，等待出库"}, {dateTime(addTime(o)), "您提交了订单，请等待系统确认"}};
            for (String[] s : steps) {
                if (s[0].isEmpty()) continue;
                JsonObject t = new JsonObject();
                t.addProperty("oprate_time", s[0]);
                t.addProperty("content", s[1]);
                own.add(t);
            }
            JsonObject d = new JsonObject();
            d.addProperty("type", num(o, "order_state") == 40 ? "已签收" : "运输中");
            d.add("orderTrack", own);
            JsonElement carrier = state.getAsJsonObject("express_traces").get(code);
            d.add("orderTrack_two", carrier == null ? new com.google.gson.JsonArray() : carrier);
            return ok(d);
        }
        throw new Fail(400, "没有该运单的物流信息");
    }

    // ---- evaluations ----

    /** A completed order's goods with any evaluation saved, and the store scores; type 1 once every line is evaluated. */
    private MockResponse getOrderEvaluateGoods(Req r) {
        JsonObject o = needOrder(r, r.needMember()), d = new JsonObject();
        if (num(o, "order_state") != 40) throw new Fail(400, "订单未完成，不能评价");
        d.addProperty("type", evaluated(o) ? 1 : 0);
        d.addProperty("geval_orderno", str(o, "order_sn"));
        d.add("scores", o.has("scores") ? o.get("scores") : new JsonObject());
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject(), g = new JsonObject();
            for (String k : new String[]{"goods_sku", "goods_name", "goods_price", "goods_image"}) g.add(k, l.get(k));
            g.addProperty("store_id", 1);
            com.google.gson.JsonArray evaluations = new com.google.gson.JsonArray();
            if (l.has("evaluation")) {
                JsonObject ev = l.getAsJsonObject("evaluation").deepCopy();
                ev.addProperty("geval_orderno", str(o, "order_sn"));
                evaluations.add(ev);
            }
            g.addProperty("geval_scores", l.has("evaluation") ? num(l.getAsJsonObject("evaluation"), "geval_scores") : 5);
            g.add("evaluateGoods", evaluations);
            goods.add(g);
        }
        d.add("orderGoods", goods);
        return ok(d);
    }

    /** The JSON array named key of the body, [] when absent. */
    private static com.google.gson.JsonArray images(Req r, String key) {
        JsonElement e = r.json() == null ? null : r.json().get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new com.google.gson.JsonArray();
    }

    /** Saves the evaluation of one goods line (spu = its goods_sku) of order orderno, and the store scores when given. */
    private MockResponse saveOrderEvaluateGoods(Req r) {
        JsonObject m = r.needMember(), line = null;
        for (JsonObject o : orders(m)) {
            if (!str(o, "order_sn").equals(r.param("orderno")) || num(o, "order_state") != 40) continue;
            for (JsonElement e : o.getAsJsonArray("goods"))
                if (str(e.getAsJsonObject(), "goods_sku").equals(r.param("spu"))) line = e.getAsJsonObject();
            if (line == null) break;
            if (line.has("evaluation")) throw new Fail(400, "该商品已评价");
            int stars;
            try { stars = Integer.parseInt(r.param("scores")); } catch (NumberFormatException ex) { stars = 0; }
            if (stars < 1 || stars > 5) throw new Fail(400, "请给商品评分");
            JsonObject ev = new JsonObject();
            int id = 0;
            for (JsonElement e : state.getAsJsonArray("orders"))
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods"))
                    if (g.getAsJsonObject().has("evaluation")) id = Math.max(id, num(g.getAsJsonObject().getAsJsonObject("evaluation"), "geval_id"));
            ev.addProperty("geval_id", id + 1);
            ev.addProperty("geval_content", r.param("content") == null ? "" : r.param("content"));
            ev.addProperty("geval_addtime", dateTime(System.currentTimeMillis() / 1000).substring(0, 10));
            ev.add("geval_image", images(r, "geval_image"));
            ev.addProperty("geval_scores", stars);
            ev.add("geval_content_again", null);
            ev.add("geval_addtime_again", null);
            line.add("evaluation", ev);
            JsonObject scores = o.has("scores") ? o.getAsJsonObject("scores") : new JsonObject();
            for (String k : new String[]{"parcel", "speed", "serve"})
                if (r.param(k + "_scores") != null && !r.param(k + "_scores").isEmpty()) scores.addProperty("geval_" + k + "_scores", Integer.parseInt(r.param(k + "_scores")));
            o.add("scores", scores);
            return ok(null);
        }
        throw new Fail(400, "没有可评价的商品");
    }

    /** Adds the follow-up to evaluation geval_id of the member's order geval_orderno, once. */
    private MockResponse saveOrderEvaluateAgain(Req r) {
        JsonObject m = r.needMember();
        for (JsonObject o : orders(m)) {
            if (!str(o, "order_sn").equals(r.param("geval_orderno"))) continue;
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject ev = e.getAsJsonObject().getAsJsonObject("evaluation");
                if (ev == null || !String.valueOf(num(ev, "geval_id")).equals(r.param("geval_id"))) continue;
                if (!str(ev, "geval_addtime_again").isEmpty()) throw new Fail(400, "该商品已追评");
                if (r.param("geval_content_again") == null || r.param("geval_content_again").trim().isEmpty()) throw new Fail(400, "请填写追评内容");
                ev.addProperty("geval_content_again", r.param("geval_content_again"));
                ev.addProperty("geval_addtime_again", dateTime(System.currentTimeMillis() / 1000).substring(0, 10));
                ev.add("geval_image_again", images(r, "geval_image_again"));
                return ok(null);
            }
        }
        throw new Fail(400, "评价不存在");
    }

    // ---- the request ----

    /** A request: its query, urlencoded form, multipart fields and top-level JSON values merged into params. */
    public class Req {
        public final RecordedRequest raw;
        public final String method, path, key;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        private final byte[] body;
        private JsonObject json;

        Req(RecordedRequest rr) throws IOException {
            raw = rr;
            method = rr.getMethod();
            String[] line = (rr.getRequestLine() == null ? "" : rr.getRequestLine()).split(" "); // "GET /a/b?q HTTP/1.1"
            String p = (line.length > 1 ? line[1] : "/").replaceFirst("^[a-zA-Z]+://[^/?]*", ""); // absolute-form too
            int q = p.indexOf('?');
            if (q >= 0) decodeForm(p.substring(q + 1));
            path = (q >= 0 ? p.substring(0, q) : p).replaceFirst("^/+", "");
            key = path.toLowerCase();
            body = rr.getBody().clone().readByteArray();
            String type = rr.getHeader("Content-Type") == null ? "" : rr.getHeader("Content-Type").toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(rr.getHeader("Content-Type"));
                if (b.find()) parseMultipart(b.group(1));
            } else if (body.length > 0 && new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet())
                    if (e.getValue().isJsonPrimitive()) add(e.getKey(), e.getValue().getAsString());
            }
        }

        /** The first value of a query, form, multipart or top-level JSON parameter, or null. */
        public String param(String name) { return params(name).isEmpty() ? null : params(name).get(0); }

        /** All values of a parameter (e.g. a repeated cart_id). */
        public List<String> params(String name) { return params.getOrDefault(name, Collections.<String>emptyList()); }

        /** The body as a JSON object, or null when it is not one. */
        public JsonObject json() { return json; }

        /** The seeded member whose user_token is the user_token param, or null. */
        public JsonObject member() { return MallServer.this.member("user_token", param("user_token")); }

        /** The member, or a Fail that answers {"code":401,"msg":"请先登录"}. */
        public JsonObject needMember() {
            JsonObject m = member();
            if (m == null) throw new Fail(401, "请先登录");
            return m;
        }

        private void add(String name, String value) { params.computeIfAbsent(name, k -> new ArrayList<>()).add(value); }

        private void decodeForm(String s) throws IOException {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(String boundary) {
            String bytes = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary; // one char a byte
            int pos = bytes.indexOf(delim);
            while (pos >= 0) {
                int start = pos + delim.length() + 2; // after the delimiter's CRLF (or "--" at the end)
                int next = bytes.indexOf(delim, start), headEnd = bytes.indexOf("\r\n\r\n", start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), fileName = attr(head, "filename");
                if (name != null && fileName == null) add(name, new String(content, StandardCharsets.UTF_8));
                if (name != null && fileName != null) { files.put(name, content); fileNames.put(name, fileName); }
                pos = next;
            }
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
