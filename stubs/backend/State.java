// Stand-in for the app's backend data and business rules, which can't be had: users, accounts, products, tenders,
// red packets, interest coupons, bank cards, recharges, withdrawals, data-bundle awards and e-sign state, all kept in
// memory and loaded from seed.json. call() answers the API methods, the cg*() methods do the depository operations.
// Times are unix seconds as strings, amounts plain decimal strings. Backend serves all of it over HTTP.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class State {
    /** A refused request: the reply state (11000 or an InterfaceMessage code) and the text to show. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String text) {
            super(text);
            this.code = code;
        }

        Fail(String text) {
            this(11000, text);
        }
    }

    static final String[] PUBLIC = {"user_id", "username", "phone", "realname", "card_id", "sex", "email",
            "real_status", "depository", "addtime"};
    static final String[] AUTO = {"ab_status", "mark_amount", "mark_type", "amount_start", "amount_end",
            "mark_limit_start", "mark_limit_end", "mark_interest_start", "mark_interest_end"};

    JSONObject seed;
    final List<JSONObject> users = new ArrayList<>(), products = new ArrayList<>(), tenders = new ArrayList<>(),
            rewards = new ArrayList<>(), coupons = new ArrayList<>(), cards = new ArrayList<>(),
            recharges = new ArrayList<>(), withdraws = new ArrayList<>(), flows = new ArrayList<>(),
            shares = new ArrayList<>();
    /** Codes not used yet, and the last code issued, by phone + "/" + is_type. */
    final Map<String, String> codes = new HashMap<>(), issued = new HashMap<>();
    final Random random = new Random();
    long nextId;
    /** Seconds the server's clock runs ahead of the real one (Backend.passDays). */
    long ahead;
    /** The site URL the current request came to; links in replies point there. */
    String site = "";

    synchronized void load(String file) throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (List<JSONObject> l : Arrays.asList(users, products, tenders, rewards, coupons, cards, recharges, withdraws, flows, shares))
            l.clear();
        codes.clear();
        issued.clear();
        nextId = 1000;
        ahead = 0;
        JSONArray a = seed.getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = new JSONObject(a.getJSONObject(i).toString());
            p.put("id", p.getString("id"));
            p.put("success_time", at(p.getDouble("success_time")));
            p.put("account_yes", "0");
            products.add(p);
        }
        a = seed.getJSONArray("articles");
        for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("time", at(a.getJSONObject(i).getDouble("time")));
        a = seed.getJSONArray("tenders");
        for (int i = 0; i < a.length(); i++) {
            JSONObject t = a.getJSONObject(i);
            addTender(null, product(t.getString("borrow_id")), dec(t.getString("account")), t.getString("username"),
                    Long.parseLong(at(t.getDouble("addtime"))), t.getString("tender_resource"), BigDecimal.ZERO);
        }
    }

    /** The lists the server keeps, by name. */
    private Map<String, List<JSONObject>> lists() {
        Map<String, List<JSONObject>> m = new LinkedHashMap<>();
        m.put("users", users);
        m.put("products", products);
        m.put("tenders", tenders);
        m.put("rewards", rewards);
        m.put("coupons", coupons);
        m.put("cards", cards);
        m.put("recharges", recharges);
        m.put("withdraws", withdraws);
        m.put("flows", flows);
        m.put("shares", shares);
        return m;
    }

    /** Everything the server holds, as one object that restore() takes up again. */
    synchronized JSONObject dump() throws Exception {
        JSONObject all = new JSONObject().put("seed", seed).put("codes", new JSONObject(codes))
                .put("issued", new JSONObject(issued)).put("nextId", nextId).put("ahead", ahead);
        for (Map.Entry<String, List<JSONObject>> e : lists().entrySet()) all.put(e.getKey(), new JSONArray(e.getValue()));
        return all;
    }

    synchronized void restore(JSONObject all) throws Exception {
        seed = all.getJSONObject("seed");
        for (Map.Entry<String, List<JSONObject>> e : lists().entrySet()) {
            e.getValue().clear();
            JSONArray a = all.getJSONArray(e.getKey());
            for (int i = 0; i < a.length(); i++) e.getValue().add(a.getJSONObject(i));
        }
        restore(codes, all.getJSONObject("codes"));
        restore(issued, all.getJSONObject("issued"));
        nextId = all.getLong("nextId");
        ahead = all.getLong("ahead");
    }

    private static void restore(Map<String, String> map, JSONObject saved) throws Exception {
        map.clear();
        for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, saved.getString(key));
        }
    }

    /** Answers one API method; returns the reply's data (object, array or text) or throws Fail. */
    synchronized Object call(int method, Map<String, String> p) throws Exception {
        settle();
        JSONObject u;
        switch (method) {
            case 20030: return sendCode(p);
            case 20003: return register(p);
            case 20034: return regNotice();
            case 20001: {
                u = byPhone(p.get("username"));
                if (u == null || !u.getString("password").equals(p.get("password")))
                    throw new Fail(30024, "用户名或密码错误");
                return view(u, PUBLIC);
            }
            case 20002: user(p); return "退出成功";
            case 20055: {
                u = byPhone(p.get("phone"));
                if (u == null) throw new Fail(30006, "手机号码不存在");
                useCode(p.get("phone"), "002", p.get("valicode"));
                u.put("password", newPassword(p.get("password"), p.get("repassword")));
                return "密码重设成功";
            }
            case 20006: {
                u = user(p);
                if (!u.getString("password").equals(p.get("old_password"))) throw new Fail(30017, "原密码错误");
                u.put("password", newPassword(p.get("password"), p.get("repassword")));
                return "修改成功";
            }
            case 20005: {
                u = user(p);
                useCode(u.getString("phone"), "003", p.get("valid_code"));
                u.put("paypassword", newPassword(p.get("paypassword"), p.get("repaypassword")));
                return "修改成功";
            }
            case 20054: {
                u = user(p);
                String email = str(p.get("email"));
                if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Fail(30008, "Email格式错误");
                for (JSONObject o : users)
                    if (o != u && email.equalsIgnoreCase(o.optString("email"))) throw new Fail(30009, "Email已存在");
                u.put("email", email);
                return "绑定成功";
            }
            case 20010: return view(user(p), PUBLIC);
            case 20060: return seed.getJSONObject("switches");
            case 20008: {
                u = user(p);
                BigDecimal collection = BigDecimal.ZERO;
                for (JSONObject t : tendersOf(u, false, "1"))
                    collection = collection.add(dec(t.getString("account"))).add(dec(t.getString("interest")));
                return new JSONObject().put("use_money", u.getString("use_money"))
                        .put("no_use_money", u.getString("no_use_money")).put("collection", twoDecimals(collection))
                        .put("total", twoDecimals(dec(u.getString("use_money")).add(dec(u.getString("no_use_money"))).add(collection)))
                        .put("e_use_money", u.getString("e_use_money"));
            }
            case 20009:
                return new JSONObject().put("total_interest_account", twoDecimals(sum(tendersOf(user(p), false, "3"), "interest")));
            case 20057: {
                u = user(p);
                return new JSONObject().put("totle", twoDecimals(sum(tendersOf(u, false, null), "account")))
                        .put("interest", twoDecimals(sum(tendersOf(u, false, "1"), "interest")));
            }
            case 20011: return new JSONObject().put("numrows", twoDecimals(sum(rewardsOf(user(p), false), "money")));
            case 20012: return new JSONObject().put("money", twoDecimals(sum(rewardsOf(user(p), true), "money")));
            case 20019: return new JSONArray(views(owned(cards, user(p)), "id", "bank", "account", "is_default"));
            case 20041: return page(views(newest(owned(recharges, user(p))), "id", "bank_code", "money", "addtime", "status"), p);
            case 20052: return page(views(newest(owned(withdraws, user(p))), "id", "total", "addtime", "status"), p);
            case 20053: {
                u = user(p);
                JSONObject w = find(withdraws, p.get("aid"));
                if (w == null) throw new Fail(31012, "提现ID错误");
                if (!w.getString("uid").equals(u.getString("user_id"))) throw new Fail(31013, "提现ID无权操作");
                if (!"0".equals(w.getString("status"))) throw new Fail("该提现已处理，不能取消");
                w.put("status", "3");
                add(u, "no_use_money", dec(w.getString("total")).negate());
                add(u, "use_money", dec(w.getString("total")));
                return "取消成功";
            }
            case 20000: {
                BigDecimal total = BigDecimal.ZERO;
                for (JSONObject t : tenders) if (!experience(t)) total = total.add(dec(t.getString("account")));
                return new JSONObject().put("tender_money_count", plain(total)).put("register_count", "" + users.size())
                        .put("image_head_wap", links(seed.getJSONArray("banners"), "url", "href"));
            }
            case 20082: return links(seed.getJSONArray("ticker"), "href", "ico");
            case 20020:
            case 20062: {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : products)
                    if (o.optBoolean("experience") == (method == 20062)) l.add(productView(o));
                Collections.sort(l, (x, y) -> Boolean.compare(!"1".equals(x.optString("status")), !"1".equals(y.optString("status"))));
                // an empty page (no products, or past the last page) is refused, as the app's list takes it (没有数据)
                JSONArray a = page(l, p);
                if (a.length() == 0) throw new Fail("暂无数据");
                return a;
            }
            case 20021:
            case 20063: return productView(product(p.get("borrow_id"), method == 20063));
            case 20022:
            case 20064: {
                JSONObject o = product(p.get("borrow_id"), method == 20064);
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : tenders) if (t.getString("borrow_id").equals(o.getString("id"))) l.add(t);
                return new JSONArray(views(newest(l), "username", "account", "addtime", "tender_resource"));
            }
            case 20061: {
                u = user(p);
                return new JSONObject().put("e_total", twoDecimals(dec(u.getString("e_use_money")).add(dec(u.getString("e_no_use_money")))))
                        .put("e_use_money", u.getString("e_use_money")).put("e_no_use_money", u.getString("e_no_use_money"))
                        .put("interest", twoDecimals(sum(tendersOf(u, true, null), "interest")));
            }
            case 20035: {
                JSONArray a = seed.getJSONArray("articles");
                List<JSONObject> l = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    l.add(new JSONObject().put("type", o.getString("type")).put("title", o.getString("title"))
                            .put("time", o.getString("time")).put("url", abs(o.getString("url")))
                            .put("href", site + "/mobile/article/" + o.getString("id") + ".html"));
                }
                return new JSONObject().put("mix", page(l, p));
            }
            case 20037: {
                JSONArray a = seed.getJSONArray("stores");
                List<JSONObject> l = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    l.add(new JSONObject().put("title", o.getString("title")).put("introduce", o.getString("introduce"))
                            .put("region", o.getString("region")).put("url", abs(o.getString("url")))
                            .put("href", site + "/mobile/store/" + o.getString("id") + ".html"));
                }
                return new JSONObject().put("store", page(l, p));
            }
            case 20081: {
                JSONObject app = seed.optJSONObject("app");
                if (app == null) throw new Fail("暂无版本信息");
                String v = str(p.get("version"));
                String must = compareVersion(v, app.getString("min_version")) < 0 ? "1"
                        : compareVersion(v, app.getString("version")) < 0 ? "0" : "-1";
                return new JSONObject().put("must", must).put("url", site + "/download/app.apk")
                        .put("content", must.equals("-1") ? "已是最新版本" : app.getString("content"));
            }
            case 20014: {
                List<JSONObject> l = rewardsOf(user(p), p.containsKey("is_use"));
                return page(views(newest(l), "id", "type", "money", "reward_min", "reward_name", "superimposed", "timeout", "is_use"), p);
            }
            case 20015: {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : owned(coupons, user(p))) if (!p.containsKey("is_use") || usable(c)) l.add(c);
                return page(views(newest(l), "id", "amount", "increase_days", "increase_interest", "timeout", "is_use"), p);
            }
            case 20016: {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : newest(tendersOf(user(p), false, p.containsKey("status") ? p.get("status") : "1"))) {
                    String id = t.getString("tender_id");
                    l.add(new JSONObject().put("tender_id", id).put("borrow_id", t.getString("borrow_id"))
                            .put("borrow_name", product(t.getString("borrow_id")).getString("name"))
                            .put("invest_amount", t.getString("account")).put("interest", t.getString("interest"))
                            .put("end_time", t.getString("end_time"))
                            .put("url", site + "/mobile/contract/" + id + ".html")
                            .put("source_url", site + "/mobile/funds/" + id + ".html"));
                }
                return page(l, p);
            }
            case 20056: {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : newest(tendersOf(user(p), true, null)))
                    l.add(new JSONObject().put("remark", "投资<font color=\"#327ef1\">" + product(t.getString("borrow_id")).getString("name")
                            + "</font>" + ("1".equals(t.getString("status")) ? "，收益待发放" : "，收益已发放"))
                            .put("money", t.getString("account")).put("fund", t.getString("interest"))
                            .put("income_time", t.getString("end_time")));
                return page(l, p);
            }
            case 20044: {
                u = user(p);
                if (!"1".equals(p.get("ab_status")) && !"0".equals(p.get("ab_status"))) throw new Fail(12001, "参数错误");
                if ("1".equals(p.get("ab_status"))) {
                    if (!"1".equals(u.getString("depository"))) throw new Fail("请先开通银行存管");
                    try {
                        if (dec(p.get("amount_start")).compareTo(dec(p.get("amount_end"))) > 0)
                            throw new Fail("最低投标金额不得大于最高投标金额");
                    } catch (NumberFormatException e) {
                        throw new Fail(31003, "金额格式错误");
                    }
                }
                JSONObject auto = new JSONObject();
                for (String k : AUTO) auto.put(k, str(p.get(k)));
                u.put("auto", auto);
                return "设置成功";
            }
            case 20045: {
                u = user(p);
                if (u.has("auto")) return u.getJSONObject("auto");
                JSONObject auto = new JSONObject();
                for (String k : AUTO) auto.put(k, k.equals("ab_status") ? "0" : "");
                return auto;
            }
            case 20042: {
                u = user(p);
                List<JSONObject> l = invited(u);
                return new JSONObject().put("count", "" + l.size()).put("reward", twoDecimals(sum(l, "invite_reward")))
                        .put("url", site + "/mobile/invite/" + u.getString("phone") + ".html");
            }
            case 20043: {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : newest(invited(user(p))))
                    l.add(new JSONObject().put("username", o.getString("phone")).put("addtime", o.getString("addtime"))
                            .put("recharge_time", o.getString("invest_time")).put("recharge_money", o.getString("invite_reward")));
                return page(l, p);
            }
            case 20066: return page(views(newest(owned(flows, user(p))), "id", "explain", "section", "flow_size", "addtime", "end_time", "status"), p);
            case 20067: {
                JSONObject f = find(flows, p.get("fid"));
                if (f == null) throw new Fail("流量券不存在");
                if (!"1".equals(f.getString("status"))) throw new Fail("该流量已领取");
                if (Long.parseLong(f.getString("end_time")) < now()) throw new Fail("已超过领取截止时间");
                f.put("status", "0");
                return "领取成功";
            }
            case 20080: {
                u = user(p);
                String type = str(p.get("type"));
                if (type.isEmpty()) throw new Fail(12001, "参数错误");
                String day = "" + now() / 86400;
                boolean first = true;
                for (JSONObject s : shares)
                    if (s.getString("uid").equals(u.getString("user_id")) && s.getString("type").equals(type)
                            && s.getString("day").equals(day)) first = false;
                shares.add(new JSONObject().put("uid", u.getString("user_id")).put("type", type).put("day", day));
                if (first && seed.has("share_reward")) {
                    grantReward(u, seed.getJSONObject("share_reward"));
                    return "分享成功，已获得分享红包";
                }
                return "分享成功";
            }
            case 20083: {
                u = user(p);
                if (!"1".equals(u.getString("real_status"))) throw new Fail(30002, "用户未实名认证");
                u.put("sign_status_reg", "1");
                return "注册成功";
            }
            case 20084: {
                u = user(p);
                JSONObject t = tenderOf(u, p.get("tender_id"));
                if (!"1".equals(u.getString("sign_status_reg"))) throw new Fail("请先注册电子签章");
                return site + "/mobile/sign/" + t.getString("tender_id") + ".html";
            }
            case 20085: return new JSONObject().put("real_sign", tenderOf(user(p), p.get("tender_id")).getString("real_sign"));
            case 20086: return view(user(p), "sign_status_reg", "sign_status");
            case 20087: {
                u = user(p);
                if (!"1".equals(u.getString("sign_status_reg"))) throw new Fail("请先注册电子签章");
                String s = str(p.get("sign_status"));
                if (!s.equals("1") && !s.equals("0")) throw new Fail(12001, "参数错误");
                u.put("sign_status", s);
                return "操作成功";
            }
            default:
                throw new Fail(12001, "参数错误");
        }
    }

    // ------------------------------------------------------------ users

    String sendCode(Map<String, String> p) throws Exception {
        String phone = str(p.get("phone")), type = str(p.get("is_type"));
        if (!phone.matches("1\\d{10}")) throw new Fail(30004, "手机号码格式错误");
        if (!type.matches("00[1-4]")) throw new Fail(30038, "短信验证码类型不支持");
        if (type.equals("001") && byPhone(phone) != null) throw new Fail(30005, "手机号码被占用");
        if (!type.equals("001") && byPhone(phone) == null) throw new Fail(30006, "手机号码不存在");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        issued.put(phone + "/" + type, code);
        System.out.println("[backend] SMS code for " + phone + " (is_type " + type + "): " + code);
        return "发送成功";
    }

    void useCode(String phone, String type, String code) {
        if (code == null || !code.equals(codes.get(phone + "/" + type))) throw new Fail(30015, "短信验证码错误");
        codes.remove(phone + "/" + type);
    }

    static String newPassword(String password, String repassword) {
        if (str(password).isEmpty()) throw new Fail(30018, "密码为空");
        if (!password.equals(repassword)) throw new Fail(30021, "两次密码输入不一致");
        return password;
    }

    String register(Map<String, String> p) throws Exception {
        String phone = str(p.get("phone")), saleman = str(p.get("saleman"));
        if (!phone.matches("1\\d{10}")) throw new Fail(30004, "手机号码格式错误");
        if (byPhone(phone) != null) throw new Fail(30005, "手机号码被占用");
        String password = newPassword(p.get("password"), p.get("repassword"));
        if (!saleman.isEmpty() && (saleman.equals(phone) || byPhone(saleman) == null)) throw new Fail("邀请人手机号码未注册");
        useCode(phone, "001", p.get("valicode"));
        JSONObject welcome = seed.getJSONObject("welcome");
        JSONObject u = new JSONObject().put("user_id", id()).put("username", phone).put("phone", phone)
                .put("password", password).put("paypassword", "").put("realname", "").put("card_id", "")
                .put("sex", "").put("email", "").put("real_status", "0").put("depository", "0")
                .put("addtime", "" + now()).put("saleman", saleman).put("channel", str(p.get("channel")))
                .put("use_money", "0.00").put("no_use_money", "0.00")
                .put("e_use_money", twoDecimals(dec(welcome.getString("experience_money")))).put("e_no_use_money", "0.00")
                .put("sign_status_reg", "0").put("sign_status", "0").put("invest_time", "").put("invite_reward", "0.00");
        users.add(u);
        JSONArray a = welcome.getJSONArray("rewards");
        for (int i = 0; i < a.length(); i++) grantReward(u, a.getJSONObject(i));
        a = welcome.getJSONArray("coupons");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            coupons.add(new JSONObject().put("id", id()).put("uid", u.getString("user_id")).put("amount", c.getString("amount"))
                    .put("increase_days", c.getString("increase_days")).put("increase_interest", c.getString("increase_interest"))
                    .put("timeout", at(c.getDouble("days"))).put("is_use", "0").put("addtime", "" + now()));
        }
        return "注册成功";
    }

    JSONObject regNotice() throws Exception {
        JSONObject welcome = seed.getJSONObject("welcome"), notice = seed.getJSONObject("notice");
        StringBuilder sb = new StringBuilder("注册即送：");
        JSONArray a = welcome.getJSONArray("rewards");
        for (int i = 0; i < a.length(); i++)
            sb.append("<br>").append(a.getJSONObject(i).getString("reward_name")).append(" ¥").append(a.getJSONObject(i).getString("money"))
                    .append("（满").append(a.getJSONObject(i).getString("reward_min")).append("可用）");
        a = welcome.getJSONArray("coupons");
        for (int i = 0; i < a.length(); i++)
            sb.append("<br>加息券 +").append(a.getJSONObject(i).getString("increase_interest")).append("%");
        if (dec(welcome.getString("experience_money")).signum() > 0)
            sb.append("<br>理财金 ¥").append(welcome.getString("experience_money"));
        boolean open = sb.indexOf("<br>") >= 0;
        return new JSONObject().put("status", open ? "1" : "0").put("button_text", notice.getString("button_text"))
                .put("tips_title", notice.getString("tips_title")).put("tips_content", sb.toString());
    }

    void grantReward(JSONObject u, JSONObject r) throws Exception {
        rewards.add(new JSONObject().put("id", id()).put("uid", u.getString("user_id")).put("type", r.getString("type"))
                .put("money", r.getString("money")).put("reward_min", r.getString("reward_min"))
                .put("reward_name", r.getString("reward_name")).put("superimposed", r.getString("superimposed"))
                .put("timeout", at(r.getDouble("days"))).put("is_use", "0").put("addtime", "" + now()));
    }

    /** The user named by the request's uid; the app sends -1 when nobody is logged in. */
    JSONObject user(Map<String, String> p) throws Exception {
        JSONObject u = find(users, p.get("uid"));
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    JSONObject byPhone(String phone) throws Exception {
        for (JSONObject u : users) if (u.getString("phone").equals(phone)) return u;
        return null;
    }

    List<JSONObject> invited(JSONObject u) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : users) if (o.getString("saleman").equals(u.getString("phone"))) l.add(o);
        return l;
    }

    // ------------------------------------------------------------ depository pages

    /** Does one depository page's operation (the path after /cg/); returns the result text or throws Fail. */
    synchronized String cg(String op, Map<String, String> p) throws Exception {
        settle();
        switch (op) {
            case "reg": return cgReg(p);
            case "reg_old": return cgRegOld(p);
            case "recharge": return cgRecharge(p);
            case "withdraw": return cgWithdraw(p);
            case "bind_bank": return cgBindBank(p);
            case "unbind_bank": return cgUnbindBank(p);
            case "tender": return cgTender(p);
            default: throw new Fail(12001, "参数错误");
        }
    }

    String cgReg(Map<String, String> p) throws Exception {
        JSONObject u = user(p);
        if ("1".equals(u.getString("depository"))) throw new Fail("您已开通银行存管");
        String name = str(p.get("realname")).trim(), card = str(p.get("card_id")).trim().toUpperCase(), sex = str(p.get("sex"));
        if (name.length() < 2) throw new Fail(30026, "真实姓名格式错误");
        if (!idCard(card)) throw new Fail(30029, "身份证格式不正确");
        if (!sex.equals("1") && !sex.equals("2")) throw new Fail(30042, "性别错误");
        for (JSONObject o : users)
            if (o != u && card.equals(o.getString("card_id"))) throw new Fail(30035, "您输入的身份证号码已被认证过");
        if (p.containsKey("account") || "1".equals(seed.getJSONObject("switches").optString("real_name")))
            checkCard(u, p.get("bank"), p.get("account"), null);
        u.put("realname", name).put("card_id", card).put("sex", sex).put("real_status", "1").put("depository", "1");
        if (p.containsKey("account")) addCard(u, p.get("bank"), p.get("account"), null);
        return "实名认证成功，银行存管账户已开通";
    }

    String cgRegOld(Map<String, String> p) throws Exception {
        JSONObject u = user(p);
        if ("1".equals(u.getString("depository"))) throw new Fail("您已开通银行存管");
        if (!"1".equals(u.getString("real_status"))) throw new Fail(30002, "用户未实名认证");
        u.put("depository", "1");
        return "银行存管账户已开通";
    }

    String cgRecharge(Map<String, String> p) throws Exception {
        JSONObject u = depositor(p);
        BigDecimal amount = amount(p.get("amount"));
        List<JSONObject> l = owned(cards, u);
        if (l.isEmpty()) throw new Fail("请先绑定银行卡");
        JSONObject card = l.get(0);
        for (JSONObject c : l) if ("1".equals(c.getString("is_default"))) card = c;
        JSONObject bank = bank(card.getString("bank"));
        if (amount.compareTo(dec(bank.getString("single"))) > 0)
            throw new Fail(31021, bank.getString("name") + "单笔充值不能超过" + bank.getString("single") + "元");
        BigDecimal today = amount;
        for (JSONObject r : owned(recharges, u))
            if (Long.parseLong(r.getString("addtime")) / 86400 == now() / 86400) today = today.add(dec(r.getString("money")));
        if (today.compareTo(dec(bank.getString("day"))) > 0)
            throw new Fail(bank.getString("name") + "单日充值不能超过" + bank.getString("day") + "元");
        recharges.add(new JSONObject().put("id", id()).put("uid", u.getString("user_id")).put("bank_code", card.getString("bank"))
                .put("money", twoDecimals(amount)).put("addtime", "" + now()).put("status", "1"));
        add(u, "use_money", amount);
        return "充值成功：" + twoDecimals(amount) + "元，可用余额" + u.getString("use_money") + "元";
    }

    String cgWithdraw(Map<String, String> p) throws Exception {
        JSONObject u = depositor(p);
        JSONObject card = find(cards, p.get("bank_id"));
        if (card == null || !card.getString("uid").equals(u.getString("user_id"))) throw new Fail(31025, "银行卡不存在");
        BigDecimal amount = amount(p.get("amount"));
        if (amount.compareTo(new BigDecimal(3)) < 0) throw new Fail(54008, "提现金额不得少于3元");
        if (amount.compareTo(dec(u.getString("use_money"))) > 0) throw new Fail(31024, "提现金额超过可提金额");
        add(u, "use_money", amount.negate());
        add(u, "no_use_money", amount);
        withdraws.add(new JSONObject().put("id", id()).put("uid", u.getString("user_id")).put("bank_id", card.getString("id"))
                .put("total", twoDecimals(amount)).put("addtime", "" + now()).put("status", "0"));
        return "提现申请已提交：" + twoDecimals(amount) + "元，处理前可在提现记录中取消";
    }

    String cgBindBank(Map<String, String> p) throws Exception {
        JSONObject u = depositor(p);
        JSONObject old = null;
        if (!str(p.get("bank_id")).isEmpty()) {
            old = find(cards, p.get("bank_id"));
            if (old == null || !old.getString("uid").equals(u.getString("user_id"))) throw new Fail(31025, "银行卡不存在");
        }
        if (p.containsKey("valid_code")) useCode(u.getString("phone"), "004", p.get("valid_code"));
        checkCard(u, p.get("bank"), p.get("account"), old);
        addCard(u, p.get("bank"), p.get("account"), old);
        return old == null ? "银行卡绑定成功" : "银行卡更换成功";
    }

    String cgUnbindBank(Map<String, String> p) throws Exception {
        JSONObject u = depositor(p);
        if (!str(p.get("realname")).trim().equals(u.getString("realname"))) throw new Fail("姓名与实名信息不符");
        if (!str(p.get("card_id")).trim().equalsIgnoreCase(u.getString("card_id"))) throw new Fail("身份证号与实名信息不符");
        List<JSONObject> l = owned(cards, u);
        if (l.isEmpty()) throw new Fail("您还没有绑定银行卡");
        useCode(u.getString("phone"), "004", p.get("valicode"));
        cards.removeAll(l);
        return "银行卡已解绑";
    }

    String cgTender(Map<String, String> p) throws Exception {
        JSONObject u = depositor(p);
        JSONObject prod = product(p.get("borrow_id"));
        String status = prod.getString("status");
        if (status.equals("3")) throw new Fail(40009, "标已满");
        if (!status.equals("1")) throw new Fail(40008, "该项目已结束投标");
        BigDecimal money = amount(p.get("money"));
        BigDecimal left = dec(prod.getString("account")).subtract(dec(prod.getString("account_yes")));
        BigDecimal lowest = dec(prod.getString("lowest_account"));
        if (money.compareTo(left) > 0) throw new Fail(40019, "投资金额不得大于可投金额" + plain(left) + "元");
        if (money.compareTo(left) < 0 && left.compareTo(lowest) < 0) throw new Fail(40011, "尾标须全额投资" + plain(left) + "元");
        if (money.compareTo(lowest) < 0 && money.compareTo(left) < 0) throw new Fail(40006, "投资金额少于起投金额" + plain(lowest) + "元");
        boolean exp = prod.optBoolean("experience");
        int days = Integer.parseInt(prod.getString("time_limit_day"));
        String rewardIds = str(p.get("reward_id")), couponId = str(p.get("coupon_id"));
        if (exp && !(rewardIds + couponId).isEmpty()) throw new Fail("体验标不可使用红包或加息券");
        if (!rewardIds.isEmpty() && !couponId.isEmpty()) throw new Fail(40018, "红包与加息券不可同时使用");
        List<JSONObject> used = new ArrayList<>();
        BigDecimal rewardMoney = BigDecimal.ZERO, rewardMin = BigDecimal.ZERO;
        if (!rewardIds.isEmpty()) {
            if (days < 30) throw new Fail("30天以下的项目不能使用红包");
            for (String id : rewardIds.split(",")) {
                JSONObject r = find(rewards, id.trim());
                if (r == null || !r.getString("uid").equals(u.getString("user_id")) || used.contains(r))
                    throw new Fail(40015, "红包ID不存在");
                if (!usable(r)) throw new Fail(31030, r.getString("reward_name") + "已使用或已过期");
                used.add(r);
                rewardMoney = rewardMoney.add(dec(r.getString("money")));
                rewardMin = rewardMin.add(dec(r.getString("reward_min")));
            }
            for (JSONObject r : used)
                if (used.size() > 1 && "0".equals(r.getString("superimposed"))) throw new Fail("不可叠加红包只能单独使用");
            if (money.compareTo(rewardMin) < 0) throw new Fail("投资金额须满" + plain(rewardMin) + "元才能使用所选红包");
        }
        JSONObject coupon = null;
        BigDecimal extra = BigDecimal.ZERO;
        if (!couponId.isEmpty()) {
            if (dec(prod.getString("increase_interest")).signum() > 0) throw new Fail(40020, "加息标不可使用加息券");
            coupon = find(coupons, couponId);
            if (coupon == null || !coupon.getString("uid").equals(u.getString("user_id"))) throw new Fail(52001, "加息券不存在");
            if (!usable(coupon)) throw new Fail("加息券已使用或已过期");
            extra = money.min(dec(coupon.getString("amount"))).multiply(dec(coupon.getString("increase_interest")))
                    .multiply(new BigDecimal(Math.min(days, Integer.parseInt(coupon.getString("increase_days")))))
                    .divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP);
        }
        BigDecimal pay = money.subtract(rewardMoney);
        String balance = exp ? "e_use_money" : "use_money";
        if (pay.compareTo(dec(u.getString(balance))) > 0) throw new Fail(31001, exp ? "理财金不足" : "可用余额不足，请先充值");

        add(u, balance, pay.negate());
        if (exp) add(u, "e_no_use_money", money);
        for (JSONObject r : used) r.put("is_use", "1");
        if (coupon != null) coupon.put("is_use", "1");
        JSONObject t = addTender(u, prod, money, u.getString("phone"), now(), "Android".equals(p.get("from")) ? "2" : "1", extra);
        t.put("reward_money", twoDecimals(rewardMoney)).put("coupon_id", couponId);
        if (dec(prod.getString("account_yes")).compareTo(dec(prod.getString("account"))) >= 0)
            prod.put("status", "3").put("success_time", "" + now());
        if (!exp) {
            if (u.getString("invest_time").isEmpty()) {
                u.put("invest_time", "" + now());
                JSONObject inviter = byPhone(u.getString("saleman"));
                if (inviter != null) {
                    u.put("invite_reward", twoDecimals(dec(seed.getString("invite_reward"))));
                    add(inviter, "use_money", dec(seed.getString("invite_reward")));
                }
            }
            JSONObject rule = null;
            JSONArray a = seed.getJSONArray("flow_rules");
            for (int i = 0; i < a.length(); i++)
                if (money.compareTo(dec(a.getJSONObject(i).getString("min"))) >= 0
                        && (rule == null || dec(a.getJSONObject(i).getString("min")).compareTo(dec(rule.getString("min"))) > 0))
                    rule = a.getJSONObject(i);
            if (rule != null)
                flows.add(new JSONObject().put("id", id()).put("uid", u.getString("user_id")).put("explain", rule.getString("explain"))
                        .put("section", u.getString("phone").substring(0, 3)).put("flow_size", rule.getString("flow_size"))
                        .put("addtime", "" + now()).put("end_time", at(rule.getDouble("days"))).put("status", "1"));
        }
        return "投资成功：" + prod.getString("name") + " " + twoDecimals(money) + "元，预期收益" + t.getString("interest") + "元";
    }

    /** Signs a tender's contract on the signing page. */
    synchronized String sign(String tenderId) throws Exception {
        JSONObject t = find(tenders, tenderId);
        JSONObject u = t == null ? null : find(users, t.getString("uid"));
        if (u == null) throw new Fail(50001, "投资记录不存在");
        if (!"1".equals(u.getString("sign_status_reg"))) throw new Fail("请先注册电子签章");
        if ("1".equals(t.getString("real_sign"))) throw new Fail("该协议已签署");
        t.put("real_sign", "1");
        return "协议签署成功";
    }

    JSONObject depositor(Map<String, String> p) throws Exception {
        JSONObject u = user(p);
        if (!"1".equals(u.getString("depository"))) throw new Fail("请先开通银行存管");
        return u;
    }

    void checkCard(JSONObject u, String bank, String account, JSONObject replaced) throws Exception {
        if (str(bank).isEmpty() || bank(bank) == null) throw new Fail(31005, "不支持该银行");
        if (!str(account).matches("\\d{15,19}")) throw new Fail(31009, "银行卡号应为15-19位数字");
        for (JSONObject c : cards)
            if (c != replaced && c.getString("account").equals(account)) throw new Fail(31025, "银行账号已存在");
    }

    void addCard(JSONObject u, String bank, String account, JSONObject replaced) throws Exception {
        if (replaced != null) {
            replaced.put("bank", bank).put("account", account);
            return;
        }
        cards.add(new JSONObject().put("id", id()).put("uid", u.getString("user_id")).put("bank", bank).put("account", account)
                .put("is_default", owned(cards, u).isEmpty() ? "1" : "0").put("addtime", "" + now()));
    }

    JSONObject bank(String code) throws Exception {
        JSONArray a = seed.getJSONArray("banks");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("code").equalsIgnoreCase(code)) return a.getJSONObject(i);
        return null;
    }

    static boolean idCard(String s) {
        if (s.matches("\\d{15}")) return true;
        if (!s.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == s.charAt(17);
    }

    // ------------------------------------------------------------ products and tenders

    JSONObject product(String id) throws Exception {
        JSONObject o = find(products, id);
        if (o == null) throw new Fail(40003, "标ID不存在");
        return o;
    }

    JSONObject product(String id, boolean experience) throws Exception {
        JSONObject o = product(id);
        if (o.optBoolean("experience") != experience) throw new Fail(40003, "标ID不存在");
        return o;
    }

    JSONObject productView(JSONObject o) throws Exception {
        JSONObject v = new JSONObject(o.toString());
        v.remove("experience");
        // A product the seed marks "page": false has no detail page of its own, so no url.
        if (Boolean.FALSE.equals(v.remove("page"))) return v;
        return v.put("url", site + "/mobile/project/" + o.getString("id") + ".html");
    }

    /** Interest runs from the day after the tender (T+1) for the product's term, paid with the capital at the end. */
    JSONObject addTender(JSONObject u, JSONObject prod, BigDecimal money, String username, long time, String resource, BigDecimal extra) throws Exception {
        int days = Integer.parseInt(prod.getString("time_limit_day"));
        BigDecimal rate = dec(prod.getString("apr")).add(dec(prod.getString("increase_interest")));
        BigDecimal interest = money.multiply(rate).multiply(new BigDecimal(days)).divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP);
        JSONObject t = new JSONObject().put("tender_id", id()).put("uid", u == null ? "0" : u.getString("user_id"))
                .put("username", username).put("borrow_id", prod.getString("id")).put("account", twoDecimals(money))
                .put("interest", twoDecimals(interest.add(extra))).put("addtime", "" + time).put("end_time", "" + (time + (days + 1) * 86400L))
                .put("status", "1").put("tender_resource", resource).put("experience", prod.optBoolean("experience"))
                .put("real_sign", u != null && "1".equals(u.getString("sign_status")) ? "1" : "0");
        tenders.add(t);
        prod.put("account_yes", plain(dec(prod.getString("account_yes")).add(money)));
        return t;
    }

    /** Repays every tender whose end has come: capital and interest to the balance; experience capital goes back. */
    void settle() throws Exception {
        for (JSONObject t : tenders) {
            if (!"1".equals(t.getString("status")) || Long.parseLong(t.getString("end_time")) > now()) continue;
            t.put("status", "3");
            JSONObject u = find(users, t.getString("uid"));
            if (u == null) continue;
            if (experience(t)) {
                add(u, "e_no_use_money", dec(t.getString("account")).negate());
                add(u, "use_money", dec(t.getString("interest")));
            } else {
                add(u, "use_money", dec(t.getString("account")).add(dec(t.getString("interest"))));
            }
        }
    }

    static boolean experience(JSONObject t) {
        return t.optBoolean("experience");
    }

    JSONObject tenderOf(JSONObject u, String id) throws Exception {
        JSONObject t = find(tenders, id);
        if (t == null || !t.getString("uid").equals(u.getString("user_id"))) throw new Fail(50001, "投资记录不存在");
        return t;
    }

    /** The user's tenders of one kind, with the given status (null: all). */
    List<JSONObject> tendersOf(JSONObject u, boolean experience, String status) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : owned(tenders, u))
            if (experience(t) == experience && (status == null || status.equals(t.getString("status")))) l.add(t);
        return l;
    }

    /** The user's red packets, with is_use -1 once expired; usableOnly keeps the unused, unexpired ones. */
    List<JSONObject> rewardsOf(JSONObject u, boolean usableOnly) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : owned(rewards, u)) if (!usableOnly || usable(r)) l.add(r);
        return l;
    }

    boolean usable(JSONObject c) throws Exception {
        return "0".equals(c.getString("is_use")) && Long.parseLong(c.getString("timeout")) > now();
    }

    // ------------------------------------------------------------ helpers

    long now() {
        return System.currentTimeMillis() / 1000 + ahead;
    }

    /** A time given in days from now, as unix seconds. */
    String at(double days) {
        return "" + (now() + Math.round(days * 86400));
    }

    String id() {
        return "" + nextId++;
    }

    String abs(String path) {
        return path.startsWith("/") ? site + path : path;
    }

    JSONArray links(JSONArray a, String... keys) throws Exception {
        JSONArray r = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = new JSONObject(a.getJSONObject(i).toString());
            for (String k : keys) o.put(k, abs(o.getString(k)));
            r.put(o);
        }
        return r;
    }

    static JSONObject find(List<JSONObject> l, String id) throws Exception {
        for (JSONObject o : l) {
            String key = o.has("tender_id") ? "tender_id" : o.has("user_id") ? "user_id" : "id";
            if (o.getString(key).equals(id)) return o;
        }
        return null;
    }

    static List<JSONObject> owned(List<JSONObject> l, JSONObject u) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : l) if (o.getString("uid").equals(u.getString("user_id"))) r.add(o);
        return r;
    }

    static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    JSONObject view(JSONObject o, String... keys) throws Exception {
        JSONObject v = new JSONObject();
        for (String k : keys) v.put(k, o.opt(k));
        if (o.has("timeout") && "0".equals(o.getString("is_use")) && !usable(o)) v.put("is_use", "-1");
        return v;
    }

    List<JSONObject> views(List<JSONObject> l, String... keys) throws Exception {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : l) r.add(view(o, keys));
        return r;
    }

    /** offset is a page number from 1, limit the page size. */
    static JSONArray page(List<JSONObject> l, Map<String, String> p) {
        long offset = Math.max(1, num(p.get("offset"), 1)), limit = Math.max(1, num(p.get("limit"), 10));
        JSONArray a = new JSONArray();
        for (long i = (offset - 1) * limit; i < l.size() && i < offset * limit; i++) a.put(l.get((int) i));
        return a;
    }

    static long num(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static BigDecimal dec(String s) {
        return new BigDecimal(str(s).trim());
    }

    /** A positive amount of at most two decimals. */
    static BigDecimal amount(String s) {
        BigDecimal a;
        try {
            a = dec(s);
        } catch (NumberFormatException e) {
            throw new Fail(31003, "金额格式错误");
        }
        if (a.signum() <= 0) throw new Fail(40004, "金额须大于0");
        if (a.scale() > 2 && a.stripTrailingZeros().scale() > 2) throw new Fail(31003, "金额最多两位小数");
        return a;
    }

    static BigDecimal sum(List<JSONObject> l, String key) throws Exception {
        BigDecimal s = BigDecimal.ZERO;
        for (JSONObject o : l) s = s.add(dec(o.getString(key)));
        return s;
    }

    static void add(JSONObject o, String key, BigDecimal delta) throws Exception {
        o.put(key, twoDecimals(dec(o.getString(key)).add(delta)));
    }

    static String twoDecimals(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long c = (i < x.length ? num(x[i], 0) : 0) - (i < y.length ? num(y[i], 0) : 0);
            if (c != 0) return c < 0 ? -1 : 1;
        }
        return 0;
    }
}
