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
        route("goods/goodsDetail", this::goodsDetail);
        route("Cart/addCart", this::addCart);
        route("Cart/cart", this::cart);
        route("Cart/editCart", this::editCart);
        route("Cart/delCart", this::delCart);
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

    /** Page r.param("page") (from 1) of rows, five a page. */
    private static JsonArray pageOf(List<JsonObject> rows, Req r) {
        int page = r.param("page") == null || !r.param("page").matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 5; i < Math.min(rows.size(), page * 5); i++) out.add(rows.get(i));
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
