/* Stand-in for the app's REST backend: SMS codes, login (password, SMS, third-party + bind mobile), password reset,
 logout and the upload token + multipart upload. */
package standin.backend;

import static standin.backend.Store.*;

import com.google.gson.JsonObject;

final class LoginRoutes {
  static void add(StubBackend b) {
    Store s = b.store;
    b.g("common/sendSms", r -> {
      s.sendCode(r.need("mobile"), r.need("send_type"));
      return null;
    });
    b.g("user/login", r -> {
      int type = (int) r.id("login_type");
      if (type == 1) {
        String mobile = r.need("mobile"), pw = r.need("password");
        JsonObject u = s.byMobile(mobile);
        if (u == null) throw Fail.bad("该手机号未注册");
        if (!pw.equals(str(u, "password"))) throw Fail.bad("密码错误");
        return s.login(u);
      }
      if (type == 2) {
        String mobile = r.need("mobile"), st = r.s("send_type") == null ? "1" : r.s("send_type");
        s.checkCode(mobile, st, r.need("code"));
        s.sms.remove(mobile + "#" + st);
        JsonObject u = s.byMobile(mobile);
        return s.login(u == null ? s.register(mobile) : u);
      }
      String key;
      if (type == 3) key = "3:" + r.need("code");
      else if (type == 4) key = "4:" + r.need("access_token");
      else if (type == 5 && !r.need("access_token").isEmpty()) key = "5:" + r.need("uupid");
      else throw Fail.bad("不支持的登录方式");
      Long uid = s.oauthUsers.get(key);
      if (uid != null) return s.login(s.user(uid));
      String ticket = token();
      long id = 900001 + s.oauthPending.size();
      s.oauthPending.put(ticket, obj("id", id, "key", key));
      return obj("id", id, "ticket", ticket);
    });
    b.g("user/oauthBindMobile", r -> {
      String ticket = r.need("ticket"), mobile = r.need("mobile");
      JsonObject p = s.oauthPending.get(ticket);
      if (p == null || !str(p, "id").equals(r.need("id"))) throw Fail.bad("授权已失效，请重新登录");
      s.checkCode(mobile, "4", r.need("code"));
      JsonObject u = s.byMobile(mobile);
      if (u == null) u = s.register(mobile);
      s.oauthUsers.put(str(p, "key"), l(u, "id"));
      s.oauthPending.remove(ticket);
      s.sms.remove(mobile + "#4");
      return s.login(u);
    });
    b.g("user/retrievePassword1", r -> {
      String mobile = r.need("mobile");
      if (s.byMobile(mobile) == null) throw Fail.bad("该手机号未注册");
      s.sendCode(mobile, r.need("send_type"));
      return null;
    });
    b.g("user/retrievePassword2", r -> {
      String mobile = r.need("mobile"), t = token();
      s.checkCode(mobile, r.need("send_type"), r.need("code"));
      s.tickets.put(t, mobile);
      return obj("ticket", t);
    });
    b.g("user/retrievePassword3", r -> {
      String mobile = r.need("mobile"), t = r.need("ticket"), pw = checkPw(r.need("password"));
      if (!mobile.equals(s.tickets.get(t))) throw Fail.bad("验证已失效，请重新获取验证码");
      s.checkCode(mobile, r.need("send_type"), r.need("code"));
      JsonObject u = s.byMobile(mobile);
      u.addProperty("password", pw);
      u.addProperty("is_need_set_pass", "0");
      s.tickets.remove(t);
      s.sms.remove(mobile + "#" + r.need("send_type"));
      return null;
    });
    b.u("user/retrievePassword", r -> {
      JsonObject u = r.me();
      String old = r.need("password"), pw = checkPw(r.need("newpassword"));
      if (!old.equals(pw) && !old.equals(str(u, "password"))) throw Fail.bad("原密码错误");
      u.addProperty("password", pw);
      u.addProperty("is_need_set_pass", "0");
      u.addProperty("token", token());
      return obj("token", str(u, "token"));
    });
    b.u("user/logout", r -> {
      r.me().addProperty("token", "");
      r.me().addProperty("is_online", 0);
      return null;
    });
    b.u("user/refresh", r -> null);
    b.u("common/uploadToken", r -> {
      String t = token();
      s.uploadTokens.put(t, obj("module", r.need("module"), "uid", r.myId(), "until", System.currentTimeMillis() + 7200_000L));
      return obj("token", t, "expires", 7200, "upload_url", s.base + "upload");
    });
    b.g("upload", r -> {
      JsonObject t = s.uploadTokens.get(r.need("token"));
      if (t == null || l(t, "until") < System.currentTimeMillis()) throw new Fail(4003, "上传凭证无效或已过期");
      if (r.file == null) throw Fail.bad("缺少参数 file");
      String fn = r.fileName, ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.') + 1).toLowerCase() : "bin";
      JsonObject up = s.insert("uploads", obj("uid", l(t, "uid"), "module", str(t, "module"), "size", r.file.length, "create_time", now()));
      String name = "up" + l(up, "id") + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
      up.addProperty("name", name);
      s.files.put(name, r.file);
      JsonObject u = s.user(l(t, "uid"));
      JsonObject o = obj("img_path", s.base + "files/" + name, "img_key", name, "module", str(t, "module"), "uid", l(t, "uid"),
          "user_type", i(u, "is_model") == 1 ? 2 : 1, "create_time", now());
      if (VIDEO.contains(ext)) o.addProperty("video_cover", s.file("up" + l(up, "id") + "_cover.png"));
      return o;
    });
  }

  private static String checkPw(String pw) {
    if (pw.length() < 6 || pw.length() > 20) throw Fail.bad("密码长度需为6-20位");
    return pw;
  }
}
