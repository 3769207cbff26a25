/* Stand-in for the app's REST backend: articles and video posts (feeds, detail, publish, like, share, comments,
 top/delete) and the home article list. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class DynamicRoutes {
  static void add(StubBackend b) {
    Store s = b.store;
    b.g("article/getRecommendModelArticleList", r -> r.page(list(s, r, a -> i(a, "type") <= 2, a -> s.article2(a, r.user))));
    b.u("article/getMyModelArticleList", r -> r.page(list(s, r, a -> i(a, "type") <= 2 && s.follows(r.myId(), l(a, "user_id")), a -> s.article2(a, r.user))));
    b.u("article/getMyAynamicList", r -> r.page(list(s, r, a -> i(a, "type") <= 2 && l(a, "user_id") == r.myId(), a -> s.article2(a, r.user))));
    b.g("article/getModelSelfArticleList", r -> {
      long uid = r.id("model_id");
      Long type = r.opt("type");
      return r.page(list(s, r, a -> l(a, "user_id") == uid && (type == null || i(a, "type") == type), a -> s.article2(a, r.user)));
    });
    b.g("article/getArticleList", r -> {
      int rec = r.num("is_recommend", 0);
      return r.page(list(s, r, a -> i(a, "type") >= 3 && (rec == 0 || i(a, "is_recommend") == 1), a -> {
        JsonObject v = s.article2(a, r.user);
        v.addProperty("type", str(a, "type"));
        return v;
      }));
    });
    b.u("article/getMyArticleList", r -> {
      boolean videos = r.num("list_video", 0) == 1;
      return r.page(list(s, r, a -> l(a, "user_id") == r.myId() && i(a, "type") == (videos ? 4 : 3), a -> obj("id", l(a, "id"),
          "title", str(a, "title"), "description", str(a, "description"), "content", str(a, "content"), "images", a.get("images"),
          "tags", str(a, "tags"), "comments", String.valueOf(s.comments(a)), "create_time", str(a, "create_time"),
          "cover", str(a, "cover"), "status", i(a, "status"))));
    });
    b.g("article/detail", r -> {
      JsonObject a = s.article(r.id("article_id"));
      a.addProperty("view_count", l(a, "view_count") + 1);
      return s.article2(a, r.user);
    });
    b.u("article/publishArticle", r -> {
      int type = (int) r.id("type");
      String desc = r.s("description"), title = r.s("title"), content = r.s("content"), cover = r.s("cover");
      JsonArray imgs = strings(r.s("images"));
      if (type < 1 || type > 4) throw Fail.bad("发布类型错误");
      if (type == 1 && imgs.size() == 0 && empty(desc)) throw Fail.bad("请输入内容或选择图片");
      if (type % 2 == 0 && imgs.size() == 0) throw Fail.bad("请上传视频");
      if (type == 3 && (empty(title) || empty(content))) throw Fail.bad("请填写标题和正文");
      if (empty(cover)) cover = type == 1 && imgs.size() > 0 ? imgs.get(0).getAsString() : "";
      s.insert("articles", obj("user_id", r.myId(), "type", type, "title", nz(title), "description", nz(desc), "content", nz(content),
          "images", imgs, "cover", cover, "tags", "", "is_top", 0, "is_recommend", 0, "shares", 0, "likes", new JsonArray(),
          "view_count", 0, "status", 2, "create_time", now()));
      return null;
    });
    b.g("article/share", r -> {
      JsonObject a = s.article(r.id("article_id"));
      a.addProperty("shares", l(a, "shares") + 1);
      return null;
    });
    b.u("article/articleFlower", r -> {
      JsonObject a = s.article(r.id("article_id"));
      JsonArray likes = arr(a, "likes");
      boolean liked = has(likes, r.myId());
      if (liked) remove(likes, r.myId());
      else likes.add(r.myId());
      return obj("article_id", str(a, "id"), "flowers", likes.size(), "is_flower", liked ? 0 : 1);
    });
    b.u("article/comment", r -> {
      JsonObject a = s.article(r.id("article_id"));
      String content = r.need("content");
      long pid = r.num("pid", 0);
      if (pid != 0) {
        JsonObject p = s.byId("comments", pid);
        if (p == null || l(p, "article_id") != l(a, "id")) throw Fail.bad("评论不存在");
      }
      s.insert("comments", obj("article_id", l(a, "id"), "user_id", r.myId(), "pid", pid, "content", content, "create_time", now()));
      return null;
    });
    b.g("article/getComment", r -> {
      JsonObject a = s.article(r.id("article_id"));
      List<JsonObject> all = s.where("comments", c -> l(c, "article_id") == l(a, "id"));
      List<JsonObject> top = all.stream().filter(c -> l(c, "pid") == 0).sorted(NEWEST).map(c -> {
        JsonArray child = new JsonArray();
        for (JsonObject x : all) if (l(x, "id") != l(c, "id") && root(s, x) == l(c, "id")) child.add(comment(s, x));
        JsonObject v = comment(s, c);
        v.addProperty("reply_num", child.size());
        v.add("child", obj("data", child));
        return v;
      }).collect(Collectors.toList());
      return r.page(top);
    });
    b.u("article/articleTop", r -> top(s, r, 1));
    b.u("article/articleTopCancel", r -> top(s, r, 0));
    b.u("article/delArticle", r -> {
      JsonObject a = mine(s, r);
      s.remove("articles", x -> x == a);
      s.remove("comments", c -> l(c, "article_id") == l(a, "id"));
      return null;
    });
  }

  /** Articles past review (status 2; 1 under review, 3 rejected) or my own, matching p, authors I block left out, pinned
   first then newest, mapped to views. */
  private static List<JsonObject> list(Store s, Req r, Predicate<JsonObject> p, Function<JsonObject, JsonObject> view) {
    return s.where("articles", a -> (i(a, "status") == 2 || l(a, "user_id") == r.myId()) && !s.blocked(r.myId(), l(a, "user_id")) && p.test(a)).stream()
        .sorted(Comparator.comparingLong((JsonObject a) -> -l(a, "is_top")).thenComparingLong(a -> -millis(str(a, "create_time"))).thenComparingLong(a -> -l(a, "id")))
        .map(view).collect(Collectors.toList());
  }

  private static JsonObject mine(Store s, Req r) {
    JsonObject a = s.article(r.id("article_id"));
    if (l(a, "user_id") != r.myId()) throw Fail.bad("无权操作该内容");
    return a;
  }

  private static JsonElement top(Store s, Req r, int v) {
    mine(s, r).addProperty("is_top", v);
    return null;
  }

  private static long root(Store s, JsonObject c) {
    for (int k = 0; k < 50 && l(c, "pid") != 0; k++) {
      JsonObject p = s.byId("comments", l(c, "pid"));
      if (p == null) break;
      c = p;
    }
    return l(c, "id");
  }

  private static JsonObject comment(Store s, JsonObject c) {
    JsonObject v = card(c.deepCopy(), s.user(l(c, "user_id")));
    v.addProperty("tran_time", tran(str(c, "create_time")));
    v.addProperty("reply_num", 0);
    return v;
  }

  private static void remove(JsonArray a, long v) {
    for (int k = a.size() - 1; k >= 0; k--) if (a.get(k).getAsLong() == v) a.remove(k);
  }

  private static String nz(String v) { return v == null ? "" : v; }
}
