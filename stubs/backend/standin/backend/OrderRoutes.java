/* Stand-in for the app's REST backend: model bookings (submit, lists, detail, accept, clock-in, complete, evaluate,
 cancel, appeal) and the cashier (pay/pay by balance; WeChat/Alipay answer pay parameters and stay unpaid). */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.stream.Collectors;

final class OrderRoutes {
  private static final String[] USER_TEXT = {"待付款", "待接单", "待服务", "待确认完成", "待评价", "已完成", "申诉中", "待评价", "待评价", "已取消", "被拒单", "待确认完成"};
  private static final String[] PAY_TEXT = {"", "余额支付", "微信支付", "支付宝支付"};

  static void add(StubBackend b) {
    Store s = b.store;
    b.u("orders/submit", r -> {
      JsonObject m = ModelRoutes.needModel(s, r.id("model_id"));
      if (l(m, "id") == r.myId()) throw Fail.bad("不能预约自己");
      JsonObject addr = s.byId("addresses", r.id("address_id"));
      if (addr == null || l(addr, "user_id") != r.myId()) throw Fail.bad("地址不存在");
      String start = r.need("serve_time_start"), end = r.need("serve_time_end");
      if (millis(start) == 0 || millis(end) < millis(start)) throw Fail.bad("服务时间不正确");
      JsonArray tags = new JsonArray();
      double gold = 0;
      for (JsonElement e : r.arr("tags")) {
        JsonObject t = e.getAsJsonObject();
        String price = null;
        for (JsonElement sk : arr(m, "skills")) if (l(sk.getAsJsonObject(), "id") == l(t, "id")) price = str(sk.getAsJsonObject(), "price");
        if (price == null) throw Fail.bad("该模特未提供所选技能");
        int count = Math.max(1, i(t, "count"));
        gold += Double.parseDouble(price) * count;
        tags.add(obj("id", l(t, "id"), "count", count, "price", price));
      }
      if (tags.size() == 0) throw Fail.bad("请选择预约技能");
      JsonObject o = s.insert("orders", obj("order_number", orderNo("OD"), "user_id", r.myId(), "model", l(m, "id"), "address_id", l(addr, "id"),
          "tags", tags, "gold", money(gold), "remark", r.t("remark"), "status", 0, "pay_type", 0, "pay_time", "",
          "serve_time_start", serveTime(start, "00:00:00"), "serve_time_end", serveTime(end, "23:59:59"), "appeal_id", 0, "appeal_status", 0, "create_time", now()));
      return obj("order_id", l(o, "id"), "order_number", str(o, "order_number"), "money", str(o, "gold"), "countdown", String.valueOf(countdown(o)), "is_pay", 1);
    });
    b.u("orders/getOrderList", r -> {
      int view = r.num("views_type", 1);
      Long st = r.opt("status");
      String kw = r.t("keyword");
      return r.page(s.where("orders", o -> l(o, view == 2 ? "model" : "user_id") == r.myId()).stream().filter(o -> {
        int os = tick(o);
        return (st == null || os == st || view == 1 && st == 4 && (os == 7 || os == 8))
            && (kw.isEmpty() || str(o, "order_number").contains(kw) || str(other(s, o, view), "nickname").contains(kw));
      }).sorted(NEWEST).map(o -> row(s, o, view)).collect(Collectors.toList()));
    });
    b.u("orders/getOrderDetail", r -> {
      int view = r.num("views_type", 1);
      JsonObject o = byNumber(s, r, view), v = row(s, o, view);
      v.addProperty("level", i(v, "level"));
      v.addProperty("star", i(v, "star"));
      v.addProperty("pay_type", i(o, "pay_type"));
      v.addProperty("pay_type_text", PAY_TEXT[Math.min(3, Math.max(0, i(o, "pay_type")))]);
      v.addProperty("countdown", i(o, "status") == 0 ? countdown(o) : 0);
      return v;
    });
    b.u("orders/getOrderRights", r -> {
      JsonObject o = byNumber(s, r, r.num("views_type", 1));
      JsonObject ap = s.byId("appeals", l(o, "appeal_id"));
      if (ap == null) throw Fail.bad("暂无维权信息");
      return s.appealView(ap);
    });
    b.u("orders/userClose", r -> {
      JsonObject o = order(s, r, "user_id");
      int st = tick(o);
      if (st > 2) throw Fail.bad("当前订单状态不可取消");
      if (st != 0) s.credit(r.me(), 4, d(o, "gold"), "订单取消退款", l(o, "id"));
      status(o, 9);
      s.msg(l(o, "model"), "订单已取消", "用户取消了订单 " + str(o, "order_number"), 1, str(o, "order_number"));
      return null;
    });
    b.u("orders/isAccept", r -> {
      JsonObject o = order(s, r, "model");
      if (i(o, "status") != 1) throw Fail.bad("当前订单状态不可接单");
      boolean accept = r.id("accept") == 1;
      if (accept) {
        status(o, 2);
        tick(o);
      } else {
        status(o, 10);
        s.credit(s.user(l(o, "user_id")), 4, d(o, "gold"), "订单被拒退款", l(o, "id"));
      }
      s.msg(l(o, "user_id"), accept ? "订单已接单" : "订单被拒绝", "模特" + (accept ? "已接受" : "拒绝了") + "您的订单 " + str(o, "order_number"), 8, str(o, "order_number"));
      return null;
    });
    b.u("orders/clockIn", r -> {
      JsonObject o = order(s, r, "model");
      int st = tick(o);
      if (st != 2 && st != 11) throw Fail.bad("当前订单状态不可打卡");
      o.add("clock_in", obj("location", r.need("location"), "address", r.t("address"), "time", now()));
      status(o, 3);
      s.msg(l(o, "user_id"), "模特已打卡", "请在服务完成后确认订单 " + str(o, "order_number"), 8, str(o, "order_number"));
      return null;
    });
    b.u("orders/complete", r -> {
      JsonObject o = order(s, r, "user_id");
      int st = tick(o);
      if (st != 3 && st != 11) throw Fail.bad("当前订单状态不可确认完成");
      status(o, 4);
      s.credit(s.user(l(o, "model")), 3, d(o, "gold"), "订单收入", l(o, "id"));
      return null;
    });
    b.u("orders/comment", r -> {
      JsonObject o = order(s, r, "user_id");
      int st = i(o, "status");
      if (st != 4 && st != 7 && st != 8) throw Fail.bad("当前订单不可评价");
      int grade = (int) r.id("comment_grade");
      if (grade < 1 || grade > 5) throw Fail.bad("评分需为1-5分");
      s.insert("model_comments", obj("user_id", r.myId(), "model", l(o, "model"), "order_type", 1, "order_id", l(o, "id"), "comment_grade", grade,
          "comment", r.need("comment"), "comment_tags", strings(r.s("comment_tags")), "likes", new JsonArray(), "status", 1, "create_time", now()));
      status(o, 5);
      return null;
    });
    b.u("orders/appeal", r -> {
      JsonObject o = order(s, r, "user_id");
      int st = tick(o);
      if (st != 3 && st != 11) throw Fail.bad("当前订单状态不可申诉");
      double refund = r.money("refund");
      if (refund < 0 || refund > d(o, "gold")) throw Fail.bad("退款金额不能超过订单金额");
      JsonObject ap = s.newAppeal("order", l(o, "id"), r.myId(), l(o, "model"), d(o, "gold"), money(refund), r.need("reason"), r.arr("certificate"));
      o.addProperty("appeal_id", l(ap, "id"));
      o.addProperty("appeal_status", 1);
      status(o, 6);
      s.msg(l(o, "model"), "订单申诉", "用户对订单 " + str(o, "order_number") + " 发起了申诉", 2, str(o, "order_number"));
      return null;
    });
    b.u("orders/appealRespond", r -> {
      JsonObject o = order(s, r, "model"), ap = s.need("appeals", l(o, "appeal_id"), "申诉不存在");
      s.respond(ap, r.me(), r);
      o.addProperty("appeal_status", i(ap, "status"));
      if (i(ap, "status") == 4) status(o, 5);
      return null;
    });
    b.u("orders/appealCancel", r -> {
      JsonObject o = order(s, r, "user_id"), ap = s.need("appeals", l(o, "appeal_id"), "申诉不存在");
      if (i(ap, "status") > 2 && i(ap, "status") != 5) throw Fail.bad("当前申诉状态不可取消");
      ap.addProperty("status", 3);
      o.addProperty("appeal_status", 3);
      status(o, 3);
      return null;
    });
    b.u("orders/serviceIntervention", r -> {
      JsonObject o = order(s, r, "user_id"), ap = s.need("appeals", l(o, "appeal_id"), "申诉不存在");
      if (i(ap, "status") != 2) throw Fail.bad("当前申诉状态不可申请介入");
      ap.addProperty("status", 5);
      ap.addProperty("is_service_intervention", 1);
      o.addProperty("appeal_status", 5);
      return null;
    });
    b.g("orders/getCommentTags", r -> s.db.get("comment_tags"));
    b.u("pay/pay", r -> pay(s, r, false));
    b.u("orders/pay", r -> pay(s, r, true));
    b.u("notice/pay", r -> pay(s, r, true));
  }

