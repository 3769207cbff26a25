/* Stand-in for the app's REST backend: an in-process MockWebServer answering every API path from in-memory state
 seeded from seed.json (envelope {code,msg,data}, Bearer-token auth, uploads served back under files/). */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StubBackend {
  interface Handler { JsonElement run(Req r) throws Exception; }

  private final MockWebServer server = new MockWebServer();
  private final Map<String, Handler> routes = new HashMap<>();
  private final Set<String> userOnly = new HashSet<>();
  final Store store;

  private StubBackend() throws IOException {
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    store = new Store("http://127.0.0.1:" + server.getPort() + "/");
    LoginRoutes.add(this);
    HomeRoutes.add(this);
    ModelRoutes.add(this);
    DynamicRoutes.add(this);
    OrderRoutes.add(this);
    NoticeRoutes.add(this);
    MineRoutes.add(this);
    AgentRoutes.add(this);
    server.setDispatcher(new Dispatcher() {
      @Override public MockResponse dispatch(RecordedRequest q) { return handle(q); }
    });
  }

  public static StubBackend start() {
    try {
      return new StubBackend();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public String baseUrl() { return store.base; }

  public String lastSmsCode(String mobile) {
    synchronized (store) { return store.lastSms.get(mobile); }
  }

  public JsonObject state() { return store.db; }

  public void shutdown() {
    try {
      server.shutdown();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** A route a guest may call (the handler may still ask for a user). */
  void g(String path, Handler h) { routes.put(path, h); }

  /** A route that needs a logged-in user. */
  void u(String path, Handler h) { routes.put(path, h); userOnly.add(path); }

  private MockResponse handle(RecordedRequest q) {
    String path = q.getRequestUrl() == null ? "" : q.getRequestUrl().encodedPath().substring(1);
    synchronized (store) {
      if (path.startsWith("files/") && "GET".equals(q.getMethod())) return file(path.substring(6));
      Handler h = routes.get(path);
      if (h == null) return new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"msg\":\"Not Found\"}");
      JsonObject out = new JsonObject();
      try {
        Req r = new Req(store, q);
        if (userOnly.contains(path) && r.user == null) throw new Fail(6001, "登录已失效");
        JsonElement data = h.run(r);
        out.addProperty("code", 2000);
        out.addProperty("msg", "success");
        if (data != null) out.add("data", data);
      } catch (Fail f) {
        out.addProperty("code", f.code);
        out.addProperty("msg", f.getMessage());
        if (path.equals("upload")) out.addProperty("error", f.getMessage());
      } catch (Exception e) {
        e.printStackTrace();
        out.addProperty("code", 5000);
        out.addProperty("msg", "服务器错误: " + e);
      }
      return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(out.toString());
    }
  }

  private MockResponse file(String name) {
    byte[] b = store.files.get(name);
    if (b == null && store.images.contains(name)) b = Store.PNG;
    if (b == null) return new MockResponse().setResponseCode(404);
    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    String type = b == Store.PNG || ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
        : ext.equals("gif") ? "image/gif" : Store.VIDEO.contains(ext) ? "video/" + ext : "application/octet-stream";
    return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
  }
}
