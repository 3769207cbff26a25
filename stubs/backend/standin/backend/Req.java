/* Stand-in for the app's REST backend: one parsed request (query, form, JSON or multipart body, the caller's user). */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class Req {
  final JsonObject user;
  final Map<String, List<String>> p = new HashMap<>();
  JsonObject json = new JsonObject();
  String fileName;
  byte[] file;

  Req(Store s, RecordedRequest q) throws IOException {
    HttpUrl url = q.getRequestUrl();
    for (String n : url.queryParameterNames()) for (String v : url.queryParameterValues(n)) add(n, v);
    byte[] body = q.getBody().readByteArray();
    String ct = q.getHeader("Content-Type") == null ? "" : q.getHeader("Content-Type");
    String text = new String(body, StandardCharsets.UTF_8).trim();
    if (ct.toLowerCase().contains("multipart")) multipart(body, MediaType.parse(ct).parameter("boundary"));
    else if (ct.toLowerCase().contains("x-www-form-urlencoded")) form(text);
    else if (text.startsWith("{")) {
      try {
        json = JsonParser.parseString(text).getAsJsonObject();
      } catch (JsonParseException | IllegalStateException e) {
        throw Fail.bad("请求数据格式错误");
      }
    } else if (text.contains("=")) form(text);
    String a = q.getHeader("Authorization");
    user = a != null && a.startsWith("Bearer ") ? s.byToken(a.substring(7).trim()) : null;
  }

  private void add(String k, String v) { p.computeIfAbsent(k, x -> new ArrayList<>()).add(v == null ? "" : v); }

  private void form(String text) throws UnsupportedEncodingException {
    for (String kv : text.split("&")) {
      if (kv.isEmpty()) continue;
      int i = kv.indexOf('=');
      add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
    }
  }

  private void multipart(byte[] body, String boundary) throws IOException {
    if (boundary == null) throw Fail.bad("请求数据格式错误");
    MultipartReader mr = new MultipartReader(new Buffer().write(body), boundary);
    MultipartReader.Part part;
    while ((part = mr.nextPart()) != null) {
      String cd = part.headers().get("Content-Disposition");
      String name = attr(cd, "name"), fn = attr(cd, "filename");
      byte[] data = part.body().readByteArray();
      if (fn != null) {
        fileName = fn;
        file = data;
      } else if (name != null) add(name, new String(data, StandardCharsets.UTF_8));
    }
  }

  private static String attr(String cd, String k) {
    if (cd == null) return null;
    Matcher m = Pattern.compile("(?:^|;)\\s*" + k + "=\"([^\"]*)\"").matcher(cd);
    return m.find() ? m.group(1) : null;
  }

  /** The value of a form/query field or a JSON body member, null when absent. */
  String s(String k) {
    List<String> l = p.get(k);
    if (l != null && !l.isEmpty()) return l.get(0);
    JsonElement e = json.get(k);
    return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  /** The trimmed value, "" when absent. */
  String t(String k) { return s(k) == null ? "" : s(k).trim(); }

  String need(String k) {
    String v = s(k);
    if (v == null || v.trim().isEmpty()) throw Fail.bad("缺少参数 " + k);
    return v.trim();
  }

  /** An optional number; null when absent or empty. */
  Long opt(String k) {
    String v = s(k);
    return v == null || v.trim().isEmpty() ? null : num(k, v);
  }

  long id(String k) { return num(k, need(k)); }

  int num(String k, int def) {
    Long v = opt(k);
    return v == null ? def : v.intValue();
  }

  double money(String k) {
    try {
      return Double.parseDouble(need(k));
    } catch (NumberFormatException e) {
      throw Fail.bad("参数 " + k + " 格式不正确");
    }
  }

  static long num(String k, String v) {
    try {
      return (long) Double.parseDouble(v.trim());
    } catch (NumberFormatException e) {
      throw Fail.bad("参数 " + k + " 格式不正确");
    }
  }

  /** Repeated fields (k or k[]) or a JSON array member. */
  List<String> list(String k) {
    List<String> out = new ArrayList<>();
    for (String key : new String[]{k, k + "[]"}) if (p.containsKey(key)) out.addAll(p.get(key));
    JsonElement e = json.get(k);
    if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
    return out;
  }

  JsonArray arr(String k) {
    JsonElement e = json.get(k);
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }

  JsonObject me() {
    if (user == null) throw new Fail(6001, "登录已失效");
    return user;
  }

  long myId() { return user == null ? 0 : Store.l(user, "id"); }

  int page() { return Math.max(1, num("page", 1)); }

  int size() {
    int n = num("page_size", 10);
    return n < 1 ? 10 : n;
  }

  /** The paginator wrapper {total, per_page, current_page, last_page, data:[...]} for one page of the list. */
  JsonObject page(List<? extends JsonElement> all) {
    int pg = page(), sz = size(), total = all.size();
    JsonArray data = new JsonArray();
    for (int i = (pg - 1) * sz; i < Math.min(total, pg * sz); i++) data.add(all.get(i));
    return Store.obj("total", total, "per_page", sz, "current_page", pg, "last_page", Math.max(1, (total + sz - 1) / sz), "data", data);
  }
}

final class Fail extends RuntimeException {
  final int code;

  Fail(int code, String msg) {
    super(msg, null, false, false);
    this.code = code;
  }

  static Fail bad(String msg) { return new Fail(4001, msg); }
}
