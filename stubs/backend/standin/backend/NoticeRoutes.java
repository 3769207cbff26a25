/* Stand-in for the app's REST backend: notices (通告): publish, square, my published / joined lists and details,
 join with deposit, cancel, clock-in, complete, evaluate, appeals. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class NoticeRoutes {
  static void add(StubBackend b) {
    Store s = b.store;
    b.u("notice/issue", r -> {
      JsonObject me = r.me();
      if (i(me, "is_broker") != 1 && i(me, "is_brokers") != 1) throw Fail.bad("请先成为经纪人");
      String title = r.need("title");
      int member = (int) r.id("member");
      double gold = r.money("gold");
      if (member < 1) throw Fail.bad("招募人数至少1人");
      if (gold <= 0) throw Fail.bad("报酬需大于0");
      JsonObject addr = s.byId("addresses", r.id("address_id"));
      if (addr == null || l(addr, "user_id") != r.myId()) throw Fail.bad("地址不存在");
      JsonArray tags = new JsonArray();
      for (String id : r.list("tags")) tags.add(l(s.need("tags", Req.num("tags", id), "技能标签不存在"), "id"));
      if (tags.size() == 0) throw Fail.bad("请选择技能标签");
      JsonObject n = s.insert("notices", obj("order_number", orderNo("NT"), "title", title, "user_id", r.myId(), "gold", gold, "member", member,
          "content", r.t("content"), "images", r.arr("images"), "city", l(addr, "city"),
          "address", s.addressText(addr),
          "user_name", str(addr, "name"), "user_mobile", str(addr, "mobile"), "tags", tags, "serve_time_start", r.need("serve_time_start"),
          "serve_time_end", r.need("serve_time_end"), "end_time", r.need("end_time"), "status", 0, "pay_type", 0, "pay_time", "",
          "top_sort", 0, "view_count", 0, "deposit", "0", "applicants", new JsonArray(), "create_time", now()));
      return obj("order_id", l(n, "id"), "order_number", str(n, "order_number"), "money", money(gold * member),
          "countdown", String.valueOf(OrderRoutes.countdown(n)), "is_pay", 1);
    });
    b.g("notice/square", r -> {
      Long city = r.opt("city");
      String title = r.t("title");
      List<String> tags = r.list("tags");
      List<JsonObject> list = s.where("notices", n -> i(n, "status") == 1 && (city == null || city == 0 || l(n, "city") == city)
          && str(n, "title").contains(title) && (tags.isEmpty() || tags.stream().anyMatch(t -> has(arr(n, "tags"), Req.num("tags", t)))))
          .stream().sorted(Comparator.comparingLong((JsonObject n) -> -l(n, "top_sort")).thenComparingLong(n -> -l(n, "id")))
          .map(n -> row(s, n, null)).collect(Collectors.toList());
      return counters(r.page(list), r.user);
    });
    b.u("notice/myIssueList", r -> {
      String title = r.t("title");
      return r.page(s.where("notices", n -> l(n, "user_id") == r.myId() && str(n, "title").contains(title)).stream()
          .sorted(NEWEST).map(n -> row(s, n, null)).collect(Collectors.toList()));
    });
    b.u("notice/myJoinList", r -> {
      String title = r.t("title");
      Long st = r.opt("status");
      List<JsonObject> list = new ArrayList<>();
      for (JsonObject n : s.all("notices")) {
        JsonObject a = app(n, r.myId());
        if (a != null && str(n, "title").contains(title) && (st == null || tickApp(n, a) == st)) list.add(row(s, n, a));
      }
      list.sort(NEWEST);
      return counters(r.page(list), r.user);
    });
    b.g("notice/myIssueInfo", r -> {
      JsonObject n = s.need("notices", r.id("id"), "通告不存在");
      n.addProperty("view_count", l(n, "view_count") + 1);
      return detail(s, n, r.user, null);
    });
    b.u("notice/myJoinInfo", r -> {
      JsonObject n = s.need("notices", r.id("id"), "通告不存在"), a = app(n, r.myId());
      if (a == null) throw Fail.bad("您未报名该通告");
      return detail(s, n, r.user, a);
    });
    b.u("notice/modelJoin", r -> {
      JsonObject me = r.me(), n = s.need("notices", r.id("id"), "通告不存在");
      if (i(me, "is_model") != 1) throw Fail.bad("请先完成模特认证");
      if (i(n, "status") != 1) throw Fail.bad("该通告已停止报名");
      if (l(n, "user_id") == r.myId()) throw Fail.bad("不能报名自己发布的通告");
      JsonObject a = app(n, r.myId());
      if (a != null && i(a, "status") != 9) throw Fail.bad("您已报名该通告");
      if (paid(n) >= i(n, "member")) throw Fail.bad("报名人数已满");
      double deposit = d(n, "deposit");
      String no = deposit > 0 ? orderNo("ND") : "";
      arr(n, "applicants").add(obj("user_id", r.myId(), "status", deposit > 0 ? 0 : 1, "order_number", no, "appeal_id", 0, "appeal_status", 0, "create_time", now()));
      if (deposit <= 0) {
        s.msg(l(n, "user_id"), "通告报名", str(me, "nickname") + "报名了您的通告", 9, str(n, "id"));
        checkFull(s, n);
      }
      return obj("order_id", l(n, "id"), "order_number", no, "money", money(deposit), "countdown", "900", "is_pay", deposit > 0 ? 1 : 0);
    });
    b.u("notice/modelCancelJoin", r -> {
      JsonObject me = r.me(), n = s.need("notices", r.id("id"), "通告不存在"), a = app(n, r.myId());
      if (a == null || i(a, "status") == 9) throw Fail.bad("您未报名该通告");
      if (i(a, "status") > 1) throw Fail.bad("通告已开始，无法取消报名");
      if (todayCancels(me) >= 3) throw Fail.bad("今日取消次数已用完");
      me.addProperty("cancel_count", todayCancels(me) + 1);
      me.addProperty("cancel_day", today());
      if (i(a, "status") == 1 && !str(a, "order_number").isEmpty()) s.credit(me, 4, d(n, "deposit"), "通告保证金退还", l(n, "id"));
      a.addProperty("status", 9);
      return null;
    });
    b.u("notice/clockIn", r -> {
      JsonObject n = s.need("notices", r.id("order_id"), "通告不存在"), a = app(n, r.myId());
      if (a == null || i(n, "status") != 2) throw Fail.bad("当前通告不可打卡");
      int st = tickApp(n, a);
      if (st != 2 && st != 11) throw Fail.bad("当前通告不可打卡");
      a.add("clock_in", obj("location", r.need("location"), "address", r.t("address"), "time", now()));
      a.addProperty("status", 3);
      if (active(n).stream().allMatch(x -> i(x, "status") >= 3 && i(x, "status") != 11)) n.addProperty("status", 3);
      return null;
    });
    b.u("notice/complete", r -> {
      JsonObject n = mine(s, r, "id");
      if (i(n, "status") != 3) throw Fail.bad("当前通告状态不可确认完成");
      for (JsonObject a : active(n)) {
        if (i(a, "status") != 3) continue;
        JsonObject m = s.user(l(a, "user_id"));
        s.credit(m, 3, d(n, "gold"), "通告收入", l(n, "id"));
        if (!str(a, "order_number").isEmpty()) s.credit(m, 4, d(n, "deposit"), "通告保证金退还", l(n, "id"));
        a.addProperty("status", 5);
      }
      n.addProperty("status", 4);
      return null;
    });
    b.u("notice/cancelIssue", r -> {
      JsonObject n = mine(s, r, "id");
      int st = i(n, "status");
      if (st > 1) throw Fail.bad("通告已开始，无法取消");
      if (st == 1) {
        s.credit(r.me(), 4, d(n, "gold") * i(n, "member"), "通告取消退款", l(n, "id"));
        for (JsonObject a : active(n)) {
          if (i(a, "status") == 1 && !str(a, "order_number").isEmpty()) s.credit(s.user(l(a, "user_id")), 4, d(n, "deposit"), "通告保证金退还", l(n, "id"));
          a.addProperty("status", 9);
        }
      }
      n.addProperty("status", 9);
      return null;
    });
    b.u("notice/getMember", r -> {
      JsonObject n = mine(s, r, "notice_id");
      JsonArray out = new JsonArray();
      for (JsonObject a : active(n)) {
        if (i(a, "status") == 0) continue;
        JsonObject u = s.user(l(a, "user_id"));
        out.add(obj("id", l(u, "id"), "name", str(u, "nickname"), "avatar", str(u, "avatar"), "comment", "", "comment_grade", "", "comment_tags", ""));
      }
      return out;
    });
    b.u("notice/comment", r -> {
      JsonObject n = mine(s, r, "notice_id");
      if (i(n, "status") != 4) throw Fail.bad("当前通告不可评价");
      JsonArray cs = r.arr("comment");
      if (cs.size() == 0) throw Fail.bad("请填写评价");
      for (JsonElement e : cs) {
        JsonObject c = e.getAsJsonObject();
        if (app(n, l(c, "id")) == null) throw Fail.bad("评价的模特不存在");
        int grade = Math.max(1, Math.min(5, i(c, "comment_grade") == 0 ? 5 : i(c, "comment_grade")));
        s.insert("model_comments", obj("user_id", r.myId(), "model", l(c, "id"), "order_type", 2, "order_id", l(n, "id"), "comment_grade", grade,
            "comment", str(c, "comment"), "comment_tags", strings(str(c, "comment_tags")), "likes", new JsonArray(), "status", 1, "create_time", now()));
      }
      n.addProperty("status", 5);
      return null;
    });
    b.u("notice/appeal", r -> {
      JsonObject n = mine(s, r, "id");
      if (i(n, "status") != 3 && i(n, "status") != 2) throw Fail.bad("当前通告状态不可申诉");
      JsonArray list = r.arr("appeal");
      if (list.size() == 0) throw Fail.bad("请选择申诉的模特");
      for (JsonElement e : list) {
        JsonObject x = e.getAsJsonObject(), a = app(n, l(x, "model_id"));
        if (a == null || i(a, "status") < 2 || i(a, "status") > 3 && i(a, "status") != 11) throw Fail.bad("申诉的模特不存在");
        if (d(x, "refund") < 0 || d(x, "refund") > d(n, "gold")) throw Fail.bad("退款金额不能超过报酬");
        if (empty(str(x, "reason"))) throw Fail.bad("请填写申诉理由");
        JsonObject ap = s.newAppeal("notice", l(n, "id"), r.myId(), l(x, "model_id"), d(n, "gold"), money(d(x, "refund")), str(x, "reason"), arr(x, "certificate"));
        a.addProperty("appeal_id", l(ap, "id"));
        a.addProperty("appeal_status", 1);
        a.addProperty("status", 6);
        s.msg(l(x, "model_id"), "通告申诉", "发布者对通告「" + str(n, "title") + "」发起了申诉", 18, str(n, "id"));
      }
      n.addProperty("status", 6);
      return null;
    });
    b.u("notice/appealInfo", r -> {
      JsonObject ap = appeal(s, r.id("id"), r.myId());
      if (l(ap, "user_id") != r.myId() && l(ap, "model_id") != r.myId()) throw Fail.bad("申诉不存在");
      return s.appealView(ap);
    });
    b.u("notice/appealRespond", r -> {
      long id = r.id("order_id");
      JsonObject ap = appeal(s, id, r.myId());
      if (l(ap, "model_id") != r.myId()) throw Fail.bad("申诉不存在");
      s.respond(ap, r.me(), r);
      settle(s, ap);
      return null;
    });
    b.u("notice/appealCancel", r -> {
      JsonObject ap = appeal(s, r.id("id"), r.myId());
      if (l(ap, "user_id") != r.myId()) throw Fail.bad("申诉不存在");
      if (i(ap, "status") > 2 && i(ap, "status") != 5) throw Fail.bad("当前申诉状态不可取消");
      ap.addProperty("status", 3);
      settle(s, ap);
      return null;
    });
    b.u("notice/intervention", r -> {
      JsonObject ap = appeal(s, r.id("id"), r.myId());
      if (l(ap, "user_id") != r.myId()) throw Fail.bad("申诉不存在");
      if (i(ap, "status") != 2) throw Fail.bad("当前申诉状态不可申请介入");
      ap.addProperty("status", 5);
      ap.addProperty("is_service_intervention", 1);
      settle(s, ap);
      return null;
    });
  }

  private static JsonObject app(JsonObject n, long uid) {
    JsonObject found = null;
    for (JsonElement e : arr(n, "applicants"))
      if (l(e.getAsJsonObject(), "user_id") == uid && (found == null || i(found, "status") == 9)) found = e.getAsJsonObject();
    return found;
  }

  private static List<JsonObject> active(JsonObject n) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : arr(n, "applicants")) if (i(e.getAsJsonObject(), "status") != 9) l.add(e.getAsJsonObject());
    return l;
  }

  private static int paid(JsonObject n) { return (int) active(n).stream().filter(a -> i(a, "status") != 0).count(); }

  /** An applicant's 待服务 (2) turns into 待打卡 (11) once the service day has come. */
  private static int tickApp(JsonObject n, JsonObject a) {
    if (i(a, "status") == 2 && due(str(n, "serve_time_start"))) a.addProperty("status", 11);
    return i(a, "status");
  }

  /** Enrolment closes (notice and applicants move to 待服务) once enough models have joined and paid. */
  static void checkFull(Store s, JsonObject n) {
    if (i(n, "status") != 1 || paid(n) < i(n, "member")) return;
    n.addProperty("status", 2);
    for (JsonObject a : active(n)) {
      if (i(a, "status") != 1) continue;
      a.addProperty("status", 2);
      s.msg(l(a, "user_id"), "通告报名成功", "通告「" + str(n, "title") + "」已满员，请按时到场", 25, str(n, "id"));
    }
  }

  private static int todayCancels(JsonObject u) { return today().equals(str(u, "cancel_day")) ? i(u, "cancel_count") : 0; }

  private static JsonObject counters(JsonObject page, JsonObject me) {
    page.addProperty("can_cancel_number", "3");
    page.addProperty("today_cancel_number", me == null ? 0 : todayCancels(me));
    return page;
  }

  private static JsonObject mine(Store s, Req r, String key) {
    JsonObject n = s.need("notices", r.id(key), "通告不存在");
    if (l(n, "user_id") != r.myId()) throw Fail.bad("通告不存在");
    return n;
  }

  private static JsonObject appeal(Store s, long id, long me) {
    JsonObject ap = s.byId("appeals", id);
    if (ap != null && str(ap, "kind").equals("notice")) return ap;
    for (JsonObject x : s.all("appeals"))
      if (str(x, "kind").equals("notice") && l(x, "ref_id") == id && (l(x, "model_id") == me || l(x, "user_id") == me)) ap = x;
    if (ap == null || !str(ap, "kind").equals("notice")) throw Fail.bad("申诉不存在");
    return ap;
  }

  /** Mirrors an appeal's state on its applicant and reopens the notice once no appeal is open. */
  private static void settle(Store s, JsonObject ap) {
    JsonObject n = s.byId("notices", l(ap, "ref_id")), a = app(n, l(ap, "model_id"));
    int st = i(ap, "status");
    a.addProperty("appeal_status", st);
    if (st == 4) a.addProperty("status", 5);
    if (st == 3) a.addProperty("status", 3);
    boolean open = s.all("appeals").stream().anyMatch(x -> str(x, "kind").equals("notice") && l(x, "ref_id") == l(n, "id")
        && (i(x, "status") == 1 || i(x, "status") == 2 || i(x, "status") == 5));
    if (!open && i(n, "status") == 6) n.addProperty("status", active(n).stream().anyMatch(x -> i(x, "status") == 3) ? 3 : 4);
  }

  private static JsonArray tagNames(Store s, JsonObject n) {
    JsonArray out = new JsonArray();
    for (JsonElement id : arr(n, "tags")) {
      JsonObject t = s.byId("tags", id.getAsLong());
      if (t != null) out.add(obj("id", l(t, "id"), "name", str(t, "name")));
    }
    return out;
  }

  /** NoticeRow; with an applicant row the status and appeal columns are that model's. */
  private static JsonObject row(Store s, JsonObject n, JsonObject a) {
    JsonObject pub = s.user(l(n, "user_id"));
    return obj("id", l(n, "id"), "title", str(n, "title"), "user_id", l(n, "user_id"), "gold", d(n, "gold"), "member", i(n, "member"),
        "top_sort", i(n, "top_sort"), "city", l(n, "city"), "name", str(pub, "nickname"), "avatar", str(pub, "avatar"),
        "area_name", s.region(l(n, "city")), "tags_name", tagNames(s, n), "apply_member", paid(n),
        "status", a == null ? i(n, "status") : tickApp(n, a), "level", i(pub, "level"), "star", i(pub, "star"), "is_model", i(pub, "is_model"),
        "yx_accid", str(pub, "yx_accid"), "missed_clock_in", 0, "appeal_status", a == null ? 0 : i(a, "appeal_status"),
        "appeal_id", a == null ? 0 : l(a, "appeal_id"), "deposit", str(n, "deposit"));
  }

  private static JsonObject detail(Store s, JsonObject n, JsonObject me, JsonObject mine) {
    JsonObject pub = s.user(l(n, "user_id")), v = n.deepCopy();
    v.remove("applicants");
    v.remove("tags");
    JsonArray models = new JsonArray();
    for (JsonObject a : active(n)) {
      JsonObject u = s.user(l(a, "user_id")), ap = s.byId("appeals", l(a, "appeal_id"));
      models.add(obj("id", l(u, "id"), "name", str(u, "nickname"), "avatar", str(u, "avatar"), "star", i(u, "star"), "level", i(u, "level"),
          "status", tickApp(n, a), "appeal_status", i(a, "appeal_status"), "appeal_id", l(a, "appeal_id"), "appeal_judge_status", 0,
          "is_online", i(u, "is_online"), "yx_accid", str(u, "yx_accid"), "is_model", i(u, "is_model"),
          "is_service_intervention", ap == null ? 0 : i(ap, "is_service_intervention")));
    }
    v.addProperty("avatar", str(pub, "avatar"));
    v.addProperty("name", str(pub, "nickname"));
    v.addProperty("yx_accid", str(pub, "yx_accid"));
    v.add("tags_name", tagNames(s, n));
    v.add("model_list", models);
    v.addProperty("model_count", models.size());
    v.addProperty("today_cancel_number", me == null ? 0 : todayCancels(me));
    v.addProperty("can_cancel_number", 3);
    v.addProperty("missed_clock_in", 0);
    if (!v.has("update_time")) v.addProperty("update_time", str(n, "create_time"));
    if (mine != null) v.addProperty("status", tickApp(n, mine));
    return v;
  }
}
