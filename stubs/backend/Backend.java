// Stand-in for the app's backend server, which can't be had. On 127.0.0.1 it serves the API at <site>/api (a
// multipart field "content", signed as ClientParams signs), the depository pages under /cg/ (a POST of raw k=v&...
// text, as BaseFunction.IntentCgWebView builds it; each answers a page whose button calls appnative.finishPage()),
// the rule pages, every page whose URL a reply carries and the update's apk, all from the in-memory State loaded from
// stubs/backend/seed.json (-Dbackend.seed=FILE for another). SMS codes are printed to standard output.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** The salt ClientParams signs every request with. */
    static final String SALT = "YOUR_SIGN_SALT";
    static final String SEED = System.getProperty("backend.seed", "stubs/backend/seed.json");
    /** The one picture served for every image URL: an 8x8 solid placeholder. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mOwbvr2Hx9mGBkKAKAwrIFG5bLTAAAAAElFTkSuQmCC");
    /** The apk the update check (20081) offers: a small placeholder file, not a package a device could install. */
    static final byte[] APK = "placeholder apk of the app's latest version".getBytes(StandardCharsets.UTF_8);
    static final Map<String, String> CG_TITLES = new HashMap<>();

    static {
        CG_TITLES.put("reg", "开通银行存管");
        CG_TITLES.put("reg_old", "开通银行存管");
        CG_TITLES.put("recharge", "充值");
        CG_TITLES.put("withdraw", "提现");
        CG_TITLES.put("bind_bank", "绑定银行卡");
        CG_TITLES.put("unbind_bank", "解绑银行卡");
        CG_TITLES.put("tender", "投资");
    }

    private final HttpServer server;
    private final State state = new State();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the port (0: a free one) with the seed's state. */
    public static Backend start(int port) {
        try {
            Backend backend = new Backend(port);
            backend.reset();
            backend.server.start();
            System.out.println("[backend] serving " + backend.url());
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed's state. */
    public void reset() {
        try {
            state.load(SEED);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + SEED, e);
        }
    }

    /** Keeps everything the server holds in the file, as a server keeps its data between runs. */
    public void save(File file) {
        try {
            Files.write(file.toPath(), state.dump().toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot save " + file, e);
        }
    }

    /** Takes up what save() kept in the file. */
    public void restore(File file) {
        try {
            state.restore(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot restore " + file, e);
        }
    }

    /** The last SMS code issued for the phone and is_type ("001" register ... "004" bank card), or null. */
    public String smsCode(String phone, String isType) {
        synchronized (state) {
            return state.issued.get(phone + "/" + isType);
        }
    }

    /**
     * Marks a registered user as real-name verified, as the operator does for a user checked by other means; the
     * depository account stays unopened (it opens on the sCgRegOld page). reset() undoes it.
     */
    public void verifyRealName(String phone, String realname, String cardId) {
        synchronized (state) {
            try {
                state.byPhone(phone).put("realname", realname).put("card_id", cardId).put("real_status", "1");
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Publishes what the update check (20081) announces, as the server's operator would: an object like seed.json's
     * "app" ({"version", "min_version", "content"}); null withdraws it, and the check then fails. reset() restores it.
     */
    public void setApp(JSONObject app) {
        synchronized (state) {
            try {
                if (app == null) state.seed.remove("app");
                else state.seed.put("app", app);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Lets days pass on the server's clock, as a server that runs that much longer sees them: every tender whose end
     * has come is repaid at the next request (State.settle), and red packets and data bundles age. reset() sets the
     * clock back.
     */
    public void passDays(double days) {
        synchronized (state) {
            state.ahead += Math.round(days * 86400);
        }
    }

    /**
     * Sets one of the switches the app reads through 20060 (seed.json's "switches", e.g. con_experience "1" or "0"),
     * as the server's operator would. reset() restores it.
     */
    public void setSwitch(String name, String value) {
        synchronized (state) {
            try {
                state.seed.getJSONObject("switches").put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String site = host == null ? url() : "http://" + host;
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/api") && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "application/json; charset=utf-8",
                        api(body, ex.getRequestHeaders().getFirst("Content-Type"), site).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.equals("/download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
            } else {
                String html;
                synchronized (state) {
                    state.site = site;
                    html = page(ex.getRequestMethod(), path, new String(body, StandardCharsets.UTF_8));
                }
                if (html == null) send(ex, 404, "text/html; charset=utf-8", html("页面不存在", "").getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One API call: checks the sign, URL-decodes the values and answers {"state":..,"data":..}. */
    private String api(byte[] body, String contentType, String site) throws Exception {
        JSONObject reply = new JSONObject();
        int method = 0;
        try {
            String content = formField(body, contentType, "content");
            if (content == null) throw new State.Fail(12001, "参数错误");
            JSONObject req = new JSONObject(content);
            method = req.getInt("server");
            TreeMap<String, String> values = new TreeMap<>();
            for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("server") && !key.equals("sign")) values.put(key, req.getString(key));
            }
            StringBuilder sign = new StringBuilder();
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, String> e : values.entrySet()) {
                sign.append(e.getValue());
                params.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
            }
            sign.append(method).append(SALT);
            if (!md5(sign.toString()).equalsIgnoreCase(req.optString("sign"))) throw new State.Fail(12002, "签名错误");
            Object data;
            synchronized (state) {
                state.site = site;
                data = state.call(method, params);
            }
            reply.put("state", 10000).put("data", data);
        } catch (State.Fail f) {
            reply.put("state", f.code).put("data", f.getMessage());
        } catch (JSONException | IllegalArgumentException e) {
            System.out.println("[backend] " + method + ": " + e);
            reply.put("state", 12001).put("data", "参数错误");
        }
        System.out.println("[backend] " + method + " -> " + reply.getInt("state"));
        return reply.toString();
    }

    /** The page at the path, or null when there is none. */
    private String page(String method, String path, String body) throws Exception {
        String[] m;
        if (path.startsWith("/cg/") && method.equals("POST")) return cgPage(path.substring(4), body);
        if ((m = match(path, "/mobile/rule/(\\w+)\\.html")) != null) return rule(m[1]);
        if ((m = match(path, "/mobile/(project|amaze)/(\\d+)\\.html")) != null) return project(m[1], m[2]);
        if ((m = match(path, "/mobile/(article|store)/(\\d+)\\.html")) != null) return article(m[1], m[2]);
        if ((m = match(path, "/mobile/(contract|funds|sign)/(\\d+)\\.html")) != null) return tender(m[1], m[2], method);
        if ((m = match(path, "/mobile/invite/(\\d+)\\.html")) != null) return invite(m[1]);
        if (path.equals("/htm/flow/index.html")) return flow();
        return null;
    }

    /** A depository page: the body is raw k=v&k=v text (not URL-encoded); does the operation and shows its result. */
    private String cgPage(String op, String body) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), kv.substring(i + 1));
        }
        boolean ok = true;
        String text;
        try {
            text = state.cg(op, p);
        } catch (State.Fail f) {
            ok = false;
            text = f.getMessage();
        }
        System.out.println("[backend] /cg/" + op + " -> " + text);
        String title = CG_TITLES.containsKey(op) ? CG_TITLES.get(op) : "银行存管";
        return html(title, "<p id=\"result\" class=\"" + (ok ? "ok" : "fail") + "\">" + (ok ? "操作成功" : "操作失败") + "</p><p>"
                + esc(text) + "</p><button onclick=\"appnative.finishPage()\">" + (ok ? "完成" : "返回") + "</button>");
    }

    private String rule(String name) throws Exception {
        if (name.equals("bank_limit")) {
            StringBuilder sb = new StringBuilder("<table><tr><th>银行</th><th>单笔限额</th><th>单日限额</th></tr>");
            JSONArray a = state.seed.getJSONArray("banks");
            for (int i = 0; i < a.length(); i++) {
                JSONObject b = a.getJSONObject(i);
                sb.append("<tr><td>").append(esc(b.getString("name"))).append("</td><td>").append(b.getString("single"))
                        .append("元</td><td>").append(b.getString("day")).append("元</td></tr>");
            }
            return html("银行限额", sb.append("</table>").toString());
        }
        JSONObject r = state.seed.getJSONObject("rules").optJSONObject(name);
        return r == null ? null : html(r.getString("title"), r.getString("body"));
    }

    private String project(String kind, String id) throws Exception {
        JSONObject p = State.find(state.products, id);
        if (p == null) return null;
        String status = p.getString("status");
        String body = "<p>" + esc(p.getString("title")) + "</p><table>"
                + row("预期年化", p.getString("apr") + "%" + (new BigDecimal(p.getString("increase_interest")).signum() > 0
                ? " + " + p.getString("increase_interest") + "%" : ""))
                + row("项目期限", p.getString("time_limit_day") + "天")
                + row("项目总额", p.getString("account") + "元")
                + row("已投金额", p.getString("account_yes") + "元")
                + row("起投金额", p.getString("lowest_account") + "元")
                + row("状态", status.equals("1") ? "投资中" : status.equals("3") ? "已满标" : "已还款")
                + row("还款方式", "一次性到期还本付息") + "</table>" + p.getString("content");
        if (kind.equals("amaze")) body += "<p>下载App，注册即送新手礼包，立即投资该项目。</p>";
        return html(p.getString("name"), body);
    }

    private String article(String kind, String id) throws Exception {
        JSONArray a = state.seed.getJSONArray(kind.equals("store") ? "stores" : "articles");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (!o.getString("id").equals(id)) continue;
            String body = kind.equals("store")
                    ? "<p>" + esc(o.getString("region")) + "</p><p>" + esc(o.getString("introduce")) + "</p>" + o.getString("content")
                    : "<p>" + date(o.getString("time")) + "</p>" + o.getString("content");
            if (o.has("share_type")) {
                String share = new JSONObject().put("url", state.site + "/mobile/article/" + id + ".html")
                        .put("name", o.getString("title")).put("describe", o.getString("title"))
                        .put("type", o.getString("share_type")).toString();
                body += "<button onclick=\"appnative.callshare2('" + esc(share.replace("'", "\\'")) + "')\">分享领红包</button>";
            }
            return html(o.getString("title"), body);
        }
        return null;
    }

    /** A tender's loan contract, its fund-flow page, or its signing page (a POST signs it). */
    private String tender(String kind, String id, String method) throws Exception {
        JSONObject t = State.find(state.tenders, id);
        if (t == null) return null;
        JSONObject p = State.find(state.products, t.getString("borrow_id"));
        JSONObject u = State.find(state.users, t.getString("uid"));
        String lender = u == null || u.getString("realname").isEmpty() ? mask(t.getString("username")) : u.getString("realname");
        String details = "<table>" + row("出借人", esc(lender)) + row("借款项目", esc(p.getString("name")))
                + row("出借金额", t.getString("account") + "元") + row("预期年化", p.getString("apr") + "%")
                + row("出借日期", date(t.getString("addtime"))) + row("到期日期", date(t.getString("end_time")))
                + row("预期收益", t.getString("interest") + "元")
                + row("签署状态", "1".equals(t.getString("real_sign")) ? "已签署" : "未签署") + "</table>";
        if (kind.equals("funds"))
            return html("资金流向", "<p>您出借的" + t.getString("account") + "元已通过存管银行划付至借款项目「"
                    + esc(p.getString("name")) + "」。</p>" + p.getString("content"));
        if (kind.equals("contract"))
            return html("借款协议", details + "<p>出借人通过平台向借款人出借上述资金，借款人到期一次性归还本金及利息。</p>");
        if (method.equals("POST")) {
            String text;
            try {
                text = state.sign(id);
            } catch (State.Fail f) {
                text = f.getMessage();
            }
            return html("合同签署", "<p>" + esc(text) + "</p><button onclick=\"appnative.finishPage()\">完成</button>");
        }
        return html("合同签署", details + ("1".equals(t.getString("real_sign")) ? ""
                : "<form method=\"post\"><button type=\"submit\">确认签署</button></form>"));
    }

    private String invite(String phone) throws Exception {
        if (state.byPhone(phone) == null) return null;
        JSONObject r = state.seed.getJSONObject("rules").getJSONObject("invite");
        return html("好友邀请", "<p>您的好友 " + mask(phone) + " 邀请您注册，注册时填写邀请人手机号 " + phone
                + " 即可领取新手礼包。</p>" + r.getString("body"));
    }

    private String flow() throws Exception {
        StringBuilder sb = new StringBuilder("<p>活动期间单笔投资达到以下金额即送手机流量，可在“已获”中申请领取：</p><ul>");
        JSONArray a = state.seed.getJSONArray("flow_rules");
        for (int i = 0; i < a.length(); i++)
            sb.append("<li>").append(esc(a.getJSONObject(i).getString("explain"))).append("，").append(a.getJSONObject(i).getString("days"))
                    .append("天内领取</li>");
        return html("投资送流量", sb.append("</ul>").toString());
    }

    // ------------------------------------------------------------ helpers

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String row(String name, String value) {
        return "<tr><td>" + name + "</td><td>" + value + "</td></tr>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String date(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    }

    static String[] match(String path, String regex) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] r = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) r[i] = m.group(i);
        return r;
    }

    /** A field of a multipart/form-data body, or null. */
    static String formField(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.startsWith("multipart/") || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
