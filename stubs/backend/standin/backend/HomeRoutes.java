/* Stand-in for the app's REST backend: home page (banners, recommend sections, navigation tabs, cities, version),
 adverts and the rule pages. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class HomeRoutes {
  static void add(StubBackend b) {
    Store s = b.store;
    b.g("home/getBanner", r -> s.t("banners"));
    b.g("home/getRecommend", r -> {
      long me = r.myId();
      JsonArray out = new JsonArray();
      JsonArray models = new JsonArray(), users = new JsonArray(), arts = new JsonArray(), videos = new JsonArray(), ads = new JsonArray();
      for (JsonObject m : s.all("models")) {
        JsonObject u = s.user(l(m, "user_id"));
        if (i(u, "is_model") != 1 || s.blocked(me, l(u, "id"))) continue;
        String tags = s.all("tags").stream().filter(t -> has(arr(m, "styles"), l(t, "id"))).map(t -> str(t, "name")).collect(Collectors.joining(","));
        models.add(obj("id", l(u, "id"), "city", l(u, "city"), "name", str(m, "name"), "bust", i(m, "bust"), "waist", i(m, "waist"),
            "hipline", i(m, "hipline"), "area_name", s.region(l(u, "city")), "tags_name", tags, "images", m.get("images")));
        if (l(u, "id") != me && !s.follows(me, l(u, "id"))) users.add(obj("id", l(u, "id"), "name", str(u, "nickname"), "avatar", str(u, "avatar")));
      }
      for (JsonObject a : s.where("articles", a -> i(a, "status") == 2 && !s.blocked(me, l(a, "user_id")))) {
        int type = i(a, "type");
        if (type == 3 && i(a, "is_recommend") == 1)
          arts.add(obj("id", l(a, "id"), "title", str(a, "title"), "cover", str(a, "cover"), "create_time", str(a, "create_time"), "comments", s.comments(a)));
        if (type == 2 || type == 4) videos.add(s.video(a, r.user));
      }
      for (JsonObject ad : s.where("ads", a -> str(a, "location").equals("1"))) ads.add(ad);
      out.add(section("4", "推荐模特", 0, models));
      out.add(section("1", "推荐文章", 1, arts));
      out.add(section("2", "精选视频", 0, videos));
      out.add(section("3", "推荐关注", 0, users));
      out.add(section("6", "广告", 0, ads));
      return out;
    });
    b.g("home/getNavigate", r -> {
      JsonArray out = new JsonArray();
      for (JsonObject n : chosen(s, r.user)) out.add(obj("id", l(n, "id"), "name", str(n, "name")));
      return out;
    });
    b.u("home/setUserNavigate", r -> {
      List<String> ids = r.list("tags_ids");
      if (ids.isEmpty()) throw Fail.bad("请至少保留一个标签");
      if (ids.size() > 10) throw Fail.bad("最多选择10个标签");
      JsonArray nav = new JsonArray();
      for (String id : ids) {
        long v = Req.num("tags_ids", id);
        s.need("navs", v, "标签不存在");
        if (!has(nav, v)) nav.add(v);
      }
      r.me().add("nav", nav);
      return null;
    });
    b.u("home/allCanNavigateTags", r -> {
      List<JsonObject> mine = chosen(s, r.me());
      List<String> groups = s.all("navs").stream().map(n -> str(n, "group")).distinct().collect(Collectors.toList());
      JsonArray config = new JsonArray(), all = new JsonArray();
      for (JsonObject n : mine) config.add(label(n, groups));
      for (String g : groups) {
        JsonArray list = new JsonArray();
        for (JsonObject n : s.where("navs", n -> str(n, "group").equals(g) && !mine.contains(n))) list.add(label(n, groups));
        all.add(obj("name", g, "type", String.valueOf(groups.indexOf(g) + 1), "list", list));
      }
      return obj("config", config, "all", all);
    });
    b.g("home/getSelectCity", r -> json(s.where("regions", x -> i(x, "level") == 2).stream()
        .map(x -> obj("id", l(x, "id"), "name", str(x, "name"))).collect(Collectors.toList())));
    b.g("home/getVersion", r -> {
      r.need("type");
      return s.db.get("version");
    });
    b.g("ad/getAdvert", r -> {
      String loc = r.need("location");
      return json(s.where("ads", a -> str(a, "location").equals(loc)));
    });
    b.g("rule/getRule", r -> {
      JsonElement html = s.db.getAsJsonObject("rules").get(r.need("type"));
      if (html == null) throw Fail.bad("协议不存在");
      return html;
    });
  }

  private static JsonObject section(String type, String title, int more, JsonArray list) {
    return obj("type", type, "tags", "", "title", title, "more", more, "list", list);
  }

  /** A label carries its group's type, so a label removed from the user's tabs returns to its own group. */
  private static JsonObject label(JsonObject n, List<String> groups) {
    return obj("id", l(n, "id"), "name", str(n, "name"), "type", String.valueOf(groups.indexOf(str(n, "group")) + 1));
  }

  /** The user's tabs in the order saved (the default tabs when none are saved or no one is logged in). */
  private static List<JsonObject> chosen(Store s, JsonObject user) {
    JsonArray ids = user == null ? new JsonArray() : arr(user, "nav");
    if (ids.size() == 0) return s.where("navs", n -> i(n, "def") == 1);
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement id : ids) out.add(s.byId("navs", id.getAsLong()));
    return out;
  }
}
