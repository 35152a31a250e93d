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
        route("Thematic/getThematic", this::getThematic);
        route("Search/searchGoods", this::searchGoods);
        route("Goods/goodsClass", this::goodsClass);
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
            order = Comparator.comparingDouble(g -> number(str(g, "goods_salenum"), "销量"));
            if (!"asc".equals(sort)) order = order.reversed();
        } else if ("price".equals(sortField)) { // 价格: cheapest first unless desc is asked
            order = Comparator.comparingDouble(g -> number(price(g), "价格"));
            if ("desc".equals(sort)) order = order.reversed();
        }
        if (order != null) found.sort(order);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) {
            JsonObject g = found.get(i), item = new JsonObject();
            for (String key : new String[]{"goods_name", "goods_salenum", "source", "goods_marketprice", "goods_image", "spu"})
                item.addProperty(key, str(g, key));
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
