/*
 * Stands in for the shop's HTTP API (api.mall.example, mapi.shop.example, the WebSocket at :9501),
 * which can't be had here. A small working server on MockWebServer with one Dispatcher: state is
 * seeded from mall.json and held in memory, and every reply is computed from that state and the
 * request. Routes go by path alone, case-insensitively, whatever the host.
 */
package mallserver;

import com.google.gson.JsonArray;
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
        route("Member/uploadRefundImg", this::upload);
        route("Member/applyRefund", this::applyRefund);
        route("member/getRefundList", this::getRefundList);
        route("Member/refundDetail", this::refundDetail);
        route("Member/buyerDelivery", this::buyerDelivery);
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

    // ---- after-sales: records in "refunds" (newest last), reason labels in "refund_reasons", the shop's return address in "refund_service" ----

    private static final Map<String, String> REFUND_TYPES = new LinkedHashMap<>();
    static { REFUND_TYPES.put("all", "退货退款"); REFUND_TYPES.put("repair", "维修"); REFUND_TYPES.put("barter", "换货"); }

    private static String now() { return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static JsonObject trace(String step, String station, String alertView) {
        JsonObject t = new JsonObject();
        t.addProperty("AcceptTime", now());
        t.addProperty("AcceptStation", station);
        t.addProperty("AcceptStep", step);
        t.addProperty("alert_view", alertView);
        return t;
    }

    /** The member's after-sale record with this refund_sn, or a Fail. */
    private JsonObject refund(JsonObject member, String refundSn) {
        for (JsonElement e : state.getAsJsonArray("refunds")) {
            JsonObject rf = e.getAsJsonObject();
            if (str(rf, "refund_sn").equals(refundSn) && str(rf, "username").equals(str(member, "username"))) return rf;
        }
        throw new Fail(404, "售后单不存在");
    }

    private static int intOf(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0; }

    /** The state text a record shows in the list and the detail. */
    private static String refundDesc(JsonObject rf) {
        if (intOf(rf, "refund_state") == 3) return intOf(rf, "seller_state") == 3 ? "商家已拒绝" : "售后已完成";
        if (intOf(rf, "seller_state") == 1) return "待审核";
        if (intOf(rf, "goods_state") <= 1) return "商家已同意，待寄回";
        return intOf(rf, "goods_state") == 2 ? "已寄回，待商家收货" : "商家已收货，处理中";
    }

    /** The member's order with this order_sn, or null. */
    private JsonObject memberOrder(JsonObject member, String orderSn) {
        for (JsonElement e : state.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "order_sn").equals(orderSn) && str(o, "member").equals(str(member, "username"))) return o;
        }
        return null;
    }

    /** How many of a completed order's goods line may still go to after-sales. */
    private static int refundable(JsonObject line) {
        return line.has("is_refund") ? intOf(line, "is_refund") : intOf(line, "goods_num");
    }

    /** JSON body: applies for an after-sale on one goods line of a completed order, within what may still be refunded. */
    private MockResponse applyRefund(Req r) {
        JsonObject m = r.needMember(), order = memberOrder(m, r.param("order_sn")), line = null;
        if (order == null) throw new Fail(404, "订单不存在");
        if (intOf(order, "order_state") != 40) throw new Fail(400, "订单完成后才能申请售后");
        for (JsonElement g : order.getAsJsonArray("goods"))
            if (str(g.getAsJsonObject(), "goods_sku").equals(r.param("sku"))) line = g.getAsJsonObject();
        if (line == null) throw new Fail(404, "订单中没有该商品");
        String type = r.param("refund_type") == null ? "" : r.param("refund_type");
        JsonObject reasons = state.getAsJsonObject("refund_reasons").getAsJsonObject(type);
        if (reasons == null) throw new Fail(400, "售后类型不正确");
        if (!reasons.has(r.param("reason_id") == null ? "" : r.param("reason_id"))) throw new Fail(400, "请选择申请原因");
        int count = r.param("goods_num") == null || !r.param("goods_num").matches("\\d{1,6}") ? 0 : Integer.parseInt(r.param("goods_num"));
        if (count < 1 || count > refundable(line)) throw new Fail(400, "申请数量超出可售后数量（最多" + refundable(line) + "件）");
        if (r.param("user_phone") == null || !r.param("user_phone").matches("1[3-9]\\d{9}")) throw new Fail(400, "手机号格式不正确");
        JsonArray refunds = state.getAsJsonArray("refunds");
        JsonObject rf = new JsonObject();
        rf.addProperty("refund_sn", String.format("R%08d", refunds.size() + 1));
        rf.addProperty("username", str(m, "username"));
        rf.addProperty("order_sn", str(order, "order_sn"));
        for (String k : new String[]{"goods_sku", "goods_name", "goods_image", "goods_price"}) rf.addProperty(k, str(line, k));
        rf.addProperty("goods_num", count);
        rf.addProperty("refund_type", type);
        rf.addProperty("reason_id", Integer.parseInt(r.param("reason_id")));
        for (String k : new String[]{"buyer_question", "user_name", "user_phone"}) rf.addProperty(k, r.param(k) == null ? "" : r.param(k));
        rf.add("image", r.json() != null && r.json().has("image") && r.json().get("image").isJsonArray() ? r.json().get("image") : new JsonArray());
        rf.addProperty("seller_state", 1);
        rf.addProperty("goods_state", 1);
        rf.addProperty("refund_state", 1);
        rf.addProperty("add_time", System.currentTimeMillis() / 1000);
        JsonArray traces = new JsonArray();
        traces.add(trace("提交申请", "您的" + REFUND_TYPES.get(type) + "申请已提交，等待商家审核", "0"));
        rf.add("Traces", traces);
        refunds.add(rf);
        line.addProperty("is_refund", refundable(line) - count);
        JsonObject data = new JsonObject();
        data.addProperty("refund_sn", str(rf, "refund_sn"));
        return ok(data);
    }

    /** The member's records in one state (auditing / sending / done), newest first, paged by per_page and current_page. */
    private MockResponse getRefundList(Req r) {
        JsonObject m = r.needMember();
        String which = r.param("refund_state") == null ? "" : r.param("refund_state");
        if (!Arrays.asList("auditing", "sending", "done").contains(which)) throw new Fail(400, "售后状态不正确");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("refunds")) {
            JsonObject rf = e.getAsJsonObject();
            int seller = intOf(rf, "seller_state"), done = intOf(rf, "refund_state");
            boolean in = which.equals("done") ? done == 3 : done != 3 && seller == (which.equals("auditing") ? 1 : 2);
            if (in && str(rf, "username").equals(str(m, "username"))) rows.add(0, rf);
        }
        int per = Math.max(1, intParam(r, "per_page", 10)), page = Math.max(1, intParam(r, "current_page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject rf : rows.subList(Math.min(rows.size(), (page - 1) * per), Math.min(rows.size(), page * per))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"order_sn", "refund_sn", "goods_name", "goods_image"}) row.addProperty(k, str(rf, k));
            for (String k : new String[]{"goods_num", "seller_state", "goods_state", "refund_state"}) row.addProperty(k, intOf(rf, k));
            row.addProperty("refund_desc", refundDesc(rf));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private static int intParam(Req r, String name, int dflt) {
        String v = r.param(name);
        return v != null && v.matches("\\d{1,6}") ? Integer.parseInt(v) : dflt;
    }

    /** One record: its states, goods, service information, return parcel and progress lines (ApplyAfterSaleDetailBean). */
    private MockResponse refundDetail(Req r) {
        return ok(refundData(r.needMember(), r.param("refund_sn")));
    }

    private JsonObject refundData(JsonObject m, String refundSn) {
        JsonObject rf = refund(m, refundSn), shop = state.getAsJsonObject("refund_service"), d = new JsonObject();
        for (String k : new String[]{"goods_state", "refund_state", "seller_state"}) d.addProperty(k, intOf(rf, k));
        d.addProperty("admin_state", 0);
        d.addProperty("return_way", "express");
        JsonObject stateInfo = new JsonObject();
        int step = intOf(rf, "refund_state") == 3 ? 4 : intOf(rf, "seller_state") == 1 ? 1 : intOf(rf, "goods_state") <= 1 ? 2 : 3;
        stateInfo.addProperty("app_step", step);
        stateInfo.addProperty("step_num", 4);
        stateInfo.addProperty("step", step);
        stateInfo.addProperty("state_desc", refundDesc(rf));
        d.add("state_info", stateInfo);
        JsonObject express = new JsonObject();
        express.addProperty("express_id", 0);
        express.addProperty("express_name", str(rf, "express_name"));
        express.addProperty("express_no", str(rf, "express_no"));
        d.add("express_info", express);
        JsonObject parcel = new JsonObject();
        parcel.addProperty("LogisticCode", str(rf, "express_no"));
        parcel.addProperty("ShipperCode", str(rf, "express_name"));
        parcel.addProperty("State", intOf(rf, "goods_state") >= 3 ? "3" : intOf(rf, "goods_state") == 2 ? "2" : "0");
        parcel.addProperty("EBusinessID", "");
        parcel.addProperty("Success", true);
        parcel.add("Traces", rf.has("express_traces") ? rf.get("express_traces") : new JsonArray());
        d.add("express_traces", parcel);
        d.add("Traces", rf.get("Traces"));
        JsonObject service = new JsonObject();
        service.addProperty("buyer_question", str(rf, "buyer_question"));
        service.addProperty("member_info", str(rf, "user_name") + " " + str(rf, "user_phone"));
        service.addProperty("housetakeaddress", "");
        service.addProperty("receive_message", "");
        service.addProperty("refund_sn", str(rf, "refund_sn"));
        service.addProperty("refund_state", intOf(rf, "refund_state"));
        service.addProperty("refund_type", REFUND_TYPES.get(str(rf, "refund_type")));
        service.addProperty("return_way", "express");
        service.addProperty("reason_info", str(state.getAsJsonObject("refund_reasons").getAsJsonObject(str(rf, "refund_type")), str(rf, "reason_id")));
        service.add("send_info", shop.get("send_info"));
        service.add("receive_info", shop.get("receive_info"));
        d.add("service_info", service);
        JsonObject goods = new JsonObject();
        for (String k : new String[]{"goods_name", "goods_price", "goods_sku", "goods_image"}) goods.addProperty(k, str(rf, k));
        goods.addProperty("goods_num", intOf(rf, "goods_num"));
        goods.addProperty("goods_pay_price", str(rf, "goods_price"));
        goods.addProperty("refund_amount", String.format("%.2f", Double.parseDouble(str(rf, "goods_price")) * intOf(rf, "goods_num")));
        goods.addProperty("shipping_fee", "0.00");
        goods.addProperty("add_time", intOf(rf, "add_time"));
        goods.addProperty("ship_time", intOf(rf, "ship_time"));
        d.add("goods_info", goods);
        return d;
    }

    /** The buyer's return parcel for an agreed record: company and number saved, the record moves to "sent back". */
    private MockResponse buyerDelivery(Req r) {
        JsonObject m = r.needMember(), rf = refund(m, r.param("refund_sn"));
        if (intOf(rf, "seller_state") != 2 || intOf(rf, "goods_state") > 1 || intOf(rf, "refund_state") == 3)
            throw new Fail(400, "该售后单当前不能寄回商品");
        String name = r.param("express_name") == null ? "" : r.param("express_name").trim(), no = r.param("express_no") == null ? "" : r.param("express_no").trim();
        if (name.isEmpty() || no.isEmpty()) throw new Fail(400, "请填写快递公司和运单号");
        rf.addProperty("express_name", name);
        rf.addProperty("express_no", no);
        rf.addProperty("goods_state", 2);
        rf.addProperty("ship_time", System.currentTimeMillis() / 1000);
        JsonObject sent = trace("买家寄回", "买家已寄出商品，" + name + "：" + no, "1");
        JsonArray traces = new JsonArray(); // newest first
        traces.add(sent);
        traces.addAll(rf.getAsJsonArray("Traces"));
        rf.add("Traces", traces);
        JsonArray parcel = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("AcceptTime", str(sent, "AcceptTime"));
        first.addProperty("AcceptStation", "【" + name + "】已收取快件，运单号 " + no);
        parcel.add(first);
        rf.add("express_traces", parcel);
        return ok(refundData(m, str(rf, "refund_sn")));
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
