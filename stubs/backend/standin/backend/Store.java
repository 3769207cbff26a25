/* Stand-in for the app's REST backend: the in-memory state (seed.json tables) plus the helpers and shared views
 the route files use. Guarded by the StubBackend lock (synchronized on this object). */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
  static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
  static final List<String> VIDEO = Arrays.asList("mp4", "mov", "3gp", "avi", "mkv", "webm");
  static final String[] GENRE = {"", "职业技能", "生活技能", "风格标签"};
  private static final String[] HIDDEN = {"password", "nav", "wallet", "cancel_day", "cancel_count"};
  static final Comparator<JsonObject> NEWEST = Comparator.comparingLong(o -> -l(o, "id"));
  private static final Random RND = new Random();

  final String base;
  final JsonObject db;
  final Map<String, String[]> sms = new HashMap<>();
  final Map<String, String> lastSms = new HashMap<>();
  final Map<String, String> tickets = new HashMap<>();
  final Map<String, JsonObject> oauthPending = new HashMap<>();
  final Map<String, Long> oauthUsers = new HashMap<>();
  final Map<String, JsonObject> uploadTokens = new HashMap<>();
  final Map<String, byte[]> files = new HashMap<>();
  final Set<String> images = new HashSet<>();

  Store(String base) throws IOException {
    this.base = base;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = StubBackend.class.getResourceAsStream("seed.json")) {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
    String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{base\\}files/([^\"]+)").matcher(text);
    while (m.find()) images.add(m.group(1));
    db = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
    for (JsonObject u : all("users")) normUser(u);
  }

  // ---- JSON helpers ----
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
    return o;
  }

  static void put(JsonObject o, String k, Object v) {
    if (v == null) o.add(k, JsonNull.INSTANCE);
    else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
    else if (v instanceof Number) o.addProperty(k, (Number) v);
    else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
    else o.addProperty(k, v.toString());
  }

  static String str(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static double d(JsonObject o, String k) {
    try {
      String v = str(o, k);
      return v.isEmpty() ? 0 : Double.parseDouble(v);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  static long l(JsonObject o, String k) { return (long) d(o, k); }

  static int i(JsonObject o, String k) { return (int) d(o, k); }

  static JsonArray arr(JsonObject o, String k) {
    JsonElement e = o.get(k);
    if (e == null || !e.isJsonArray()) o.add(k, e = new JsonArray());
    return e.getAsJsonArray();
  }

  static boolean has(JsonArray a, long v) {
    for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsLong() == v) return true;
    return false;
  }

  static JsonArray json(List<? extends JsonElement> l) {
    JsonArray a = new JsonArray();
    for (JsonElement e : l) a.add(e);
    return a;
  }

  static JsonArray strings(String csv) {
    JsonArray a = new JsonArray();
    if (csv != null) for (String x : csv.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
    return a;
  }

  static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

  static String money(double v) { return String.format("%.2f", v); }

  static double round(double v) { return Math.round(v * 100) / 100.0; }

  // ---- tables ----
  JsonArray t(String name) {
    JsonElement e = db.get(name);
    if (e == null) db.add(name, e = new JsonArray());
    return e.getAsJsonArray();
  }

  List<JsonObject> all(String name) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : t(name)) l.add(e.getAsJsonObject());
    return l;
  }

  List<JsonObject> where(String name, Predicate<JsonObject> p) {
    return all(name).stream().filter(p).collect(Collectors.toList());
  }

  JsonObject byId(String name, long id) {
    for (JsonObject o : all(name)) if (l(o, "id") == id) return o;
    return null;
  }

  JsonObject need(String name, long id, String msg) {
    JsonObject o = byId(name, id);
    if (o == null) throw Fail.bad(msg);
    return o;
  }

  JsonObject insert(String name, JsonObject o) {
    long max = 0;
    for (JsonObject x : all(name)) max = Math.max(max, l(x, "id"));
    if (!o.has("id")) o.addProperty("id", max + 1);
    t(name).add(o);
    return o;
  }

  void remove(String name, Predicate<JsonObject> p) {
    JsonArray a = t(name);
    for (int k = a.size() - 1; k >= 0; k--) if (p.test(a.get(k).getAsJsonObject())) a.remove(k);
  }

  // ---- time / ids ----
  static String fmt(String pattern, long millis) { return new SimpleDateFormat(pattern).format(new Date(millis)); }

  static String now() { return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()); }

  static String today() { return fmt("yyyy-MM-dd", System.currentTimeMillis()); }

  static long millis(String t) {
    for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-M-d"}) {
      try {
        return new SimpleDateFormat(p).parse(t).getTime();
      } catch (ParseException ignored) {
      }
    }
    return 0;
  }

  /** True once the given day (yyyy-M-d) has started. */
  static boolean due(String day) {
    long m = millis(day);
    return m > 0 && m <= System.currentTimeMillis();
  }

  static String tran(String t) {
    long s = (System.currentTimeMillis() - millis(t)) / 1000;
    return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : s < 30 * 86400L ? s / 86400 + "天前" : t.length() >= 10 ? t.substring(0, 10) : t;
  }

  static String token() {
    StringBuilder b = new StringBuilder();
    for (int k = 0; k < 32; k++) b.append(Integer.toHexString(RND.nextInt(16)));
    return b.toString();
  }

  static String orderNo(String prefix) { return prefix + fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + (100 + RND.nextInt(900)); }

  String file(String name) {
    images.add(name);
    return base + "files/" + name;
  }

  // ---- SMS ----
  void sendCode(String mobile, String type) {
    if (!mobile.matches("1\\d{10}")) throw Fail.bad("手机号格式不正确");
    String code = String.valueOf(100000 + RND.nextInt(900000));
    sms.put(mobile + "#" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
    lastSms.put(mobile, code);
    System.out.println("[backend] SMS code for " + mobile + ": " + code);
  }

  void checkCode(String mobile, String type, String code) {
    String[] c = sms.get(mobile + "#" + type);
    if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60_000) throw Fail.bad("验证码错误或已过期");
  }

  // ---- users ----
  JsonObject user(long id) { return byId("users", id); }

  JsonObject needUser(long id) { return need("users", id, "用户不存在"); }

  JsonObject byToken(String tok) {
    if (tok.isEmpty()) return null;
    for (JsonObject u : all("users")) if (tok.equals(str(u, "token"))) return u;
    return null;
  }

  JsonObject byMobile(String m) {
    for (JsonObject u : all("users")) if (m.equals(str(u, "mobile"))) return u;
    return null;
  }

  void normUser(JsonObject u) {
    Object[] defs = {"username", str(u, "mobile"), "nickname", "", "avatar", file("avatar_default.png"), "sex", 0, "birthday", "", "bio", "",
        "constellation", "", "province", 0, "city", 0, "town", 0, "level", 0, "star", 0, "is_model", 0, "is_broker", 0, "is_brokers", 0,
        "is_company", 0, "is_real", 0, "id_num", "", "real_name", "", "status", 0, "is_online", 0, "inviter", 0, "invite_code", "",
        "recharge_gold", 0, "earn_gold", 0, "gift_gold", 0, "frozen_gold", 0, "total_consume_gold", 0, "total_income_gold", 0,
        "total_contribution_gold", 0, "successions", 0, "maxsuccessions", 0, "login_failure", 0, "join_ip", "127.0.0.1", "prev_time", "",
        "login_ip", "127.0.0.1", "login_time", u.has("create_time") ? str(u, "create_time") : now(), "create_time", now(), "update_time", now(), "yx_accid", "qm" + l(u, "id"),
        "yx_token", "", "is_need_set_pass", "0", "token", "", "password", ""};
    for (int k = 0; k < defs.length; k += 2) if (!u.has((String) defs[k])) put(u, (String) defs[k], defs[k + 1]);
    u.addProperty("province_name", region(l(u, "province")));
    u.addProperty("city_name", region(l(u, "city")));
    chatUser(u);
  }

  /** Registers the user's chat account with the chat service: its name and the is_model/model_id extension. */
  static void chatUser(JsonObject u) {
    if (empty(str(u, "yx_accid"))) return;
    Map<String, Object> ext = new HashMap<>();
    ext.put("is_model", i(u, "is_model"));
    ext.put("model_id", (int) l(u, "id"));
    NIMClient.putUser(str(u, "yx_accid"), str(u, "nickname"), ext);
  }

  JsonObject register(String mobile) {
    JsonObject u = insert("users", obj("mobile", mobile, "nickname", "用户" + mobile.substring(mobile.length() - 4), "is_need_set_pass", "1"));
    u.addProperty("invite_code", "IV" + (10000 + l(u, "id")));
    normUser(u);
    return u;
  }

  JsonObject login(JsonObject u) {
    if (i(u, "status") != 0) throw Fail.bad("账号已被冻结");
    u.addProperty("token", token());
    u.addProperty("yx_token", token());
    u.addProperty("is_online", 1);
    u.addProperty("prev_time", str(u, "login_time"));
    u.addProperty("login_time", now());
    return userInfo(u);
  }

  /** The UserInfo shape (every user column except the private ones). */
  static JsonObject userInfo(JsonObject u) {
    JsonObject o = u.deepCopy();
    for (String k : HIDDEN) o.remove(k);
    return o;
  }

  String region(long id) {
    JsonObject r = byId("regions", id);
    return r == null ? "" : str(r, "name");
  }

  boolean follows(long a, long b) { return !where("follows", f -> l(f, "user_id") == a && l(f, "target_id") == b).isEmpty(); }

  boolean blocked(long a, long b) { return !where("blacklist", f -> l(f, "user_id") == a && l(f, "target_id") == b).isEmpty(); }

  int fans(long id) { return where("follows", f -> l(f, "target_id") == id).size(); }

  JsonObject model(long uid) { return byId("models", uid); }

  /** Adds the author/counterpart columns many rows show. */
  static JsonObject card(JsonObject v, JsonObject u) {
    for (String k : new String[]{"nickname", "avatar", "yx_accid"}) v.addProperty(k, str(u, k));
    for (String k : new String[]{"level", "star", "is_online", "is_model"}) v.addProperty(k, i(u, k));
    return v;
  }

  JsonObject images(JsonObject u) {
    JsonObject m = model(l(u, "id"));
    if (m != null) return m.getAsJsonObject("images");
    JsonArray v = new JsonArray();
    v.add(str(u, "avatar"));
    return obj("horizontal", str(u, "avatar"), "vertical", v);
  }

  JsonObject tagView(JsonObject tag, String price) {
    return obj("id", l(tag, "id"), "name", str(tag, "name"), "type", i(tag, "type"), "price", price, "count", 1);
  }

  /** Tag groups (types from..to) as [{name, type, list}]; view maps a tag row to a list item or null to leave it out. */
  JsonArray genres(int from, int to, boolean dropEmpty, Function<JsonObject, JsonObject> view) {
    JsonArray out = new JsonArray();
    for (int t = from; t <= to; t++) {
      JsonArray list = new JsonArray();
      for (JsonObject tag : all("tags")) {
        JsonObject v = i(tag, "type") == t ? view.apply(tag) : null;
        if (v != null) list.add(v);
      }
      if (!dropEmpty || list.size() > 0) out.add(obj("name", GENRE[t], "type", String.valueOf(t), "list", list));
    }
    return out;
  }

  // ---- money ----
  void log(JsonObject u, int type, double gold, double actual, String remark, long relation) {
    insert("money_logs", obj("user_id", l(u, "id"), "type", type, "gold", round(gold), "actual_gold", round(actual), "remark", remark,
        "relation", relation, "create_time", now()));
  }

  void spend(JsonObject u, double gold, String remark, long relation) {
    double bal = d(u, "recharge_gold");
    if (bal + 1e-9 < gold) throw Fail.bad("余额不足");
    u.addProperty("recharge_gold", round(bal - gold));
    u.addProperty("earn_gold", round(Math.min(d(u, "earn_gold"), bal - gold)));
    u.addProperty("total_consume_gold", round(d(u, "total_consume_gold") + gold));
    log(u, 5, gold, gold, remark, relation);
  }

  /** type 3 income (withdrawable) or 4 refund. */
  void credit(JsonObject u, int type, double gold, String remark, long relation) {
    if (gold <= 0) return;
    u.addProperty("recharge_gold", round(d(u, "recharge_gold") + gold));
    if (type == 3) {
      u.addProperty("earn_gold", round(d(u, "earn_gold") + gold));
      u.addProperty("total_income_gold", round(d(u, "total_income_gold") + gold));
    }
    log(u, type, gold, gold, remark, relation);
  }

  /** Pay parameters the app hands to the WeChat (2) or Alipay (3) SDK; nothing here ever marks them paid. */
  static JsonElement payData(String type, String no, double amount) {
    if (type.equals("3")) return new com.google.gson.JsonPrimitive("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + no
        + "&total_amount=" + money(amount) + "&sign=" + token());
    return obj("partnerid", "1900000109", "prepayid", "wx" + token(), "noncestr", token(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
        "package", "Sign=WXPay", "sign", token().toUpperCase(), "appid", "wx0000000000000000");
  }

  String addressText(JsonObject a) { return region(l(a, "province")) + region(l(a, "city")) + region(l(a, "town")) + str(a, "address"); }

  void msg(long uid, String title, String content, int scene, String param) {
    insert("messages", obj("user_id", uid, "title", title, "content", content, "type", "1", "scene", scene, "param", param, "mark", "",
        "user_from", "系统", "is_read", 0, "create_time", now()));
  }

  // ---- articles ----
  /** An article by id, in any review status (lists show only those past review). */
  JsonObject article(long id) {
    JsonObject a = byId("articles", id);
    if (a == null) throw Fail.bad("内容不存在");
    return a;
  }

  int comments(JsonObject a) { return where("comments", c -> l(c, "article_id") == l(a, "id")).size(); }

  /** Article2 (feeds and detail). */
  JsonObject article2(JsonObject a, JsonObject me) {
    JsonObject v = a.deepCopy();
    v.remove("likes");
    JsonObject u = user(l(a, "user_id"));
    card(v, u);
    v.addProperty("flowers", arr(a, "likes").size());
    v.addProperty("comments", comments(a));
    v.addProperty("tran_time", tran(str(a, "create_time")));
    v.addProperty("is_follow", me != null && has(arr(a, "likes"), l(me, "id")) ? 1 : 0);
    v.addProperty("is_user_follow", me != null && follows(l(me, "id"), l(a, "user_id")) ? 1 : 0);
    return v;
  }

  /** VideoEntity (home video strip). */
  JsonObject video(JsonObject a, JsonObject me) {
    JsonObject v = article2(a, me);
    JsonArray imgs = arr(a, "images");
    v.addProperty("images", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
    v.addProperty("video_cover", str(a, "cover"));
    v.addProperty("name", str(user(l(a, "user_id")), "nickname"));
    v.addProperty("view_count", str(a, "view_count"));
    return v;
  }

  // ---- appeals ----
  JsonObject appealView(JsonObject ap) {
    JsonObject u = user(l(ap, "user_id")), m = user(l(ap, "model_id"));
    JsonArray process = new JsonArray();
    for (JsonElement e : arr(ap, "process")) {
      JsonObject p = e.getAsJsonObject().deepCopy(), pu = user(l(p, "user_id"));
      p.addProperty("user_id", str(p, "user_id"));
      p.addProperty("avatar", str(pu, "avatar"));
      p.addProperty("nickname", str(pu, "nickname"));
      process.add(p);
    }
    long left = Math.max(0, 48 * 3600 - (System.currentTimeMillis() - millis(str(ap, "create_time"))) / 1000);
    return obj("id", l(ap, "id"), "order_id", l(ap, "ref_id"), "user_id", l(ap, "user_id"), "model_id", l(ap, "model_id"),
        "user_name", str(u, "nickname"), "model_name", str(m, "nickname"), "user_avatar", str(u, "avatar"), "model_avatar", str(m, "avatar"),
        "appeal_time", str(ap, empty(str(ap, "judge_time")) ? "create_time" : "judge_time"), "judge_time", str(ap, "judge_time"), "order_gif", str(ap, "order_gold"),
        "appeal_refund_gif", str(ap, "refund"), "actual_refund_gif", str(ap, "actual_refund"), "actual_money_income", str(ap, "actual_income"),
        "status", i(ap, "status"), "create_time", str(ap, "create_time"), "countdown", left, "process", process,
        "is_service_intervention", i(ap, "is_service_intervention"));
  }

  JsonObject newAppeal(String kind, long ref, long user, long model, double gold, String refund, String reason, JsonArray cert) {
    String t = now();
    JsonArray process = new JsonArray();
    process.add(obj("user_id", user, "user_type", 1, "content", reason, "images", cert, "appeal_refund_gif", refund, "create_time", t));
    return insert("appeals", obj("kind", kind, "ref_id", ref, "user_id", user, "model_id", model, "order_gold", money(gold), "refund", refund,
        "reason", reason, "certificate", cert, "status", 1, "process", process, "judge_time", "", "actual_refund", "", "actual_income", "",
        "is_service_intervention", 0, "create_time", t));
  }

  /** The model answers an appeal: agree settles it (refund to the payer, the rest to the model), refuse passes it back. */
  void respond(JsonObject ap, JsonObject model, Req r) {
    if (i(ap, "status") != 1) throw Fail.bad("当前申诉状态不可处理");
    int agree = r.num("agree", -1);
    if (agree != 0 && agree != 1) throw Fail.bad("缺少参数 agree");
    String reason = r.t("reason");
    if (agree == 0 && empty(reason)) throw Fail.bad("请填写拒绝理由");
    if (agree == 0) arr(ap, "process").add(obj("user_id", l(model, "id"), "user_type", 2, "content", reason, "images", r.arr("certificate"),
        "appeal_refund_gif", str(ap, "refund"), "create_time", now()));
    if (agree == 1) {
      double refund = Math.min(d(ap, "refund"), d(ap, "order_gold"));
      credit(user(l(ap, "user_id")), 4, refund, "申诉退款", l(ap, "ref_id"));
      credit(model, 3, d(ap, "order_gold") - refund, "申诉结算收入", l(ap, "ref_id"));
      ap.addProperty("status", 4);
      ap.addProperty("judge_time", now());
      ap.addProperty("actual_refund", money(refund));
      ap.addProperty("actual_income", money(d(ap, "order_gold") - refund));
    } else ap.addProperty("status", 2);
  }
}