  /** Status 2 (待服务) turns into 11 (待打卡) once the service day has come. */
  static int tick(JsonObject o) {
    if (i(o, "status") == 2 && due(str(o, "serve_time_start"))) status(o, 11);
    return i(o, "status");
  }

  /** A picked day (yyyy-M-d) as the app reads service times: yyyy-MM-dd HH:mm:ss. */
  static String serveTime(String day, String time) { return fmt("yyyy-MM-dd", millis(day)) + " " + time; }

  static void status(JsonObject o, int st) {
    o.addProperty("status", st);
    o.addProperty("update_time", now());
  }

  /** Unpaid items never expire here: at least a minute is always left. */
  static long countdown(JsonObject o) { return Math.max(60, 900 - (System.currentTimeMillis() - millis(str(o, "create_time"))) / 1000); }

  private static JsonObject other(Store s, JsonObject o, int view) { return s.user(l(o, view == 2 ? "user_id" : "model")); }

  private static JsonObject order(Store s, Req r, String party) {
    JsonObject o = s.byId("orders", r.id("order_id"));
    if (o == null || l(o, party) != r.myId()) throw Fail.bad("订单不存在");
    return o;
  }

  private static JsonObject byNumber(Store s, Req r, int view) {
    String no = r.need("order_number");
    for (JsonObject o : s.all("orders"))
      if (no.equals(str(o, "order_number")) && l(o, view == 2 ? "model" : "user_id") == r.myId()) return o;
    throw Fail.bad("订单不存在");
  }

