/* Stand-in for the app's REST backend: my account (profile, edit, ID check), wallet (log, recharge, withdraw,
 bind), follows/fans/browse/invites, addresses and system messages. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class MineRoutes {
  static void add(StubBackend b) {
    Store s = b.store;
    b.u("user/getUserInfo", r -> {
      JsonObject u = r.me(), v = Store.userInfo(u);
      long id = l(u, "id");
      v.remove("token");
      v.addProperty("user_id", id);
      v.addProperty("group_id", i(u, "level"));
      v.addProperty("province", str(u, "province"));
      v.addProperty("email", "");
      v.addProperty("follow_count", s.where("follows", f -> l(f, "user_id") == id).size());
      v.addProperty("followed_count", s.fans(id));
      v.addProperty("views_count", s.where("browses", x -> l(x, "target_id") == id).size());
      v.add("model_apply", u.has("examine") && s.model(id) != null ? obj("examine", i(u, "examine"), "remark", i(u, "examine") == 1 ? "审核通过" : "") : null);
      return v;
    });
    b.u("user/edit", r -> {
      JsonObject u = r.me();
      for (String k : new String[]{"nickname", "bio", "birthday", "avatar"}) if (r.s(k) != null) u.addProperty(k, r.s(k).trim());
      if (r.s("nickname") != null && empty(r.s("nickname"))) throw Fail.bad("昵称不能为空");
      for (String k : new String[]{"sex", "province", "city", "town"}) if (r.opt(k) != null) u.addProperty(k, r.opt(k));
      u.addProperty("province_name", s.region(l(u, "province")));
      u.addProperty("city_name", s.region(l(u, "city")));
      u.addProperty("update_time", now());
      return null;
    });
    b.u("user/IDCardAuth", r -> {
      String name = r.need("name"), card = r.need("id_card").toUpperCase();
      if (!card.matches("\\d{17}[\\dX]")) throw Fail.bad("身份证号格式不正确");
      JsonObject u = r.me();
      u.addProperty("is_real", 1);
      u.addProperty("real_name", name);
      u.addProperty("id_num", card.substring(0, 4) + "**********" + card.substring(14));
      return obj("is_real", 1, "id_num", str(u, "id_num"), "real_name", name);
    });
    b.u("user/moneyLog", r -> {
      Long type = r.opt("type");
      JsonObject page = r.page(s.where("money_logs", x -> l(x, "user_id") == r.myId() && (type == null || type == 0 || l(x, "type") == type)).stream()
          .sorted(NEWEST).collect(Collectors.toList()));
      page.addProperty("balance", d(r.me(), "recharge_gold"));
      return page;
    });
    b.u("user/getWithdrawExplain", r -> {
      JsonObject u = r.me(), w = s.db.getAsJsonObject("withdraw");
      return obj("withdraw_handling_fee", d(w, "fee"), "withdraw_min_amount", str(w, "min"), "earn_gold", d(u, "earn_gold"),
          "handingfee", (d(w, "fee") * 100) + "%", "money", str(u, "recharge_gold"), "wallet", u.get("wallet"));
    });
    b.u("user/bindWallet", r -> {
      int type = r.num("type", 1);
      r.me().add("wallet", obj("type_text", type == 1 ? "支付宝" : "微信", "type", type, "sub_type", r.t("sub_type"),
          "account", r.need("account"), "name", r.need("name"), "status", "1"));
      return null;
    });
    b.u("user/withdrawal", r -> {
      JsonObject u = r.me(), w = s.db.getAsJsonObject("withdraw");
      String type = r.need("type");
      double money = r.money("money");
      if (!type.equals("1") && !type.equals("2")) throw Fail.bad("不支持的提现方式");
      if (type.equals("1") && (u.get("wallet") == null || !u.get("wallet").isJsonObject())) throw Fail.bad("请先绑定支付宝");
      if (money < d(w, "min")) throw Fail.bad("提现金额不能低于" + str(w, "min"));
      if (money > d(u, "earn_gold") || money > d(u, "recharge_gold")) throw Fail.bad("可提现余额不足");
      u.addProperty("earn_gold", round(d(u, "earn_gold") - money));
      u.addProperty("recharge_gold", round(d(u, "recharge_gold") - money));
      s.log(u, 2, money, money * (1 - d(w, "fee")), type.equals("1") ? "提现到支付宝" : "提现到微信", 0);
      return null;
    });
    b.g("user/rechargeConfig", r -> s.db.get("recharge_options"));
    b.u("user/recharge", r -> {
      int type = (int) r.id("pay_type");
      double amount = r.money("amount");
      if (amount <= 0) throw Fail.bad("充值金额需大于0");
      if (type != 2 && type != 3) throw Fail.bad("不支持的支付方式");
      double gold = amount * 10;
      for (JsonObject o : s.all("recharge_options")) if (d(o, "money") == amount) gold = d(o, "gold");
      JsonObject rc = s.insert("recharges", obj("order_number", orderNo("RC"), "user_id", r.myId(), "pay_type", type, "amount", amount,
          "gold", gold, "status", 0, "create_time", now()));
      return obj("pay_type", String.valueOf(type), "pay_data", payData(String.valueOf(type), str(rc, "order_number"), amount));
    });
    b.u("user/shareUrl", r -> obj("user_id", r.myId(), "share_url", s.file("poster_" + r.myId() + ".png"), "create_time", now()));
    b.u("user/myInvite", r -> {
      int isModel = r.num("is_model", 0);
      return json(s.where("users", u -> l(u, "inviter") == r.myId() && i(u, "is_model") == isModel).stream()
          .map(u -> obj("id", l(u, "id"), "nickname", str(u, "nickname"), "avatar", str(u, "avatar"), "total_contribution_gold", money(d(u, "total_consume_gold") * 0.1)))
          .collect(Collectors.toList()));
    });
    b.g("user/attentionList", r -> {
      long uid = who(r);
      Long type = r.opt("attention_type");
      return r.page(follows(s, r, s.where("follows", f -> l(f, "user_id") == uid).stream().map(f -> s.user(l(f, "target_id")))
          .filter(u -> type == null || type != 2 || i(u, "is_model") == 1).collect(Collectors.toList())));
    });
    b.g("user/fanList", r -> {
      long uid = who(r);
      return r.page(follows(s, r, s.where("follows", f -> l(f, "target_id") == uid).stream().map(f -> s.user(l(f, "user_id"))).collect(Collectors.toList())));
    });
    b.u("user/browse", r -> r.page(s.where("browses", x -> l(x, "user_id") == r.myId()).stream()
        .sorted(Comparator.comparingLong(x -> -millis(str(x, "create_time")))).map(x -> {
          JsonObject u = s.user(l(x, "target_id"));
          JsonObject m = s.model(l(u, "id"));
          return obj("id", l(u, "id"), "name", m == null ? str(u, "nickname") : str(m, "name"), "is_online", i(u, "is_online"),
              "images", s.images(u), "area_name", s.region(l(u, "city")));
        }).collect(Collectors.toList())));
    b.u("orders/addressList", r -> {
      JsonObject page = r.page(s.where("addresses", a -> l(a, "user_id") == r.myId()).stream()
          .sorted(Comparator.comparingLong((JsonObject a) -> -l(a, "is_default")).thenComparingLong(a -> -l(a, "id"))).map(a -> {
            JsonObject v = a.deepCopy();
            v.addProperty("province_text", s.region(l(a, "province")));
            v.addProperty("city_text", s.region(l(a, "city")));
            v.addProperty("town_text", s.region(l(a, "town")));
            return v;
          }).collect(Collectors.toList()));
      return page;
    });
    b.u("orders/addressAdd", r -> {
      address(s, r, s.insert("addresses", obj("user_id", r.myId(), "create_time", now())));
      return null;
    });
    b.u("orders/addressEdit", r -> {
      address(s, r, myAddress(s, r));
      return null;
    });
    b.u("orders/addressDel", r -> {
      JsonObject a = myAddress(s, r);
      s.remove("addresses", x -> x == a);
      return null;
    });
    b.u("msg/getMyMsg", r -> r.page(s.where("messages", m -> l(m, "user_id") == r.myId()).stream()
        .sorted(NEWEST).collect(Collectors.toList())));
    b.u("msg/read", r -> {
      JsonObject m = s.byId("messages", r.id("msg_id"));
      if (m == null || l(m, "user_id") != r.myId()) throw Fail.bad("消息不存在");
      m.addProperty("is_read", 1);
      return null;
    });
  }

  /** user_id when given (a guest may look at anyone's lists), otherwise the caller. */
  private static long who(Req r) {
    Long uid = r.opt("user_id");
    return uid != null && uid != 0 ? uid : Store.l(r.me(), "id");
  }

  private static List<JsonObject> follows(Store s, Req r, List<JsonObject> users) {
    return users.stream().filter(u -> u != null).map(u -> {
      long id = l(u, "id");
      return obj("id", id, "avatar", str(u, "avatar"), "nickname", str(u, "nickname"), "is_model", i(u, "is_model"), "sex", i(u, "sex"),
          "level", i(u, "level"), "star", i(u, "star"), "is_online", i(u, "is_online"),
          "is_mutual", r.user != null && s.follows(r.myId(), id) && s.follows(id, r.myId()) ? 1 : 0, "area_name", s.region(l(u, "city")));
    }).collect(Collectors.toList());
  }

  private static JsonObject myAddress(Store s, Req r) {
    JsonObject a = s.byId("addresses", r.id("id"));
    if (a == null || l(a, "user_id") != r.myId()) throw Fail.bad("地址不存在");
    return a;
  }

  private static void address(Store s, Req r, JsonObject a) {
    String name = r.s("name"), mobile = r.s("mobile"), addr = r.s("address");
    if (empty(name) || empty(mobile) || empty(addr) || empty(r.s("province")) || empty(r.s("city"))) {
      if (!a.has("name")) s.remove("addresses", x -> x == a);
      throw Fail.bad(empty(name) ? "请填写联系人" : empty(mobile) ? "请填写手机号" : empty(addr) ? "请填写详细地址" : "请选择所在地区");
    }
    for (String k : new String[]{"name", "mobile", "address"}) a.addProperty(k, r.s(k).trim());
    for (String k : new String[]{"province", "city", "town"}) a.addProperty(k, String.valueOf(r.opt(k) == null ? 0 : r.opt(k)));
    boolean def = "1".equals(r.s("is_default")) || s.where("addresses", x -> l(x, "user_id") == r.myId() && x != a).isEmpty();
    if (def) for (JsonObject x : s.where("addresses", x -> l(x, "user_id") == r.myId())) x.addProperty("is_default", 0);
    a.addProperty("is_default", def ? 1 : 0);
  }
}
