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
import com.google.gson.JsonPrimitive;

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
        route("member/getMsgList", this::getMsgList);
        route("Member/saveMemberIdea", this::saveMemberIdea);
        route("Member/getMemberBalanceDetail", r -> balanceRecords(r, false));
        route("Member/getMemberBalanceRecharge", r -> balanceRecords(r, true));
        route("order/appCreatPdr", this::appCreatPdr);
        route("Index/getAppVersion", this::getAppVersion);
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
        route("buy/confirmOrder", this::confirmOrder);
        route("Member/getAddressList", this::getAddressList);
        route("Member/getAreaList", this::getAreaList);
        route("Member/addAddress", this::addAddress);
        route("Buy/creatOrder", this::creatOrder);
        route("Order/appPayOrder", this::appPayOrder);
        route("pay/payAppOrder", this::payAppOrder);
        route("index/guessLike", this::guessLike);
        route("Thematic/getThematic", this::getThematic);
        route("Search/searchGoods", this::searchGoods);
        route("Goods/goodsClass", this::goodsClass);
        route("Publicauth/upload_img", this::uploadImg);
        route("Member/editMemberInfo", this::editMemberInfo);
        route("Member/getVerifyCode", this::getVerifyCode);
        route("Member/verifyAppMember", this::verifyAppMember);
        route("Member/updPassword", this::updPassword);
        route("member/getFavorites", this::getFavorites);
        route("goods/userFavorites", this::userFavorites);
        route("Browse/getGoodsBrowse", this::getGoodsBrowse);
        route("Browse/DelBrowse", this::delBrowse);
        route("Browse/browseReset", this::browseReset);
        route("Goodsoften/goodsOftenList", this::goodsOftenList);
        route("Goodsoften/delGoodsOften", this::delGoodsOften);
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

    // ---- search and categories ----

    /** Page size of Search/searchGoods. */
    static final int SEARCH_PAGE_SIZE = 4;

    /** The parent category id of category gcId ("" for a top one). */
    private String parentClass(String gcId) {
        for (JsonElement top : state.getAsJsonArray("categories"))
            for (JsonElement c : top.getAsJsonObject().getAsJsonArray("children"))
                if (str(c.getAsJsonObject(), "gc_id").equals(gcId)) return str(top.getAsJsonObject(), "gc_id");
        return "";
    }

    /** The goods' price: its first sku's. */
    private static String price(JsonObject g) {
        return str(g.getAsJsonArray("skus").get(0).getAsJsonObject(), "goods_price");
    }

    private static double number(String s, String what) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { throw new Fail(400, what + "格式不正确"); }
    }

    /** Goods by keyword and category (id, a child or a top category), sorted by sortField/sort, in the ev price range, one page. */
    private MockResponse searchGoods(Req r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim(), id = r.param("id") == null ? "" : r.param("id");
        String sortField = r.param("sortField") == null ? "" : r.param("sortField"), sort = r.param("sort") == null ? "" : r.param("sort");
        String ev = r.param("ev") == null ? "" : r.param("ev");
        String pageParam = r.param("page") == null || r.param("page").isEmpty() ? "1" : r.param("page");
        int page = Math.max(1, (int) number(pageParam, "页码"));
        double min = -Double.MAX_VALUE, max = Double.MAX_VALUE;
        if (!ev.isEmpty()) {
            String[] range = ev.split("-", -1);
            if (range.length != 2) throw new Fail(400, "价格区间格式不正确");
            if (!range[0].trim().isEmpty()) min = number(range[0], "价格区间");
            if (!range[1].trim().isEmpty()) max = number(range[1], "价格区间");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String gc = str(g, "gc_id");
            double price = number(price(g), "价格");
            if (!str(g, "goods_name").toLowerCase().contains(keyword.toLowerCase())) continue;
            if (!id.isEmpty() && !id.equals(gc) && !id.equals(parentClass(gc))) continue;
            if (price < min || price > max) continue;
            found.add(g);
        }
        Comparator<JsonObject> order = null;
        if ("salenum".equals(sortField)) { // 销量: most sold first unless asc is asked
            order = Comparator.comparingInt(g -> num(g, "goods_salenum")); // goods never sold have none
            if (!"asc".equals(sort)) order = order.reversed();
        } else if ("price".equals(sortField)) { // 价格: cheapest first unless desc is asked
            order = Comparator.comparingDouble(g -> number(price(g), "价格"));
            if ("desc".equals(sort)) order = order.reversed();
        }
        if (order != null) found.sort(order);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) {
            JsonObject g = found.get(i), item = new JsonObject();
            for (String key : new String[]{"goods_name", "source", "goods_marketprice", "goods_image", "spu"})
                item.addProperty(key, str(g, key));
            item.addProperty("goods_salenum", num(g, "goods_salenum"));
            item.addProperty("goods_price", price(g));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pagecount", (found.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE);
        data.add("goods_list", list);
        return ok(data);
    }

    /** The category tree: top categories with their children. */
    private MockResponse goodsClass(Req r) {
        JsonObject data = new JsonObject();
        data.add("list", state.getAsJsonArray("categories").deepCopy());
        return ok(data);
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
        JsonArray specs = new JsonArray();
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
            JsonArray prints = state.getAsJsonArray("footprints");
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
        Map<String, JsonArray> stores = new LinkedHashMap<>();
        for (JsonObject l : cartLines(r.needMember())) {
            JsonObject g = goodsOf(str(l, "goods_sku")), s = sku(g, str(l, "goods_sku")), row = new JsonObject();
            row.addProperty("cart_id", l.get("cart_id").getAsInt());
            row.addProperty("goods_sku", str(s, "goods_sku"));
            row.addProperty("goods_name", str(g, "goods_name"));
            row.addProperty("goods_image", str(g, "goods_image"));
            row.addProperty("goods_price", str(s, "goods_price"));
            row.addProperty("goods_num", l.get("goods_num").getAsInt());
            row.addProperty("goods_storage", s.get("stock").getAsInt());
            JsonArray spec = new JsonArray();
            spec.add(str(s, "spec"));
            row.add("spec_info", spec);
            stores.computeIfAbsent(str(g, "store_name"), k -> new JsonArray()).add(row);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : stores.entrySet()) {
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
        JsonArray rows = new JsonArray();
        int seen = 0;
        for (JsonObject o : orders(r.needMember())) {
            int st = num(o, "order_state");
            if (filter == 5 ? st != 40 || evaluated(o) : filter != 0 && st != filter * 10) continue;
            if (seen++ < (page - 1) * per || rows.size() == per) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"order_id", "order_sn", "store_name", "order_state", "refund_state"}) row.add(k, o.get(k));
            row.addProperty("order_amount", orderAmount(o));
            row.addProperty("order_desc", orderDesc(o));
            JsonArray goods = new JsonArray();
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
        JsonArray goods = new JsonArray();
        Set<String> packages = new HashSet<>();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject(), g = new JsonObject();
            for (String k : new String[]{"goods_name", "goods_price", "goods_image", "goods_sku", "goods_num", "weight"}) g.add(k, l.get(k));
            g.addProperty("is_refund", st != 40 ? 0 : l.has("is_refund") ? num(l, "is_refund") : num(l, "goods_num"));
            g.addProperty("all_is_refund", num(l, "all_is_refund"));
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
            JsonObject express = num(o, "order_state") >= 30 && o.get("express").isJsonObject() && str(o.getAsJsonObject("express"), "shipping_code").equals(code) ? o.getAsJsonObject("express") : null;
            for (JsonElement e : o.getAsJsonArray("goods"))
                if (e.getAsJsonObject().has("express") && str(e.getAsJsonObject().getAsJsonObject("express"), "shipping_code").equals(code)) express = e.getAsJsonObject().getAsJsonObject("express");
            if (express == null) continue;
            JsonArray own = new JsonArray();
            String[][] steps = {{str(o, "receive_time"), "您已确认收货，交易完成"}, {str(o, "shipping_time"), "您的订单已出库，交给" + str(express, "e_name")},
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
            d.add("orderTrack_two", carrier == null ? new JsonArray() : carrier);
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
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject(), g = new JsonObject();
            for (String k : new String[]{"goods_sku", "goods_name", "goods_price", "goods_image"}) g.add(k, l.get(k));
            g.addProperty("store_id", 1);
            JsonArray evaluations = new JsonArray();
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
    private static JsonArray images(Req r, String key) {
        JsonElement e = r.json() == null ? null : r.json().get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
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

    // ---- checkout and payment ----

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    private static double decimal(JsonObject o, String key) { return Double.parseDouble(str(o, key)); }

    /** The lines to buy, {goods, sku, goods_num, cart line or null}: the cart lines cart_id lists, or goods_sku × quantity. */
    private List<JsonObject[]> buyLines(Req r, JsonObject m) {
        List<JsonObject[]> lines = new ArrayList<>();
        String cartIds = r.param("cart_id"), goodsSku = r.param("goods_sku");
        if ("buynow".equals(r.param("type")) || (goodsSku != null && !goodsSku.isEmpty())) {
            JsonObject s = needSku(goodsSku), n = new JsonObject();
            int q = quantity(r);
            if (q < 1) throw new Fail(0, "请填写购买数量");
            n.addProperty("goods_num", q);
            lines.add(new JsonObject[]{goodsOf(goodsSku), s, n, null});
        } else {
            for (String id : (cartIds == null ? "" : cartIds).split(",")) {
                JsonObject l = cartLine(m, id);
                lines.add(new JsonObject[]{goodsOf(str(l, "goods_sku")), sku(goodsOf(str(l, "goods_sku")), str(l, "goods_sku")), l, l});
            }
        }
        for (JsonObject[] l : lines)
            if (l[2].get("goods_num").getAsInt() > l[1].get("stock").getAsInt()) throw new Fail(0, str(l[0], "goods_name") + "库存不足");
        return lines;
    }

    /** The lines grouped by store, as cart_list[] with freight: 10.00 a store under 99.00 of goods, else free. */
    private JsonArray priced(List<JsonObject[]> lines) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject[] l : lines) {
            JsonObject store = stores.computeIfAbsent(str(l[0], "store_name"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("store_name", k);
                o.add("list", new JsonArray());
                o.addProperty("goods_amount", "0");
                return o;
            });
            JsonObject row = new JsonObject();
            int q = l[2].get("goods_num").getAsInt();
            row.addProperty("store_name", str(l[0], "store_name"));
            row.addProperty("goods_id", str(l[0], "goods_id"));
            row.addProperty("goods_sku", str(l[1], "goods_sku"));
            row.addProperty("goods_name", str(l[0], "goods_name"));
            row.addProperty("goods_image", str(l[0], "goods_image"));
            row.addProperty("goods_price", str(l[1], "goods_price"));
            row.addProperty("goods_num", q);
            row.addProperty("goods_total", money(decimal(l[1], "goods_price") * q));
            store.getAsJsonArray("list").add(row);
            store.addProperty("goods_amount", money(decimal(store, "goods_amount") + decimal(row, "goods_total")));
        }
        JsonArray list = new JsonArray();
        for (JsonObject store : stores.values()) {
            store.addProperty("freight", decimal(store, "goods_amount") >= 99 ? "0.00" : "10.00");
            list.add(store);
        }
        return list;
    }

    /** The member's address address_id, the default one when it is empty, or null. */
    private JsonObject address(JsonObject m, String addressId) {
        for (JsonElement e : state.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "member").equals(str(m, "username")) && (addressId == null || addressId.isEmpty()
                    ? "1".equals(str(a, "is_default")) : str(a, "address_id").equals(addressId))) return a;
        }
        return null;
    }

    /** Prices the cart lines cart_id or the bought goods_sku × quantity, by store with freight; nothing changes. */
    private MockResponse confirmOrder(Req r) {
        JsonArray list = priced(buyLines(r, r.needMember()));
        double total = 0;
        for (JsonElement e : list) total += decimal(e.getAsJsonObject(), "goods_amount") + decimal(e.getAsJsonObject(), "freight");
        JsonObject d = new JsonObject();
        d.addProperty("price_num", money(total));
        d.add("cart_list", list);
        return ok(d);
    }

    private MockResponse getAddressList(Req r) {
        JsonObject m = r.needMember(), d = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("addresses"))
            if (str(e.getAsJsonObject(), "member").equals(str(m, "username"))) list.add(e);
        d.add("data", list);
        d.addProperty("total", list.size());
        return ok(d);
    }

    private MockResponse getAreaList(Req r) { return ok(state.getAsJsonArray("regions")); }

    /** Saves a new address of the member; the first one, or one asked so, becomes the default. */
    private MockResponse addAddress(Req r) {
        JsonObject m = r.needMember(), a = new JsonObject();
        for (String k : new String[]{"true_name", "mob_phone", "area_info", "address", "area_id"})
            if (r.param(k) == null || r.param(k).trim().isEmpty()) throw new Fail(400, "请填写完整的收货信息");
        int id = 0;
        for (JsonElement e : state.getAsJsonArray("addresses")) id = Math.max(id, e.getAsJsonObject().get("address_id").getAsInt());
        boolean isDefault = "1".equals(r.param("is_default")) || address(m, "") == null;
        if (isDefault) for (JsonElement e : state.getAsJsonArray("addresses"))
            if (str(e.getAsJsonObject(), "member").equals(str(m, "username"))) e.getAsJsonObject().addProperty("is_default", "0");
        a.addProperty("address_id", id + 1);
        a.addProperty("member", str(m, "username"));
        for (String k : new String[]{"true_name", "mob_phone", "area_info", "address", "province_id", "city_id", "area_id"})
            a.addProperty(k, r.param(k) == null ? "" : r.param(k).trim());
        a.addProperty("is_default", isDefault ? "1" : "0");
        state.getAsJsonArray("addresses").add(a);
        return json(envelope(200, "添加成功"));
    }

    private final AtomicInteger orderSeq = new AtomicInteger();

    private String serial(String prefix) { return prefix + (System.currentTimeMillis() / 1000) + String.format(Locale.US, "%04d", orderSeq.incrementAndGet()); }

    /** The cashier's payment data of the member's unpaid orders that share pay_sn. */
    private MockResponse payData(String msg, JsonObject order) {
        String paySn = str(order, "pay_sn");
        double amount = 0;
        for (JsonElement e : state.getAsJsonArray("orders"))
            if (str(e.getAsJsonObject(), "pay_sn").equals(paySn)) amount += Double.parseDouble(orderAmount(e.getAsJsonObject()));
        JsonObject d = new JsonObject(), wx = new JsonObject(), blance = new JsonObject();
        // alipay_str carries no sign, and the wxpay sign is the hex of a String.hashCode. In the
        // real Alipay and WeChat Pay APP payment flows, these parameters are signed with the
        // merchant's key.
        d.addProperty("alipay_str", "app_id=mall&biz_content={\"out_trade_no\":\"" + paySn + "\",\"total_amount\":\"" + money(amount) + "\"}");
        wx.addProperty("appid", "wxmall");
        wx.addProperty("partnerid", "1900000109");
        wx.addProperty("prepayid", "wx" + paySn);
        wx.addProperty("noncestr", Integer.toHexString(paySn.hashCode()));
        wx.addProperty("timestamp", System.currentTimeMillis() / 1000);
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("sign", Integer.toHexString((paySn + money(amount)).hashCode()).toUpperCase());
        blance.addProperty("orderSn", str(order, "order_sn"));
        blance.addProperty("paySn", paySn);
        blance.addProperty("orderType", "goods");
        d.add("wxpay_str", wx);
        d.add("blance_info", blance);
        JsonObject o = envelope(200, msg);
        o.add("data", d);
        return json(o);
    }

    /** Creates an unpaid order a store (sharing one pay_sn) from the cart lines, which leave the cart, or from the bought sku. */
    private MockResponse creatOrder(Req r) {
        JsonObject m = r.needMember(), address = address(m, r.param("address_id"));
        if (address == null || r.param("address_id") == null || r.param("address_id").isEmpty()) throw new Fail(0, "请选择收货地址");
        List<JsonObject[]> lines = buyLines(r, m);
        if (!state.has("orders")) state.add("orders", new JsonArray());
        String paySn = serial("P");
        JsonObject first = null;
        int id = state.getAsJsonArray("orders").size();
        for (JsonElement e : priced(lines)) {
            JsonObject store = e.getAsJsonObject(), o = new JsonObject(), reciver = new JsonObject();
            o.addProperty("order_id", ++id);
            o.addProperty("order_sn", serial(""));
            o.addProperty("pay_sn", paySn);
            o.addProperty("member", str(m, "username"));
            o.addProperty("store_name", str(store, "store_name"));
            o.addProperty("order_state", 10);
            o.addProperty("refund_state", 0);
            o.addProperty("add_time", System.currentTimeMillis() / 1000);
            o.addProperty("pay_time", "");
            o.addProperty("shipping_time", "");
            o.addProperty("shipping_fee", str(store, "freight"));
            for (String k : new String[]{"true_name", "mob_phone", "area_info", "address"}) reciver.addProperty(k, str(address, k));
            o.add("reciver_info", reciver);
            o.add("express", null);
            JsonArray goods = new JsonArray(); // the lines as the seeded orders hold them
            for (JsonElement g : store.getAsJsonArray("list")) {
                JsonObject row = g.getAsJsonObject(), line = new JsonObject();
                line.addProperty("goods_id", Long.parseLong(str(row, "goods_id").replaceAll("\\D", "")));
                for (String k : new String[]{"goods_sku", "goods_name", "goods_image", "goods_price", "goods_num"}) line.add(k, row.get(k));
                line.addProperty("weight", str(goodsOf(str(row, "goods_sku")), "weight"));
                goods.add(line);
            }
            o.add("goods", goods);
            state.getAsJsonArray("orders").add(o);
            if (first == null) first = o;
        }
        for (JsonObject[] l : lines) {
            l[1].addProperty("stock", l[1].get("stock").getAsInt() - l[2].get("goods_num").getAsInt());
            if (l[3] != null) state.getAsJsonArray("carts").remove(l[3]);
        }
        return payData("创建成功", first);
    }

    /** The member's unpaid order order_sn, or a failure. */
    private JsonObject unpaidOrder(JsonObject m, String orderSn) {
        if (state.has("orders")) for (JsonElement e : state.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "member").equals(str(m, "username")) && str(o, "order_sn").equals(orderSn) && o.get("order_state").getAsInt() == 10) return o;
        }
        throw new Fail(400, "订单不存在或已支付");
    }

    /** Payment data for one existing unpaid order, under a pay_sn of its own. */
    private MockResponse appPayOrder(Req r) {
        JsonObject o = unpaidOrder(r.needMember(), r.param("orderSn"));
        o.addProperty("pay_sn", serial("P"));
        return payData("请求成功", o);
    }

    /** Pays the member's unpaid orders of paySn from the balance, after the payment password (payPwd of a POST form body, never of the url). */
    private MockResponse payAppOrder(Req r) {
        JsonObject m = r.needMember();
        String payPwd = "POST".equals(r.method) && r.raw.getRequestUrl().queryParameter("payPwd") == null ? r.param("payPwd") : null;
        unpaidOrder(m, r.param("orderSn"));
        List<JsonObject> orders = new ArrayList<>();
        double amount = 0;
        for (JsonElement e : state.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "pay_sn").equals(r.param("paySn")) && str(o, "member").equals(str(m, "username")) && o.get("order_state").getAsInt() == 10) {
                orders.add(o);
                amount += Double.parseDouble(orderAmount(o));
            }
        }
        if (orders.isEmpty()) throw new Fail(400, "支付单号有误");
        if (str(m, "pay_password").isEmpty()) throw new Fail(400, "请先设置支付密码");
        if (!str(m, "pay_password").equals(payPwd)) throw new Fail(400, "支付密码错误");
        if (decimal(m, "balance") < amount) throw new Fail(400, "余额不足");
        m.addProperty("balance", money(decimal(m, "balance") - amount));
        balanceRecord(m, "pay", "余额支付", "订单支付", r.param("orderSn"), "已完成", "支出", "-" + money(amount));
        for (JsonObject o : orders) {
            o.addProperty("order_state", 20);
            o.addProperty("pay_time", now());
        }
        return json(envelope(200, "支付成功"));
    }

    /** Goods to recommend: the first sku of each goods item in stock. */
    private MockResponse guessLike(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject(), s = g.getAsJsonArray("skus").get(0).getAsJsonObject(), row = new JsonObject();
            if (s.get("stock").getAsInt() < 1) continue;
            row.addProperty("goods_sku", str(s, "goods_sku"));
            row.addProperty("goods_name", str(g, "goods_name"));
            row.addProperty("goods_image", str(g, "goods_image"));
            row.addProperty("goods_price", str(s, "goods_price"));
            row.addProperty("goods_marketprice", str(g, "goods_marketprice"));
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    // ---- channel pages ----

    /** The channel page at_id: its tabs, and its floors with banners, brands and goods filled from the catalogue. */
    private MockResponse getThematic(Req r) {
        JsonObject pages = state.getAsJsonObject("thematic");
        String id = r.param("at_id");
        if (id == null || !pages.has(id)) throw new Fail(404, "频道不存在");
        JsonObject page = pages.getAsJsonObject(id), d = new JsonObject();
        if (page.has("nav")) {
            JsonArray nav = new JsonArray();
            for (JsonElement n : page.getAsJsonArray("nav")) nav.add(cell("at_name", n.getAsString()));
            d.add("nav", nav);
        }
        d.add("floor", floor(page.get("floor")));
        return ok(d);
    }

    /** Floors as stored (a list of lists, or flat), each item {type, banner|brand|list} made {type, dataN:{…}}. */
    private JsonElement floor(JsonElement f) {
        JsonObject item, data = new JsonObject(), out = new JsonObject();
        if (f.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : f.getAsJsonArray()) a.add(floor(e));
            return a;
        }
        item = f.getAsJsonObject();
        for (String key : new String[]{"banner", "brand"}) {
            if (!item.has(key)) continue;
            JsonArray pics = new JsonArray();
            for (JsonElement img : item.getAsJsonArray(key)) pics.add(cell("img", img.getAsString()));
            data.add(key, pics);
        }
        if (item.has("list")) {
            JsonArray list = new JsonArray();
            for (JsonElement sku : item.getAsJsonArray("list")) {
                JsonObject g = channelGoods(sku.getAsString());
                if (g != null) list.add(g);
            }
            data.add("list", list);
        }
        out.add("type", item.get("type"));
        out.add("data" + item.get("type").getAsString(), data);
        return out;
    }

    /** A goods cell of goods_sku as the catalogue holds it now; null when the catalogue has no such sku. */
    private JsonObject channelGoods(String goodsSku) {
        for (JsonElement e : state.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement k : g.getAsJsonArray("skus")) {
                JsonObject s = k.getAsJsonObject();
                if (!str(s, "goods_sku").equals(goodsSku)) continue;
                JsonObject c = cell("goods_sku", goodsSku);
                c.addProperty("title", str(g, "goods_name"));
                c.addProperty("subtitle", str(s, "spec"));
                c.addProperty("goods_price", str(s, "goods_price"));
                c.addProperty("goods_marketprice", str(g, "goods_marketprice"));
                c.addProperty("source", str(g, "source"));
                c.addProperty("img", str(g, "goods_image"));
                return c;
            }
        }
        return null;
    }

    private static JsonObject cell(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    // ---- messages and feedback ----

    private static final int MSG_PAGE_SIZE = 5;

    /** One page (MSG_PAGE_SIZE, page from 1) of the member's messages of one type: system, order or activity. */
    private MockResponse getMsgList(Req r) {
        JsonObject m = r.needMember();
        String type = r.param("type");
        if (!Arrays.asList("system", "order", "activity").contains(type)) throw new Fail(400, "消息类型错误");
        int page = Math.max(1, intParam(r, "page", 1));
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement e : state.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (!str(msg, "username").equals(str(m, "username")) || !type.equals(str(msg, "type"))) continue;
            if (n++ / MSG_PAGE_SIZE + 1 != page) continue;
            JsonObject data = new JsonObject();
            data.addProperty("title", str(msg, "title"));
            data.addProperty("content", str(msg, "content"));
            // activity pictures are paths the app puts under its image host; the others are absolute urls
            data.addProperty("big_img", "activity".equals(type) ? str(msg, "big_img") : base + "/" + str(msg, "big_img"));
            if ("order".equals(type)) {
                JsonObject content = new JsonObject();
                content.addProperty("order_sn", str(msg, "order_sn"));
                JsonArray goods = new JsonArray();
                for (JsonElement g : msg.getAsJsonArray("goods")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("goods_name", g.getAsString());
                    goods.add(item);
                }
                content.add("goods_info", goods);
                data.add("content_array", content);
            }
            JsonObject info = new JsonObject();
            info.add("data", data);
            JsonObject item = new JsonObject();
            item.addProperty("addTime", str(msg, "addTime"));
            item.add("msgInfo", info);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", n);
        data.addProperty("current_page", page);
        return ok(data);
    }

    /** Keeps the member's feedback (JSON body: type, content, phone, image[]); success is code 0. */
    private MockResponse saveMemberIdea(Req r) {
        JsonObject m = r.needMember();
        String type = r.param("type"), content = r.param("content"), phone = r.param("phone");
        if (type == null || type.isEmpty()) throw new Fail(1, "请选择反馈类型");
        if (content == null || content.trim().isEmpty()) throw new Fail(1, "请输入反馈内容");
        if (phone == null || phone.isEmpty()) throw new Fail(1, "请输入联系电话");
        JsonObject idea = new JsonObject();
        idea.addProperty("username", str(m, "username"));
        idea.addProperty("type", type);
        idea.addProperty("content", content);
        idea.addProperty("phone", phone);
        JsonElement images = r.json() == null ? null : r.json().get("image");
        idea.add("image", images != null && images.isJsonArray() ? images : new JsonArray());
        state.getAsJsonArray("member_ideas").add(idea);
        return json(envelope(0, "提交成功"));
    }

    private static int intParam(Req r, String name, int dflt) {
        try { return Integer.parseInt(r.param(name)); } catch (RuntimeException e) { return dflt; }
    }

    // ---- balance, recharge and the app's version ----

    /** The member's balance movements that took place (recharges = false), or all its recharge orders, newest first. */
    private MockResponse balanceRecords(Req r, boolean recharges) {
        JsonObject m = r.needMember();
        JsonArray list = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("balance_records")) {
            JsonObject rec = e.getAsJsonObject();
            if (!str(rec, "username").equals(str(m, "username"))) continue;
            if (recharges ? "recharge".equals(str(rec, "kind")) : "已完成".equals(str(rec, "state"))) list.add(rec);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /**
     * Creates an unpaid recharge order for amount (at least 10) and payment_code (wxpay, alipay), and answers what
     * the payment SDK needs, as both code 0 and success true. The balance rises only when a payment is confirmed.
     */
    private MockResponse appCreatPdr(Req r) throws Exception {
        JsonObject m = r.needMember();
        String code = r.param("payment_code");
        if (!"wxpay".equals(code) && !"alipay".equals(code)) throw new Fail(1, "请选择支付方式");
        double amount;
        try { amount = Double.parseDouble(r.param("amount")); } catch (RuntimeException e) { throw new Fail(1, "请输入充值金额"); }
        if (!(amount >= 10)) throw new Fail(1, "充值金额不能少于10元");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String sn = "PDR" + now.replaceAll("\\D", "") + uploadSeq.incrementAndGet(), money = String.format("%.2f", amount);
        balanceRecord(m, "recharge", "wxpay".equals(code) ? "微信充值" : "支付宝充值", "余额充值", sn, "待支付", "收入", "+" + money);
        JsonObject data = new JsonObject();
        if ("wxpay".equals(code)) {
            String nonce = Long.toHexString(new Random().nextLong()), time = "" + System.currentTimeMillis() / 1000;
            data.addProperty("appid", "YOUR_WECHAT_APP_ID");
            data.addProperty("partnerid", "YOUR_WECHAT_PARTNER_ID");
            data.addProperty("prepayid", "wx" + sn);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", nonce);
            data.addProperty("timestamp", Long.parseLong(time));
            // This sign is a lowercase MD5 over three fields with no merchant key. WeChat Pay's
            // own APP signature covers all parameters sorted by name plus the API key.
            data.addProperty("sign", md5("prepayid=wx" + sn + "&noncestr=" + nonce + "&timestamp=" + time));
            data.addProperty("data_sign", md5(sn + money));
        } else {
            String order = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + sn
                    + "\",\"total_amount\":\"" + money + "\",\"subject\":\"余额充值\"}";
            // The sign here is an MD5 of the order string. Alipay app payment strings are signed
            // with the merchant's RSA key.
            data.addProperty("sdk_str", order + "&sign=" + md5(order));
        }
        JsonObject o = envelope(0, "请求成功");
        o.addProperty("success", true);
        o.add("data", data);
        return json(o);
    }

    /** Puts a balance record of member m first, as the records are kept newest first. */
    private void balanceRecord(JsonObject m, String kind, String payType, String payDesc, String orderSn, String recordState, String type, String balance) {
        String now = now();
        JsonObject rec = new JsonObject();
        for (String[] kv : new String[][]{{"username", str(m, "username")}, {"kind", kind}, {"pay_type", payType}, {"pay_desc", payDesc},
                {"create_time", now}, {"update_time", now}, {"order_sn", orderSn}, {"state", recordState}, {"balance_type", type}, {"balance", balance}})
            rec.addProperty(kv[0], kv[1]);
        JsonArray records = new JsonArray();
        records.add(rec);
        records.addAll(state.getAsJsonArray("balance_records"));
        state.add("balance_records", records);
    }

    private static String md5(String s) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new java.math.BigInteger(1, d));
    }

    /** The newer version than version_code, with the url of its file (kept with the uploads), or no data. */
    private MockResponse getAppVersion(Req r) {
        JsonObject v = state.getAsJsonObject("app_version");
        if (v.get("version_code").getAsInt() <= intParam(r, "version_code", 0)) return ok(null);
        uploads.put(str(v, "file"), Base64.getDecoder().decode(str(v, "file_base64")));
        JsonObject data = new JsonObject();
        data.addProperty("version_code", v.get("version_code").getAsInt());
        data.addProperty("version_name", str(v, "version_name"));
        data.addProperty("url", base + "/uploads/" + str(v, "file"));
        return ok(data);
    }

    /** A picture of the member's (the avatar): kept, and its URL answered as data.src. */
    private MockResponse uploadImg(Req r) {
        r.needMember();
        JsonObject data = new JsonObject();
        data.addProperty("src", storeUpload(r, "file"));
        return ok(data);
    }

    /** Saves the profile; the app sends the nickname as "nickename". Params not sent keep their value. */
    private MockResponse editMemberInfo(Req r) {
        JsonObject m = r.needMember(), p = m.getAsJsonObject("profile");
        String nick = r.param("nickename") != null ? r.param("nickename") : r.param("nickname");
        if (nick == null || nick.trim().isEmpty()) throw new Fail(400, "昵称不能为空");
        m.addProperty("nickname", nick.trim());
        for (String key : new String[]{"member_avatar", "member_truename", "member_birthday"})
            if (r.param(key) != null) p.addProperty(key, r.param(key));
        if (r.param("member_sex") != null && r.param("member_sex").matches("[012]")) p.addProperty("member_sex", Integer.parseInt(r.param("member_sex")));
        return ok(null);
    }

    /** SMS codes issued, by user_token + ":" + type (4 payment, 3 login password), and the (member, type)s verified. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();

    /** The last SMS code issued to the member with this token for type, or null; stands in for reading the SMS. */
    public synchronized String smsCode(String userToken, String type) { return smsCodes.get(userToken + ":" + type); }

    /** Issues a code for the member's own phone; the SMS service is not rebuilt, so the code goes to the log. */
    private MockResponse getVerifyCode(Req r) {
        JsonObject m = r.needMember();
        String type = r.param("type");
        if (!"3".equals(type) && !"4".equals(type)) throw new Fail(400, "验证码类型错误");
        if (!str(m, "username").equals(r.param("phone"))) throw new Fail(400, "手机号与账号不符");
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(str(m, "user_token") + ":" + type, code);
        System.out.println("[SMS] to " + r.param("phone") + ": 您的验证码是" + code);
        return ok(new JsonPrimitive(true));
    }

    /** Checks the code; a right one is used up and lets one password change of its kind through. */
    private MockResponse verifyAppMember(Req r) {
        String key = str(r.needMember(), "user_token") + ":" + r.param("type");
        String code = smsCodes.get(key);
        if (code == null || !code.equals(r.param("verifyCode"))) throw new Fail(400, "验证码错误");
        smsCodes.remove(key);
        verified.add(key);
        return ok(new JsonPrimitive(true));
    }

    /** Sets the payment (type 2) or login (type 1) password, once its SMS code (type 4 or 3) was verified. */
    private MockResponse updPassword(Req r) {
        JsonObject m = r.needMember();
        String type = r.param("type"), pwd = r.param("new_password");
        if (!"1".equals(type) && !"2".equals(type)) throw new Fail(400, "密码类型错误");
        if (!verified.remove(str(m, "user_token") + ":" + ("2".equals(type) ? "4" : "3"))) throw new Fail(403, "请先验证短信验证码");
        if (pwd == null || pwd.isEmpty()) throw new Fail(400, "请输入新密码");
        m.addProperty("2".equals(type) ? "pay_password" : "password", pwd);
        return ok(null);
    }

    // ---- favorites, footprints, frequently bought goods ----

    /** The entries of state array key that belong to member m, in their order. */
    private List<JsonObject> mine(String key, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(key))
            if (str(e.getAsJsonObject(), "member").equals(str(m, "username"))) out.add(e.getAsJsonObject());
        return out;
    }

    /** Removes member m's entries of state array key whose goods_sku is sku (all when sku is null); false when none. */
    private boolean removeMine(String key, JsonObject m, String sku) {
        boolean removed = false;
        for (JsonObject e : mine(key, m))
            if (sku == null || str(e, "goods_sku").equals(sku)) removed |= state.getAsJsonArray(key).remove(e);
        return removed;
    }

    /** One row of a goods list: goods_sku, goods_name, price (under priceKey) and goods_image, from the catalogue. */
    private JsonObject goodsRow(String goodsSku, String priceKey) {
        JsonObject g = goodsOf(goodsSku), s = g == null ? null : sku(g, goodsSku), row = new JsonObject();
        if (s == null) return null;
        row.addProperty("goods_sku", goodsSku);
        row.addProperty("goods_name", str(g, "goods_name") + " " + str(s, "spec"));
        row.addProperty(priceKey, str(s, "goods_price"));
        row.addProperty("goods_image", str(g, "goods_image"));
        return row;
    }

    /** Page r.param("page") (from 1) of rows, 20 a page, as many as the address list asks for (list_rows). */
    private static JsonArray pageOf(List<JsonObject> rows, Req r) {
        int page = r.param("page") == null || !r.param("page").matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(rows.size(), page * 20); i++) out.add(rows.get(i));
        return out;
    }

    private static MockResponse okList(String key, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(key, list);
        return ok(data);
    }

    /** The member's favorites, newest first; member_id tells how many members keep the goods. */
    private MockResponse getFavorites(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : mine("favorites", r.needMember())) {
            JsonObject row = goodsRow(str(f, "goods_sku"), "log_price");
            if (row == null) continue;
            int keepers = 0;
            for (JsonElement e : state.getAsJsonArray("favorites")) if (str(e.getAsJsonObject(), "goods_sku").equals(str(f, "goods_sku"))) keepers++;
            row.addProperty("member_id", String.valueOf(keepers));
            row.addProperty("fav_type", str(f, "fav_type"));
            rows.add(0, row);
        }
        return okList("list", pageOf(rows, r));
    }

    /** Adds the goods sku to the member's favorites, or removes it when it is there already. */
    private MockResponse userFavorites(Req r) {
        JsonObject m = r.needMember();
        String sku = r.param("sku");
        if (removeMine("favorites", m, sku)) return json(envelope(200, "取消收藏成功"));
        if (goodsRow(sku, "log_price") == null) throw new Fail(400, "商品不存在或已下架");
        JsonObject f = new JsonObject();
        f.addProperty("member", str(m, "username"));
        f.addProperty("goods_sku", sku);
        f.addProperty("fav_type", r.param("fav_type") == null ? "goods" : r.param("fav_type"));
        state.getAsJsonArray("favorites").add(f);
        return json(envelope(200, "收藏成功"));
    }

    /** The member's footprints, the latest view first. */
    private MockResponse getGoodsBrowse(Req r) {
        List<JsonObject> prints = mine("footprints", r.needMember()), rows = new ArrayList<>();
        prints.sort(Comparator.comparingLong((JsonObject f) -> f.get("browse_time").getAsLong()).reversed());
        for (JsonObject f : prints) {
            JsonObject row = goodsRow(str(f, "goods_sku"), "goods_price");
            if (row != null) rows.add(row);
        }
        return okList("list", pageOf(rows, r));
    }

    private MockResponse delBrowse(Req r) {
        if (!removeMine("footprints", r.needMember(), r.param("goods_sku"))) throw new Fail(400, "足迹不存在");
        return json(envelope(200, "删除成功"));
    }

    private MockResponse browseReset(Req r) {
        removeMine("footprints", r.needMember(), null);
        return json(envelope(200, "清空成功"));
    }

    /** The goods the member buys often, the most bought first, with goods_num the times bought. */
    private MockResponse goodsOftenList(Req r) {
        List<JsonObject> often = mine("goods_often", r.needMember()), rows = new ArrayList<>();
        often.sort(Comparator.comparingInt((JsonObject o) -> o.get("goods_num").getAsInt()).reversed());
        for (JsonObject o : often) {
            JsonObject row = goodsRow(str(o, "goods_sku"), "goods_price");
            if (row == null) continue;
            row.addProperty("goods_num", o.get("goods_num").getAsInt());
            rows.add(row);
        }
        return okList("data", pageOf(rows, r));
    }

    private MockResponse delGoodsOften(Req r) {
        if (!removeMine("goods_often", r.needMember(), r.param("goods_sku"))) throw new Fail(400, "商品不在常购清单中");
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
            if (str(rf, "refund_sn").equals(refundSn) && str(rf, "member").equals(str(member, "username"))) return rf;
        }
        throw new Fail(404, "售后单不存在");
    }

    /** The state text a record shows in the list and the detail. */
    private static String refundDesc(JsonObject rf) {
        if (num(rf, "refund_state") == 3) return num(rf, "seller_state") == 3 ? "商家已拒绝" : "售后已完成";
        if (num(rf, "seller_state") == 1) return "待审核";
        if (num(rf, "goods_state") <= 1) return "商家已同意，待寄回";
        return num(rf, "goods_state") == 2 ? "已寄回，待商家收货" : "商家已收货，处理中";
    }

    /** How many of a completed order's goods line may still go to after-sales. */
    private static int refundable(JsonObject line) {
        return line.has("is_refund") ? num(line, "is_refund") : num(line, "goods_num");
    }

    /** JSON body: applies for an after-sale on one goods line of a completed order, within what may still be refunded. */
    private MockResponse applyRefund(Req r) {
        JsonObject m = r.needMember(), order = needOrder(r, m), line = null;
        if (num(order, "order_state") != 40) throw new Fail(400, "订单完成后才能申请售后");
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
        rf.addProperty("member", str(m, "username"));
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
            int seller = num(rf, "seller_state"), done = num(rf, "refund_state");
            boolean in = which.equals("done") ? done == 3 : done != 3 && seller == (which.equals("auditing") ? 1 : 2);
            if (in && str(rf, "member").equals(str(m, "username"))) rows.add(0, rf);
        }
        int per = Math.max(1, intParam(r, "per_page", 10)), page = Math.max(1, intParam(r, "current_page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject rf : rows.subList(Math.min(rows.size(), (page - 1) * per), Math.min(rows.size(), page * per))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"order_sn", "refund_sn", "goods_name", "goods_image"}) row.addProperty(k, str(rf, k));
            for (String k : new String[]{"goods_num", "seller_state", "goods_state", "refund_state"}) row.addProperty(k, num(rf, k));
            row.addProperty("refund_desc", refundDesc(rf));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** One record: its states, goods, service information, return parcel and progress lines (ApplyAfterSaleDetailBean). */
    private MockResponse refundDetail(Req r) {
        return ok(refundData(r.needMember(), r.param("refund_sn")));
    }

    private JsonObject refundData(JsonObject m, String refundSn) {
        JsonObject rf = refund(m, refundSn), shop = state.getAsJsonObject("refund_service"), d = new JsonObject();
        for (String k : new String[]{"goods_state", "refund_state", "seller_state"}) d.addProperty(k, num(rf, k));
        d.addProperty("admin_state", 0);
        d.addProperty("return_way", "express");
        JsonObject stateInfo = new JsonObject();
        int step = num(rf, "refund_state") == 3 ? 4 : num(rf, "seller_state") == 1 ? 1 : num(rf, "goods_state") <= 1 ? 2 : 3;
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
        parcel.addProperty("State", num(rf, "goods_state") >= 3 ? "3" : num(rf, "goods_state") == 2 ? "2" : "0");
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
        service.addProperty("refund_state", num(rf, "refund_state"));
        service.addProperty("refund_type", REFUND_TYPES.get(str(rf, "refund_type")));
        service.addProperty("return_way", "express");
        service.addProperty("reason_info", str(state.getAsJsonObject("refund_reasons").getAsJsonObject(str(rf, "refund_type")), str(rf, "reason_id")));
        service.add("send_info", shop.get("send_info"));
        service.add("receive_info", shop.get("receive_info"));
        d.add("service_info", service);
        JsonObject goods = new JsonObject();
        for (String k : new String[]{"goods_name", "goods_price", "goods_sku", "goods_image"}) goods.addProperty(k, str(rf, k));
        goods.addProperty("goods_num", num(rf, "goods_num"));
        goods.addProperty("goods_pay_price", str(rf, "goods_price"));
        goods.addProperty("refund_amount", String.format("%.2f", Double.parseDouble(str(rf, "goods_price")) * num(rf, "goods_num")));
        goods.addProperty("shipping_fee", "0.00");
        goods.addProperty("add_time", num(rf, "add_time"));
        goods.addProperty("ship_time", num(rf, "ship_time"));
        d.add("goods_info", goods);
        return d;
    }

    /** The buyer's return parcel for an agreed record: company and number saved, the record moves to "sent back". */
    private MockResponse buyerDelivery(Req r) {
        JsonObject m = r.needMember(), rf = refund(m, r.param("refund_sn"));
        if (num(rf, "seller_state") != 2 || num(rf, "goods_state") > 1 || num(rf, "refund_state") == 3)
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