  private static JsonObject row(Store s, JsonObject o, int view) {
    int st = tick(o);
    JsonObject u = other(s, o, view), addr = s.byId("addresses", l(o, "address_id"));
    JsonObject v = o.deepCopy();
    v.remove("tags");
    v.addProperty("user_name", str(addr, "name"));
    v.addProperty("user_mobile", str(addr, "mobile"));
    v.addProperty("serve_address", s.addressText(addr));
    for (String k : new String[]{"username", "nickname", "avatar", "real_name", "yx_accid", "level", "star"}) v.addProperty(k, str(u, k));
    v.addProperty("sex", i(u, "sex"));
    v.addProperty("is_model", i(u, "is_model"));
    v.addProperty("status_text", view == 2 && st == 3 ? "待用户确认" : view == 2 && st == 11 ? "待打卡" : st < USER_TEXT.length ? USER_TEXT[st] : "");
    v.add("items", s.genres(1, 2, true, t -> {
      for (JsonElement e : arr(o, "tags")) {
        JsonObject x = e.getAsJsonObject();
        if (l(x, "id") == l(t, "id")) return obj("id", l(t, "id"), "tag_name", str(t, "name"), "tag_type", i(t, "type"), "tag_price", str(x, "price"), "count", i(x, "count"));
      }
      return null;
    }));
    if (!v.has("update_time")) v.addProperty("update_time", str(o, "create_time"));
    return v;
  }

  /** Finds what an order_number pays for (booking, notice, notice deposit, agent fee) and pays it. */
  private static JsonElement pay(Store s, Req r, boolean payResponse) {
    String no = r.need("order_number"), type = r.need("pay_type");
    JsonObject row = null, notice = null;
    String kind = null;
    double amount = 0;
    for (JsonObject o : s.all("orders")) if (no.equals(str(o, "order_number"))) { row = o; kind = "order"; amount = d(o, "gold"); }
    for (JsonObject n : s.all("notices")) {
      if (no.equals(str(n, "order_number"))) { row = n; kind = "notice"; amount = d(n, "gold") * i(n, "member"); }
      for (JsonElement a : arr(n, "applicants"))
        if (no.equals(str(a.getAsJsonObject(), "order_number"))) { row = a.getAsJsonObject(); notice = n; kind = "deposit"; amount = d(n, "deposit"); }
    }
    for (JsonObject f : s.all("fees")) if (no.equals(str(f, "order_number"))) { row = f; kind = "fee"; amount = d(f, "money"); }
    if (row == null || l(row, "user_id") != r.myId()) throw Fail.bad("订单不存在");
    if (i(row, "status") != 0) throw Fail.bad("订单已支付或已关闭");
    JsonObject out = obj("order_number", no, "pay_type", type);
    if (type.equals("1")) {
      s.spend(r.me(), amount, kind.equals("order") ? "订单支付" : kind.equals("fee") ? "经纪人开通费" : kind.equals("deposit") ? "通告保证金" : "通告支付", l(row, "id"));
      row.addProperty("status", 1);
      row.addProperty("pay_type", 1);
      row.addProperty("pay_time", now());
      if (kind.equals("order")) s.msg(l(row, "model"), "您有新的订单", str(r.me(), "nickname") + "向您发起了预约", 1, no);
      if (kind.equals("deposit")) NoticeRoutes.checkFull(s, notice);
      if (kind.equals("fee")) {
        r.me().addProperty("is_broker", 1);
        if (i(row, "type") == 2) r.me().addProperty("is_brokers", 1);
      }
    } else if (type.equals("2") || type.equals("3")) out.add("pay_data", payData(payResponse ? "2" : type, no, amount));
    else throw Fail.bad("不支持的支付方式");
    return out;
  }
}
