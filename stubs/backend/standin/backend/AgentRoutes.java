/* Stand-in for the app's REST backend: agent (broker) board, commission news, becoming an agent / creating an
 agent group (a fee order paid at the cashier) and share information. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class AgentRoutes {
  static void add(StubBackend b) {
    Store s = b.store;
    b.g("broker/commissionRanking", r -> json(s.where("users", u -> i(u, "is_broker") == 1).stream()
        .sorted(Comparator.comparingDouble(u -> -d(u, "total_income_gold")))
        .map(u -> obj("avatar", str(u, "avatar"), "total_commission", money(d(u, "total_income_gold")), "name", str(u, "nickname")))
        .collect(Collectors.toList())));
    b.g("home/getNewCommission", r -> json(s.where("money_logs", x -> i(x, "type") == 3).stream()
        .sorted(NEWEST).limit(10)
        .map(x -> obj("nickname", str(s.user(l(x, "user_id")), "nickname"), "operate_gold", money(d(x, "gold"))))
        .collect(Collectors.toList())));
    b.u("broker/beBroker", r -> {
      JsonObject cfg = config(s, r.need("type"));
      boolean group = r.need("type").equals("2");
      List<JsonObject> invited = s.where("users", u -> l(u, "inviter") == r.myId() && i(u, group ? "is_broker" : "is_model") == 1);
      JsonArray list = new JsonArray();
      for (JsonObject u : invited) list.add(obj("id", l(u, "id"), "username", str(u, "username"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"), "sex", i(u, "sex")));
      return obj("introduction", s.db.getAsJsonObject("rules").get(group ? "broker2" : "broker1"), "rule_url", "https://www.example.com/agent-rule",
          "need_invite_number", str(cfg, "need"), "reach_invite_number", String.valueOf(invited.size()), "user_list", list);
    });
    b.u("broker/createBroker", r -> {
      int type = (int) r.id("type");
      JsonObject cfg = config(s, String.valueOf(type)), me = r.me();
      String name = r.t("name");
      if (type == 1 && i(me, "is_broker") == 1) throw Fail.bad("您已经是经纪人");
      if (type == 2 && i(me, "is_brokers") == 1) throw Fail.bad("您已创建经纪人团队");
      if (type == 2 && name.isEmpty()) throw Fail.bad("请输入团队名称");
      JsonObject fee = s.insert("fees", obj("order_number", orderNo("BK"), "user_id", r.myId(), "type", type, "name", name,
          "money", d(cfg, "fee"), "status", 0, "create_time", now()));
      return obj("order_number", str(fee, "order_number"), "money", money(d(cfg, "fee")), "countdown", 900, "is_pay", 1);
    });
    b.g("user/getShareInfo", r -> {
      int type = (int) r.id("type");
      if (type == 5) {
        JsonObject me = r.me();
        return share("邀请你一起来赚佣金", str(me, "nickname") + "邀请你加入，邀请码 " + str(me, "invite_code"), str(me, "avatar"), "invite?code=" + str(me, "invite_code"));
      }
      long id = r.id("id");
      if (type == 1) {
        JsonObject u = s.needUser(id);
        return share(str(u, "nickname") + "的主页", str(u, "bio"), str(u, "avatar"), "user?id=" + id);
      }
      if (type < 1 || type > 4) throw Fail.bad("分享类型错误");
      JsonObject a = s.article(id);
      String title = empty(str(a, "title")) ? str(s.user(l(a, "user_id")), "nickname") + "的动态" : str(a, "title");
      JsonArray imgs = arr(a, "images");
      String img = !empty(str(a, "cover")) ? str(a, "cover") : imgs.size() > 0 && type != 3 ? imgs.get(0).getAsString() : "";
      return share(title, str(a, "description"), img, "article?id=" + id);
    });
  }

  private static JsonObject config(Store s, String type) {
    JsonObject cfg = s.db.getAsJsonObject("broker").getAsJsonObject(type);
    if (cfg == null) throw Fail.bad("类型错误");
    return cfg;
  }

  private static JsonObject share(String title, String desc, String image, String path) {
    return obj("title", title, "description", desc, "image", image, "url", "https://www.example.com/share/" + path);
  }
}
