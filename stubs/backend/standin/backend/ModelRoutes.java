/* Stand-in for the app's REST backend: model list and profile card, tags, follow/block, evaluations, levels,
 gifts, video-call permission and queue-jump requests, model certification. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.stream.Collectors;

final class ModelRoutes {
  /** A queue-jump request waits a day for the model's call back, then expires (status -1). */
  private static final long HURRY_SECONDS = 24 * 3600;

  static void add(StubBackend b) {
    Store s = b.store;
    b.g("model/list", r -> {
      Long city = r.opt("city"), nav = r.opt("tags_id"), style = r.opt("style_id");
      String name = r.t("name");
      long me = r.myId();
      return r.page(s.all("models").stream().filter(m -> {
        JsonObject u = s.user(l(m, "user_id"));
        return i(u, "is_model") == 1 && i(u, "status") == 0 && !s.blocked(me, l(u, "id"))
            && (city == null || city == 0 || l(u, "city") == city) && (nav == null || nav == 0 || has(arr(m, "navs"), nav))
            && (style == null || style == 0 || has(arr(m, "styles"), style))
            && (name.isEmpty() || str(m, "name").contains(name) || str(u, "nickname").contains(name));
      }).map(m -> {
        JsonObject u = s.user(l(m, "user_id"));
        long id = l(u, "id");
        JsonObject img = m.getAsJsonObject("images");
        JsonArray vert = arr(img, "vertical");
        return obj("id", id, "user_id", id, "avatar", str(u, "avatar"), "name", str(m, "name"), "is_online", str(u, "is_online"),
            "city", l(u, "city"), "area_name", s.region(l(u, "city")), "fan", s.fans(id),
            "attention", s.where("follows", f -> l(f, "user_id") == id).size(), "is_attention", s.follows(me, id) ? "1" : "0",
            "vertical", vert.size() > 0 ? vert.get(0).getAsString() : str(img, "horizontal"), "horizontal", str(img, "horizontal"),
            "level", i(u, "level"), "star", i(u, "star"), "is_model", 1);
      }).collect(Collectors.toList()));
    });
    b.g("model/tagsAll", r -> {
      String genre = r.t("genre"), type = r.t("type");
      int from = genre.equals("style") || type.equals("3") && genre.isEmpty() ? 3 : 1, to = genre.equals("skill") ? 2 : 3;
      return s.genres(from, to, false, t -> s.tagView(t, str(t, "price")));
    });
    b.g("user/dataCard", r -> {
      JsonObject u = s.needUser(r.id("user_id"));
      long id = l(u, "id"), me = r.myId();
      if (me != 0 && me != id) {
        s.remove("browses", x -> l(x, "user_id") == me && l(x, "target_id") == id);
        s.insert("browses", obj("user_id", me, "target_id", id, "create_time", now()));
      }
      JsonObject m = i(u, "is_model") == 1 ? s.model(id) : null;
      int attention = s.follows(me, id) ? 1 : 0;
      JsonObject common = obj("id", id, "user_id", id, "nickname", str(u, "nickname"), "bio", str(u, "bio"), "sex", i(u, "sex"),
          "avatar", str(u, "avatar"), "birthday", str(u, "birthday"), "city", str(u, "city"), "constellation", str(u, "constellation"),
          "level", str(u, "level"), "is_model", str(u, "is_model"), "is_online", i(u, "is_online"),
          "gold", m == null ? "0" : str(m, "video_cost"), "yx_accid", str(u, "yx_accid"), "province_text", s.region(l(u, "province")),
          "city_text", s.region(l(u, "city")), "is_attention", attention, "star", i(u, "star"), "is_black", s.blocked(me, id) ? 1 : 0);
      JsonObject info = null;
      if (m != null) {
        info = obj("id", id, "user_id", id, "name", str(m, "name"), "on_rate", i(m, "on_rate"), "height", i(m, "height"),
            "weight", i(m, "weight"), "bust", i(m, "bust"), "waist", i(m, "waist"), "hipline", i(m, "hipline"),
            "school", str(m, "school"), "login_time", str(u, "login_time"), "is_online", i(u, "is_online"), "is_attention", attention,
            "images", m.get("images"), "money_tags", moneyTags(s, m), "honor", m.get("honor"), "tags", styleTags(s, m));
      }
      JsonArray fans = new JsonArray(), gifts = new JsonArray();
      for (JsonObject f : s.where("follows", f -> l(f, "target_id") == id)) {
        JsonObject fu = s.user(l(f, "user_id"));
        if (fans.size() < 10) fans.add(obj("avatar", str(fu, "avatar"), "id", l(fu, "id"), "nickname", str(fu, "nickname")));
      }
      for (JsonObject g : s.all("gifts")) {
        int count = s.where("gift_logs", x -> l(x, "model_id") == id && l(x, "gift_id") == l(g, "id")).size();
        if (count > 0) gifts.add(obj("id", l(g, "id"), "gold", i(g, "gold"), "img", str(g, "img"), "count", count, "name", str(g, "name")));
      }
      List<JsonObject> cs = comments(s, id, r.user);
      return obj("watch_num", s.where("follows", f -> l(f, "user_id") == id).size(), "fans_num", s.fans(id),
          "price", m == null ? "0" : str(m, "video_cost"),
          "countConnect", s.where("orders", o -> l(o, "model") == id && i(o, "status") == 5).size(),
          "connect_rate", String.valueOf(m == null ? 0 : i(m, "on_rate")), "common_info", common, "model_info", info, "fan", obj("data", fans),
          "gift_list", gifts, "comment", cs.isEmpty() ? null : cs.get(0));
    });
    b.u("user/attentionAdd", r -> {
      long t = l(s.needUser(r.id("user_id")), "id");
      if (t == r.myId()) throw Fail.bad("不能关注自己");
      if (!s.follows(r.myId(), t)) s.insert("follows", obj("user_id", r.myId(), "target_id", t, "create_time", now()));
      return null;
    });
    b.u("user/attentionCancel", r -> {
      long t = r.id("user_id");
      s.remove("follows", f -> l(f, "user_id") == r.myId() && l(f, "target_id") == t);
      return null;
    });
    b.u("orders/commentLike", r -> {
      JsonObject c = s.need("model_comments", r.id("comment_id"), "评论不存在");
      JsonArray likes = arr(c, "likes");
      for (int k = likes.size() - 1; k >= 0; k--) if (likes.get(k).getAsLong() == r.myId()) likes.remove(k);
      if (r.id("like_type") == 1) likes.add(r.myId());
      return null;
    });
    b.u("blacklist/add", r -> {
      long t = l(s.needUser(r.id("user_id")), "id");
      if (t == r.myId()) throw Fail.bad("不能屏蔽自己");
      if (!s.blocked(r.myId(), t)) s.insert("blacklist", obj("user_id", r.myId(), "target_id", t, "create_time", now()));
      return null;
    });
    b.u("blacklist/del", r -> {
      long t = r.id("user_id");
      s.remove("blacklist", x -> l(x, "user_id") == r.myId() && l(x, "target_id") == t);
      return null;
    });
    b.u("blacklist/list", r -> r.page(s.where("blacklist", x -> l(x, "user_id") == r.myId()).stream().map(x -> {
      JsonObject u = s.user(l(x, "target_id"));
      return obj("id", l(u, "id"), "avatar", str(u, "avatar"), "username", str(u, "username"), "nickname", str(u, "nickname"),
          "star", i(u, "star"), "create_time", str(x, "create_time"));
    }).collect(Collectors.toList())));
    b.u("user/level", r -> level(s, r.me(), false));
    b.u("model/star", r -> level(s, r.me(), true));
    b.g("model/getComment", r -> r.page(comments(s, r.id("id"), r.user)));
    b.g("user/giftAll", r -> {
      JsonArray list = new JsonArray();
      for (JsonObject g : s.all("gifts")) list.add(obj("id", l(g, "id"), "name", str(g, "name"), "gold", str(g, "gold"), "img", str(g, "img")));
      return obj("balance", r.user == null ? "0" : str(r.user, "recharge_gold"), "list", list);
    });
    b.u("user/giftsGive", r -> {
      JsonObject m = s.needUser(r.id("model_id")), g = s.need("gifts", r.id("gift_id"), "礼物不存在");
      if (l(m, "id") == r.myId()) throw Fail.bad("不能给自己送礼物");
      double gold = d(g, "gold");
      s.spend(r.me(), gold, "赠送礼物 " + str(g, "name"), l(g, "id"));
      s.credit(m, 3, gold, "收到礼物 " + str(g, "name"), l(g, "id"));
      s.insert("gift_logs", obj("user_id", r.myId(), "model_id", l(m, "id"), "gift_id", l(g, "id"), "gold", gold, "create_time", now()));
      return obj("id", l(g, "id"), "name", str(g, "name"), "img", str(g, "img"), "gold", str(g, "gold"));
    });
    b.u("video/isCanInitiate", r -> {
      JsonObject m = needModel(s, r.id("model_id"));
      return obj("is_can_initiate", d(r.me(), "recharge_gold") >= d(m, "video_cost") ? "1" : "0", "video_cost", str(m, "video_cost"));
    });
    b.u("model/hurryPrice", r -> s.db.get("hurry_prices"));
    b.u("user/hurryInitiate", r -> {
      JsonObject m = needModel(s, r.id("model_id"));
      int gold = (int) r.id("gold");
      if (gold <= 0) throw Fail.bad("加急金额错误");
      s.spend(r.me(), gold, "视频加急", l(m, "id"));
      s.insert("hurries", obj("user_id", r.myId(), "model_id", l(m, "id"), "gold", gold, "status", 0, "create_time", now(), "update_time", now()));
      s.msg(l(m, "id"), "加急通话", str(r.me(), "nickname") + "发起了加急视频请求", 6, "");
      return null;
    });
    b.u("model/hurryList", r -> r.page(s.where("hurries", h -> l(h, "model_id") == r.myId()).stream()
        .sorted(NEWEST).map(h -> {
          long left = Math.max(0, HURRY_SECONDS - (System.currentTimeMillis() - millis(str(h, "create_time"))) / 1000);
          if (i(h, "status") == 0 && left == 0) h.addProperty("status", -1);
          JsonObject v = card(h.deepCopy(), s.user(l(h, "user_id")));
          JsonObject m = s.model(r.myId());
          v.addProperty("second", left);
          v.addProperty("video_cost", m == null ? "0" : str(m, "video_cost"));
          return v;
        }).collect(Collectors.toList())));
    b.u("video/initiate", r -> {
      needModel(s, r.id("model_id"));
      r.need("channel_id");
      return null;
    });
    b.u("video/isAccept", r -> {
      r.need("accept");
      r.need("channel_id");
      return null;
    });
    b.u("video/videoEnd", r -> {
      r.need("channel_id");
      return null;
    });
    b.u("model/applyInfo", r -> {
      JsonObject m = s.model(r.myId());
      if (m == null) throw Fail.bad("暂无模特认证信息");
      JsonObject v = obj("name", str(m, "name"), "school", str(m, "school"), "honor", m.get("honor"), "money_tags", moneyTags(s, m),
          "tags", styleTags(s, m), "images", m.get("images"));
      for (String k : new String[]{"height", "weight", "bust", "waist", "hipline"}) v.addProperty(k, str(m, k));
      return v;
    });
    b.u("model/apply", r -> {
      String name = r.need("name");
      JsonObject img = r.json.has("images") && r.json.get("images").isJsonObject() ? r.json.getAsJsonObject("images") : null;
      if (img == null || empty(str(img, "horizontal")) && arr(img, "vertical").size() == 0) throw Fail.bad("请上传形象照片");
      JsonArray skills = new JsonArray(), styles = new JsonArray();
      for (JsonElement e : r.arr("skill")) {
        JsonObject sk = e.getAsJsonObject();
        JsonObject tag = s.need("tags", l(sk, "id"), "技能标签不存在");
        skills.add(obj("id", l(tag, "id"), "price", empty(str(sk, "price")) ? str(tag, "price") : str(sk, "price")));
      }
      if (skills.size() == 0) throw Fail.bad("请至少选择一项技能");
      for (String id : r.list("life")) styles.add(l(s.need("tags", Req.num("life", id), "风格标签不存在"), "id"));
      JsonObject m = s.model(r.myId());
      if (m == null) m = s.insert("models", obj("id", r.myId(), "user_id", r.myId(), "navs", new JsonArray(), "on_rate", 100, "video_cost", "30"));
      m.addProperty("name", name);
      for (String k : new String[]{"height", "weight", "bust", "waist", "hipline"}) m.addProperty(k, r.num(k, 0));
      m.addProperty("school", r.t("school"));
      m.add("honor", json(r.list("honor").stream().map(com.google.gson.JsonPrimitive::new).collect(Collectors.toList())));
      m.add("images", img);
      m.add("skills", skills);
      m.add("styles", styles);
      r.me().addProperty("is_model", 1);
      chatUser(r.me());
      r.me().addProperty("examine", 1);
      s.msg(r.myId(), "模特认证通过", "您的模特认证资料已审核通过", 13, "");
      return null;
    });
  }

  static JsonObject needModel(Store s, long id) {
    JsonObject u = s.needUser(id), m = s.model(id);
    if (i(u, "is_model") != 1 || m == null) throw Fail.bad("该用户不是认证模特");
    return m;
  }

  /** [career, life] skill groups with this model's prices. */
  static JsonArray moneyTags(Store s, JsonObject m) {
    return s.genres(1, 2, false, t -> {
      for (JsonElement e : arr(m, "skills")) if (l(e.getAsJsonObject(), "id") == l(t, "id")) return s.tagView(t, str(e.getAsJsonObject(), "price"));
      return null;
    });
  }

  static JsonArray styleTags(Store s, JsonObject m) {
    return s.genres(3, 3, false, t -> has(arr(m, "styles"), l(t, "id")) ? s.tagView(t, "0") : null);
  }

  private static List<JsonObject> comments(Store s, long model, JsonObject me) {
    return s.where("model_comments", c -> l(c, "model") == model && i(c, "status") == 1).stream()
        .sorted(NEWEST).map(c -> {
          JsonObject v = card(c.deepCopy(), s.user(l(c, "user_id")));
          v.remove("likes");
          v.addProperty("like", arr(c, "likes").size());
          v.addProperty("is_flower", me != null && has(arr(c, "likes"), l(me, "id")) ? 1 : 0);
          return v;
        }).collect(Collectors.toList());
  }

  private static JsonObject level(Store s, JsonObject u, boolean star) {
    double sum = d(u, star ? "total_income_gold" : "total_consume_gold");
    List<JsonObject> groups = s.all("level_groups");
    int cur = 0;
    for (int k = 0; k < groups.size(); k++) if (d(groups.get(k), "gold") <= sum) cur = k;
    JsonArray g = new JsonArray();
    for (int k = 0; k < groups.size(); k++) {
      JsonObject x = groups.get(k);
      g.add(obj("icon", str(x, "icon"), "icon_select", str(x, "icon_select"), "gold", str(x, "gold"), "is_user_group", k == cur ? 1 : 0, "name", str(x, "name")));
    }
    JsonObject next = cur + 1 < groups.size() ? groups.get(cur + 1) : groups.get(cur);
    double up = Math.max(d(next, "gold"), sum);
    JsonObject user = obj("name", str(u, "nickname"), "level", i(u, "level"), "star", i(u, "star"), "avatar", str(u, "avatar"),
        "upgrade_level", String.valueOf(i(u, "level") + 1), "upgrade_star", String.valueOf(i(u, "star") + 1),
        "upgrade_gold", up, "sum_gold", sum, "lack_gold", round(up - sum));
    return obj("group", g, "user", user, "rule", s.db.getAsJsonObject("rules").get(star ? "star" : "level"));
  }
}
