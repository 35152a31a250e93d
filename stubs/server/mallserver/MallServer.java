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
        route("member/getMsgList", this::getMsgList);
        route("Member/saveMemberIdea", this::saveMemberIdea);
        route("Member/getMemberBalanceDetail", r -> balanceRecords(r, false));
        route("Member/getMemberBalanceRecharge", r -> balanceRecords(r, true));
        route("order/appCreatPdr", this::appCreatPdr);
        route("Index/getAppVersion", this::getAppVersion);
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
        JsonObject rec = new JsonObject();
        for (String[] kv : new String[][]{{"username", str(m, "username")}, {"kind", "recharge"},
                {"pay_type", "wxpay".equals(code) ? "微信充值" : "支付宝充值"}, {"pay_desc", "余额充值"}, {"create_time", now},
                {"update_time", now}, {"order_sn", sn}, {"state", "待支付"}, {"balance_type", "收入"}, {"balance", "+" + money}})
            rec.addProperty(kv[0], kv[1]);
        JsonArray records = new JsonArray(); // newest first
        records.add(rec);
        records.addAll(state.getAsJsonArray("balance_records"));
        state.add("balance_records", records);
        JsonObject data = new JsonObject();
        if ("wxpay".equals(code)) {
            String nonce = Long.toHexString(new Random().nextLong()), time = "" + System.currentTimeMillis() / 1000;
            data.addProperty("appid", "YOUR_WECHAT_APP_ID");
            data.addProperty("partnerid", "YOUR_WECHAT_PARTNER_ID");
            data.addProperty("prepayid", "wx" + sn);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", nonce);
            data.addProperty("timestamp", Long.parseLong(time));
            data.addProperty("sign", md5("prepayid=wx" + sn + "&noncestr=" + nonce + "&timestamp=" + time));
            data.addProperty("data_sign", md5(sn + money));
        } else {
            String order = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + sn
                    + "\",\"total_amount\":\"" + money + "\",\"subject\":\"余额充值\"}";
            data.addProperty("sdk_str", order + "&sign=" + md5(order));
        }
        JsonObject o = envelope(0, "请求成功");
        o.addProperty("success", true);
        o.add("data", data);
        return json(o);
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
