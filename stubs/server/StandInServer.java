/*
 * Stand-in for the cloud network-management server the app is the client of (that server commands
 * real network devices and cannot be had here). A plain JDK HTTP server listening on 127.0.0.1,
 * https on 443 and http on 80 (-Dstandin.httpsPort / -Dstandin.httpPort change them), answering
 * every endpoint the app calls from the in-memory state in server.State, seeded from
 * stubs/server/seed.json (-Dstandin.seed). The host names the app uses are pointed here with
 * -Djdk.net.hosts.file=stubs/server/hosts; sign-in hands out the RDC host https://rdc.portal.com/.
 *
 * TLS key pair: target/server.p12 (-Dstandin.keystore, password changeit or -Dstandin.storepass),
 * made by start() when missing or older than the hosts file, with the same command as by hand:
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12
 *     -keystore target/server.p12 -storepass changeit -keypass changeit -dname CN=portal.example
 *     -ext SAN=dns:portal.example,dns:cloudportal.example,...   (every name in stubs/server/hosts)
 * The same file is the client's trust store:
 *   -Djavax.net.ssl.trustStore=target/server.p12 -Djavax.net.ssl.trustStorePassword=changeit
 */
package server;

import static server.State.*;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

  /** The RDC host handed out by sign-in; callHome keeps everything up to its first "com". */
  static final String RDC = "https://rdc.portal.com/";
  private static final String MBEAN = "server:type=StandInServer";
  private static final State STATE = new State();
  /** Answer of a route that has filled in the reply itself (redirect, picture). */
  private static final JsonObject DONE = new JsonObject();
  private static HttpServer http;
  private static HttpsServer https;

  private StandInServer() {
  }

  /**
   * Starts both listeners once per JVM and loads the seed state. A copy of this class in another
   * class loader (a test sandbox) finds the serving copy by its platform MBean name and uses it.
   */
  public static synchronized void start() throws Exception {
    if (https != null || ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName(MBEAN))) {
      return;
    }
    load();
    Path ks = Paths.get(System.getProperty("standin.keystore", "target/server.p12"));
    String pw = System.getProperty("standin.storepass", "changeit");
    Path hosts = Paths.get(System.getProperty("standin.hosts", "stubs/server/hosts"));
    if (!Files.exists(ks) || Files.getLastModifiedTime(hosts).compareTo(Files.getLastModifiedTime(ks)) > 0) {
      Files.deleteIfExists(ks);
      makeKeystore(ks, pw, hosts);
    }
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(ks)) {
      store.load(in, pw.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    kmf.init(store, pw.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
    ssl.init(kmf.getKeyManagers(), null, null);
    InetAddress lo = InetAddress.getLoopbackAddress();
    HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.httpsPort", 443)), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
    http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.httpPort", 80)), 0);
    for (HttpServer x : new HttpServer[]{s, http}) {
      x.createContext("/", StandInServer::handle);
      x.setExecutor(Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
      }));
    }
    // Started from a daemon thread, so that the listeners' own threads are daemons too and do not
    // keep a test or start-up JVM alive.
    Thread starter = new Thread(() -> {
      s.start();
      http.start();
    });
    starter.setDaemon(true);
    starter.start();
    starter.join();
    https = s;
    ManagementFactory.getPlatformMBeanServer().registerMBean(
        new StandardMBean((Runnable) StandInServer::load, Runnable.class), new ObjectName(MBEAN));
  }

  /** Re-seeds the serving state from the data file. */
  public static void reset() {
    try {
      ObjectName name = new ObjectName(MBEAN);
      if (https == null && ManagementFactory.getPlatformMBeanServer().isRegistered(name)) {
        ManagementFactory.getPlatformMBeanServer().invoke(name, "run", null, null);
      } else {
        load();
      }
    } catch (JMException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void load() {
    synchronized (STATE) {
      try {
        STATE.load(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public static void main(String[] args) throws Exception {
    start();
    System.out.println("Stand-in server on 127.0.0.1: https " + https.getAddress().getPort() + ", http "
        + http.getAddress().getPort() + ", RDC " + RDC);
    Thread.currentThread().join();
  }

  private static void makeKeystore(Path ks, String pw, Path hosts) throws IOException, InterruptedException {
    List<String> names = new ArrayList<>();
    for (String line : Files.readAllLines(hosts)) {
      String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
      for (int i = 1; i < f.length; i++) {
        names.add("dns:" + f[i]);
      }
    }
    if (ks.getParent() != null) {
      Files.createDirectories(ks.getParent());
    }
    Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
        "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", pw, "-keypass", pw,
        "-dname", "CN=portal.example", "-ext", "SAN=" + String.join(",", names)).inheritIO().start();
    if (p.waitFor() != 0) {
      throw new IOException("keytool failed");
    }
  }

  // ================================================================ HTTP plumbing

  /** One request and the reply being built for it. */
  static final class Req {
    final HttpExchange ex;
    final String method;
    final String path;
    final String host;
    final Map<String, String> q = new LinkedHashMap<>();
    final byte[] body;
    Session s;
    String[] g;
    int code = 200;
    byte[] out = new byte[0];
    String type = "application/json; charset=utf-8";
    String cookie;
    String location;

    Req(HttpExchange ex) throws IOException {
      this.ex = ex;
      method = ex.getRequestMethod();
      path = dec(ex.getRequestURI().getRawPath()).replaceAll("^/+", "");
      String raw = ex.getRequestURI().getRawQuery();
      for (String kv : raw == null ? new String[0] : raw.split("&")) {
        int i = kv.indexOf('=');
        if (!kv.isEmpty()) {
          q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
      }
      body = ex.getRequestBody().readAllBytes();
      String h = ex.getRequestHeaders().getFirst("Host");
      host = (ex instanceof HttpsExchange ? "https://" : "http://") + (h == null ? "portal.example" : h);
    }

    /** Whether this is method m on a path matching regex; the groups go to g. */
    boolean is(String m, String regex) {
      Matcher x = Pattern.compile(regex).matcher(path);
      if (!method.equals(m) || !x.matches()) {
        return false;
      }
      g = new String[x.groupCount()];
      for (int i = 0; i < g.length; i++) {
        g[i] = x.group(i + 1);
      }
      return true;
    }

    String q(String k) {
      return q.get(k);
    }

    long ql(String k, long dflt) {
      try {
        return Long.parseLong(q.get(k).trim());
      } catch (RuntimeException e) {
        return dflt;
      }
    }

    String cookieIn(String name) {
      Matcher m = Pattern.compile("\\b" + name + "=([^;,\\]]+)").matcher(String.valueOf(ex.getRequestHeaders().get("Cookie")));
      return m.find() ? m.group(1).trim() : null;
    }

    JsonElement json() {
      String t = new String(body, StandardCharsets.UTF_8).trim();
      return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t);
    }

    JsonObject body() {
      return json().getAsJsonObject();
    }

    JsonObject redirect(String to) {
      code = 302;
      location = to;
      return DONE;
    }

    JsonObject bytes(String t, byte[] b) {
      type = t;
      out = b;
      return DONE;
    }

    void send() throws IOException {
      if (cookie != null) {
        ex.getResponseHeaders().add("Set-Cookie", "oauth2AccessToken=" + cookie + "; Path=/"
            + ("deleteMe".equals(cookie) ? "; Max-Age=0" : ""));
      }
      if (location != null) {
        ex.getResponseHeaders().add("Location", location);
      }
      ex.getResponseHeaders().add("Content-Type", type);
      ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
      if (out.length > 0) {
        ex.getResponseBody().write(out);
      }
    }
  }

  static String dec(String s) {
    try {
      return URLDecoder.decode(s, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return s;
    }
  }

  static void handle(HttpExchange ex) {
    try {
      Req r = new Req(ex);
      JsonElement a;
      try {
        synchronized (STATE) {
          String c = r.cookieIn("oauth2AccessToken");
          r.s = STATE.find(c, r.q("ticket"));
          if (r.s != null && !r.s.token.equals(c)) {
            r.cookie = r.s.token;
          }
          a = route(r);
        }
      } catch (Fail f) {
        r.code = f.code;
        a = obj("error", obj("message", f.getMessage()));
      } catch (RuntimeException e) {
        e.printStackTrace();
        r.code = 500;
        a = obj("msg", String.valueOf(e));
      }
      if (a != DONE) {
        r.out = a.toString().getBytes(StandardCharsets.UTF_8);
      }
      if (Boolean.getBoolean("standin.log")) {
        System.err.println("standin: " + r.method + " " + r.host + "/" + r.path + " -> " + r.code);
      }
      r.send();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      ex.close();
    }
  }

  // ================================================================ routes

  private static Session need(Req r) {
    if (r.s == null) {
      throw new Fail(599, "Session expired");
    }
    return r.s;
  }

  private static String user(Req r) {
    return r.s == null ? "admin" : str(r.s.acct, "email");
  }

  /** The VHM named by the query's ownerId, else the session's. */
  private static JsonObject vhm(Req r) {
    long owner = r.ql("ownerId", 0);
    return STATE.vhm(owner > 0 ? owner : need(r).owner);
  }

  /** The device named by path group 0, else by the query's deviceId / deviceid. */
  private static JsonObject dev(Req r) {
    String id = r.g.length > 0 && r.g[0] != null && r.g[0].matches("\\d+") ? r.g[0]
        : r.q(r.q.containsKey("deviceid") ? "deviceid" : "deviceId");
    return STATE.device(vhm(r), String.valueOf(id));
  }

  private static JsonObject data(Object d) {
    return obj("data", d);
  }

  private static JsonElement route(Req r) {
    JsonElement a = account(r);
    a = a != null ? a : config(r);
    a = a != null ? a : inventory(r);
    a = a != null ? a : monitor(r);
    a = a != null ? a : files(r);
    if (a == null) {
      throw new Fail(404, "No such endpoint: " + r.method + " /" + r.path);
    }
    return a;
  }

  // ---------------------------------------------------------------- sign-in, accounts

  private static JsonElement account(Req r) {
    if (r.is("POST", "oauth/login")) {
      Map<String, String> f = new HashMap<>();
      for (String kv : new String(r.body, StandardCharsets.UTF_8).split("&")) {
        String[] p = kv.split("=", 2);
        f.put(dec(p[0]), p.length > 1 ? dec(p[1]) : "");
      }
      Session s = STATE.login(f.getOrDefault("username", ""), f.getOrDefault("password", ""), r.host);
      r.cookie = s == null ? null : s.token;
      return r.redirect(s == null ? r.host + "/login?errorcode=100" : RDC + "acct-webapp/services/acct/entry?ticket=" + s.token);
    }
    if (r.is("GET", "acct-webapp/services/acct/entry/switch")) {
      Session s = need(r);
      STATE.newToken(s);
      s.owner = num(s.acct, "ownerId");
      s.mfaPending = bool(s.acct, "mfa");
      r.cookie = s.token;
      // The session cookie of the account left is cleared, with an empty value.
      r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=; Path=/; Max-Age=0");
      return r.redirect(s.loginHost + "/acct-webapp/services/acct/entry/home");
    }
    if (r.is("GET", "acct-webapp/.*|services/acct/entry/home")) {
      return r.redirect(r.s == null ? RDC + "login" : r.s.mfaPending ? RDC + "acct-webapp/otp/verify" : RDC);
    }
    if (r.is("GET", "login")) {
      return r.bytes("text/html", "<html><body><form method=\"post\" action=\"/oauth/login\">Sign in</form></body></html>"
          .getBytes(StandardCharsets.UTF_8));
    }
    if (r.is("GET", "oauth/logout")) {
      if (r.s != null) {
        STATE.logout(r.s);
      }
      r.cookie = "deleteMe";
      return obj("loggedOut", true);
    }
    if (r.is("GET", "security/csrftoken")) {
      return new JsonPrimitive(r.s != null ? r.s.csrf : STATE.hex());
    }
    if (r.is("GET", "security/authentication")) {
      return obj("msp", bool(need(r).acct, "msp"), "groupName", str(r.s.acct, "groupName"));
    }
    if (r.is("GET", "services/acct/entry/user/info")) {
      Session s = need(r);
      // customerMode 1 passes the onboarding licence gate, so the stand-in answers 0 always.
      return data(obj("ownerId", s.owner > 0 ? s.owner : null, "loginName", str(s.acct, "email"),
          "customerName", s.owner > 0 ? str(STATE.vhm(s.owner), "orgName") : str(s.acct, "customerName"),
          "customerMode", 0, "vpc", str(s.acct, "vpc")));
    }
    if (r.is("GET", "services/acct/accessiblevhms")) {
      Map<String, JsonObject> orgs = new LinkedHashMap<>();
      for (String id : ids(arr(need(r).acct, "vhms"))) {
        JsonObject v = STATE.vhm(Long.parseLong(id));
        arr(orgs.computeIfAbsent(str(v, "orgName"), k -> obj("orgName", k, "alias", str(v, "alias"))), "vhms")
            .add(obj("ownerId", num(v, "ownerId")));
      }
      return data(new ArrayList<>(orgs.values()));
    }
    if (r.is("GET", "services/acct/selectvhm")) {
      Session s = need(r);
      List<String> reach = ids(arr(s.acct, "vhms"));
      long id = r.ql("ownerId", num(s.acct, "ownerId") > 0 ? num(s.acct, "ownerId") : Long.parseLong(reach.get(0)));
      if (!reach.contains(String.valueOf(id))) {
        throw new Fail(400, "VHM " + id + " is not accessible");
      }
      s.owner = id;
      return data(obj("location", RDC, "ownerId", id));
    }
    if (r.is("POST", "services/acct/otp/(recovery/)?verify")) {
      Session s = need(r);
      boolean recovery = r.g[0] != null;
      String want = str(s.acct, recovery ? "recoveryCode" : "otp");
      boolean ok = !want.isEmpty() && want.equals(String.valueOf(r.q(recovery ? "code" : "otp")).trim())
          && !(recovery && !STATE.usedRecoveryCodes.add(want));
      s.mfaPending &= !ok;
      return ok ? obj("verified", true, "redirectUrl", RDC + "acct-webapp/services/acct/entry") : obj("verified", false);
    }
    if (r.is("POST", "services/acct/passwords/resetsubmit")) {
      String email = str(r.body(), "email").trim();
      if (!email.contains("@")) {
        throw new Fail(400, "A valid e-mail address is required");
      }
      return data(obj("email", email));
    }
    if (r.is("GET", "services/acct/subscriptions")) {
      need(r);
      return data(new JsonArray());
    }
    if (r.is("GET", "services/common/communicationpageinfo")) {
      return data(obj("buildVersion", str(STATE.seed, "buildVersion")));
    }
    if (r.is("GET", "")) {
      return data(obj("status", "UP"));
    }
    return null;
  }

  // ---------------------------------------------------------------- configuration

  private static List<String> ids(JsonElement e) {
    List<String> l = new ArrayList<>();
    for (JsonElement x : e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray()) {
      l.add(x.getAsString().trim());
    }
    return l;
  }

  private static JsonElement config(Req r) {
    if (r.is("GET", "services/config/lbs/folders/folderHierarchyTree")) {
      return data(vhm(r).get("locations").deepCopy());
    }
    if (r.is("GET", "services/config/policy/networkpolicies")) {
      return page(r, list(arr(vhm(r), "policies")).stream()
          .map(p -> obj("id", num(p, "id"), "name", str(p, "name"))).collect(Collectors.toList()));
    }
    if (r.is("POST", "services/config/policy/networkpolicies/(\\d+)/devices")) {
      JsonObject v = vhm(r);
      JsonObject p = STATE.policy(v, Long.parseLong(r.g[0]));
      if (p == null) {
        throw new Fail(404, "No network policy " + r.g[0]);
      }
      List<String> ids = ids(r.body().get("deviceIds"));
      for (String id : ids) {
        JsonObject d = STATE.device(v, id);
        d.addProperty("networkPolicyId", num(p, "id"));
        d.addProperty("configPending", true);
        STATE.event(d, "Info", "Network policy " + str(p, "name") + " assigned by " + user(r));
      }
      return data(obj("networkPolicyId", num(p, "id"), "deviceIds", ids));
    }
    if (r.is("GET", "services/config/device/templateprofilestacks/networkpolicy/(\\d+)")) {
      JsonObject p = STATE.policy(vhm(r), Long.parseLong(r.g[0]));
      return data(p == null ? new JsonArray() : arr(p, "stackTemplates").deepCopy());
    }
    if (r.is("POST", "services/config/device/updates/reboot")) {
      List<String> ids = Arrays.asList(String.valueOf(r.q("deviceIds")).split(","));
      for (String id : ids) {
        JsonObject d = STATE.device(vhm(r), id);
        d.addProperty("bootTime", now());
        STATE.event(d, "Info", "Device reboot requested by " + user(r));
      }
      return data(obj("deviceIds", ids));
    }
    if (r.is("POST", "services/config/device/updates/config/deploy")) {
      JsonObject b = r.body();
      List<String> ids = ids(b.get("deviceIds"));
      for (String id : ids) {
        JsonObject d = STATE.device(vhm(r), id);
        if (num(b, "networkPolicyId") > 0) {
          d.addProperty("networkPolicyId", num(b, "networkPolicyId"));
        }
        if (b.has("stackDeviceMap")) {
          d.add("stackTemplateIds", b.getAsJsonObject("stackDeviceMap").get(id));
        }
        d.addProperty("configPending", false);
        STATE.event(d, "Info", "Configuration update pushed by " + user(r));
      }
      return data(obj("deviceIds", ids, "status", "DEPLOYING"));
    }
    if (r.is("POST", "services/config/device/(updates/config/changeos|changeos/wip)")) {
      JsonElement b = r.json();
      boolean wing = b.isJsonArray();
      String target = wing ? r.q("targetOs") : str(b.getAsJsonObject(), "targetOs");
      List<String> ids = ids(wing ? b : b.getAsJsonObject().get("deviceIds"));
      for (String id : ids) {
        JsonObject d = STATE.device(vhm(r), id);
        STATE.event(d, "Info", "Persona change " + str(d, "make") + " -> " + target + " by " + user(r));
        d.addProperty("make", target);
        d.addProperty("locallyManaged", wing);
      }
      return data(obj("deviceIds", ids, "targetOs", target));
    }
    return null;
  }

  // ---------------------------------------------------------------- inventory

  private static int function(JsonObject d) {
    String f = str(d, "function").toLowerCase();
    return f.startsWith("ap") ? 1 : f.startsWith("switch") ? 2 : f.startsWith("router") ? 4 : 8;
  }

  private static boolean inList(String csv, String value) {
    return Arrays.stream(csv.split(",")).anyMatch(x -> x.trim().equalsIgnoreCase(value));
  }

  private static boolean has(JsonObject o, String text, String... keys) {
    return Arrays.stream(keys).anyMatch(k -> str(o, k).toLowerCase().contains(text.toLowerCase().trim()));
  }

  /** {"data":[the page named by page.page / page.size], "pagination":{...}}. */
  private static JsonObject page(Req r, List<JsonObject> l) {
    int size = (int) Math.max(1, r.ql("page.size", Math.max(1, l.size())));
    int from = (int) Math.min(l.size(), size * r.ql("page.page", 0));
    JsonObject o = data(new ArrayList<>(l.subList(from, Math.min(l.size(), from + size))));
    o.add("pagination", obj("page", r.ql("page.page", 0), "size", size, "totalCount", l.size()));
    return o;
  }

  private static String upTime(JsonObject d) {
    return bool(d, "isConnected") ? String.valueOf((now() - num(d, "bootTime")) / 60000) : null;
  }

  private static JsonObject managed(JsonObject d) {
    return obj("id", num(d, "id"), "serialNumber", str(d, "serialNumber"), "hostname", str(d, "hostname"),
        "productType", str(d, "productType"), "isConnected", bool(d, "isConnected"),
        "stackAlert", list(arr(d, "members")).stream().anyMatch(m -> !bool(m, "isConnected")),
        "make", str(d, "make"), "function", str(d, "function"), "macAddress", str(d, "macAddress"),
        "ipAddress", str(d, "ipAddress"), "updatedOn", num(d, "updatedOn"));
  }

  private static JsonObject details(JsonObject v, JsonObject d) {
    JsonObject p = STATE.policy(v, num(d, "networkPolicyId"));
    List<JsonObject> path = STATE.folderPath(v.getAsJsonObject("locations"), num(d, "locationId"));
    JsonObject o = managed(d);
    for (String k : new String[]{"softwareVersion", "displayVer", "agentVersion", "adminState", "defaultGateway",
      "primaryDnsServer"}) {
      o.addProperty(k, str(d, k));
    }
    o.addProperty("networkPolicyId", p == null ? null : str(p, "id"));
    o.addProperty("networkPolicyName", p == null ? null : str(p, "name"));
    o.addProperty("locationName", path == null ? null : str(path.get(path.size() - 1), "uniqueName"));
    o.add("locationNames", path == null ? JsonNull.INSTANCE
        : json(path.stream().map(f -> str(f, "name")).collect(Collectors.toList())));
    o.addProperty("systemUpTime", upTime(d));
    o.addProperty("dualBoot", bool(d, "dualBoot"));
    return o;
  }

  /**
   * Copies of the entries whose age fits in the query's time window, newest first. Only the window's
   * length is used and the timestamps are put on the request's clock, which may differ from ours.
   */
  private static List<JsonObject> window(Req r, JsonArray a) {
    long e = r.ql("endTime", r.ql("endtime", now()));
    long length = e - r.ql("startTime", r.ql("starttime", 0));
    return list(a).stream().filter(x -> now() - num(x, "timestamp") <= length).map(x -> {
      JsonObject o = x.deepCopy();
      o.addProperty("timestamp", e - (now() - num(x, "timestamp")));
      return o;
    }).sorted(Comparator.comparingLong((JsonObject x) -> -num(x, "timestamp"))).collect(Collectors.toList());
  }

  private static List<JsonObject> alarms(Req r, JsonObject d, boolean cleared) {
    return window(r, arr(d, "alarms")).stream().filter(a -> bool(a, "cleared") == cleared).collect(Collectors.toList());
  }

  /** [{count, level}] for levels 5 (critical), 4 (major), 3 (minor) and any other level present. */
  private static JsonArray bySeverity(List<JsonObject> alarms) {
    JsonArray a = new JsonArray();
    for (int level = 5; level >= 1; level--) {
      final int lv = level;
      long c = alarms.stream().filter(x -> num(x, "level") == lv).count();
      if (c > 0 || level >= 3) {
        a.add(obj("count", c, "level", level));
      }
    }
    return a;
  }

  /** Client health status from its score: 0 good, 1 fair, 2 poor. */
  private static int health(JsonObject c) {
    long h = num(c, "healthScore");
    return h >= 70 ? 0 : h >= 40 ? 1 : 2;
  }

  private static long poor(List<JsonObject> clients) {
    return clients.stream().filter(c -> health(c) == 2).count();
  }

  private static int score(Req r, JsonObject d) {
    long s = 100 - num(d, "cpu") / 10 - num(d, "memory") / 10 - (100 - num(d, "power")) / 2
        - 5 * poor(list(arr(d, "clients")));
    for (JsonObject a : alarms(r, d, false)) {
      s -= num(a, "level") == 5 ? 15 : num(a, "level") == 4 ? 8 : 3;
    }
    return bool(d, "isConnected") ? (int) Math.max(0, Math.min(100, s)) : -1;
  }

  private static List<JsonObject> wireless(JsonObject d) {
    return list(arr(d, "clients")).stream().filter(c -> !"wired".equals(str(c, "connectionType")))
        .collect(Collectors.toList());
  }

  private static long wifiScore(JsonObject d) {
    List<JsonObject> w = wireless(d);
    return !bool(d, "isConnected") || w.isEmpty() ? -1
        : Math.round(w.stream().mapToLong(c -> num(c, "healthScore")).average().orElse(0));
  }

  private static JsonElement inventory(Req r) {
    if (r.is("GET", "services/inventory/devices/count/filter")) {
      return data(STATE.devices(vhm(r)).stream().filter(d -> !bool(d, "locallyManaged")).count());
    }
    if (r.is("GET", "services/inventory/devices/mobile/all")) {
      Predicate<JsonObject> keep = d -> !(bool(d, "locallyManaged") && "true".equals(r.q("notLocallyManaged")))
          && (r.q("deviceMakes") == null || inList(r.q("deviceMakes"), str(d, "make")))
          && (r.q("functions") == null || inList(r.q("functions"), String.valueOf(function(d))))
          && (r.q("searchString") == null
          || has(d, r.q("searchString"), "hostname", "serialNumber", "macAddress", "ipAddress", "productType"));
      String[] sort = String.valueOf(r.q("page.sort")).split(",");
      Comparator<JsonObject> c = Comparator.comparing((JsonObject d) -> {
        JsonElement e = d.get(sort[0]);
        return e == null ? "" : e.getAsJsonPrimitive().isNumber() ? String.format("%020d", e.getAsLong())
            : e.getAsString().toLowerCase();
      });
      c = sort.length > 1 && sort[1].equalsIgnoreCase("DESC") ? c.reversed() : c;
      return page(r, STATE.devices(vhm(r)).stream().filter(keep).map(StandInServer::managed)
          .sorted(c.thenComparingLong(d -> num(d, "id"))).collect(Collectors.toList()));
    }
    if (r.is("GET", "services/inventory/devices/mobile/(\\d+)")) {
      return data(details(vhm(r), dev(r)));
    }
    if (r.is("GET", "services/inventory/devices/mobile/(\\d+)/details")) {
      JsonObject d = dev(r);
      List<JsonObject> cl = list(arr(d, "clients"));
      JsonObject tiles = obj("OVERVIEW", data(obj("score", score(r, d))),
          "CLIENTS", data(obj("totalClientCount", cl.size(), "poorClientCount", poor(cl))),
          "EVENTS", data(window(r, arr(d, "events")).size()), "ALARMS", data(bySeverity(alarms(r, d, false))));
      if (function(d) == 1) {
        tiles.add("WIRELESS", data(obj("wifiHealthScore", wifiScore(d))));
      }
      return data(obj("deviceId", num(d, "id"), "tilesDataMap", tiles));
    }
    if (r.is("GET", "services/inventory/devices/mobile/(\\d+)/alarms/count-by-severity")) {
      return data(bySeverity(alarms(r, dev(r), false)));
    }
    if (r.is("GET", "services/inventory/devices/mobile/(\\d+)/events/count")) {
      return data(events(r, dev(r)).size());
    }
    if (r.is("GET", "services/inventory/stacks/(\\d+)/members")) {
      JsonObject d = dev(r);
      List<JsonObject> l = new ArrayList<>();
      for (JsonObject m : list(arr(d, "members"))) {
        JsonObject o = obj("id", str(m, "id"), "stackManagementStatus", str(m, "stackManagementStatus"),
            "systemUpTime", bool(m, "isConnected") ? upTime(d) : "0", "isConnected", bool(m, "isConnected"));
        for (String k : new String[]{"serialNumber", "macAddress", "ipAddress", "hostname", "productType",
          "function", "displayVer", "make", "agentVersion", "defaultGateway"}) {
          o.addProperty(k, str(m.has(k) ? m : d, k));
        }
        l.add(o);
      }
      return data(l);
    }
    if (r.is("GET", "services/inventory/devices/(\\d+)/healthStatus")) {
      JsonObject d = dev(r);
      return data(obj("cpuUsage", num(d, "cpu"), "memoryUsage", num(d, "memory"), "powerSupply",
          num(d, "power") >= 100 ? "NORMAL" : "DEGRADED", "connected", bool(d, "isConnected")));
    }
    if (r.path.matches("services/inventory/devices/(\\d+)/gallery")) {
      return gallery(r);
    }
    if (r.is("DELETE", "services/inventory/devices/device")) {
      JsonObject v = vhm(r);
      List<JsonObject> gone = new ArrayList<>();
      List<String> ids = Arrays.asList(String.valueOf(r.q("ids")).split(","));
      for (String id : ids) {
        JsonObject d = STATE.device(v, id);
        if (!list(arr(d, "members")).stream().allMatch(m -> ids.contains(str(m, "id")))) {
          throw new Fail(400, "A stack is removed together with all its members");
        }
        gone.add(STATE.devices(v).stream().filter(x -> x == d || list(arr(x, "members")).contains(d))
            .findFirst().orElse(d));
      }
      gone.forEach(arr(v, "devices")::remove);
      return data(obj("deletedIds", gone.stream().map(d -> num(d, "id")).distinct().collect(Collectors.toList())));
    }
    if (r.is("PUT", "services/inventory/devices/location")) {
      JsonObject v = vhm(r);
      JsonObject b = r.body();
      List<JsonObject> path = STATE.folderPath(v.getAsJsonObject("locations"), num(b, "folderId"));
      if (path == null) {
        throw new Fail(400, "No location " + str(b, "folderId"));
      }
      for (JsonObject x : list(arr(b, "devices"))) {
        JsonObject d = STATE.device(v, str(x, "id"));
        d.addProperty("locationId", num(b, "folderId"));
        STATE.event(d, "Info", "Location set to " + str(path.get(path.size() - 1), "uniqueName") + " by " + user(r));
      }
      return data(obj("folderId", num(b, "folderId")));
    }
    if (r.is("PUT", "services/inventory/extension/config/mobile/(\\d+)")) {
      JsonObject d = dev(r);
      String name = str(r.body(), "hostname").trim();
      if (name.isEmpty()) {
        throw new Fail(400, "Host name must not be empty");
      }
      STATE.event(d, "Info", "Host name changed from " + str(d, "hostname") + " to " + name + " by " + user(r));
      d.addProperty("hostname", name);
      d.addProperty("configPending", true);
      return data(obj("id", num(d, "id"), "hostname", name));
    }
    if (r.is("PUT", "services/inventory/device/utilities/locate/set")) {
      JsonObject d = dev(r);
      d.addProperty("ledMode", r.q("mode"));
      STATE.event(d, "Info", "LED " + r.q("mode") + " " + r.q("color") + " " + r.q("blink") + " by " + user(r));
      return data(obj("deviceId", num(d, "id"), "mode", r.q("mode")));
    }
    if (r.is("GET", "services/inventory/device/onboarding/wip/manually/deviceinfo")) {
      List<JsonObject> l = new ArrayList<>();
      for (String raw : String.valueOf(r.q("sns")).split(",")) {
        String sn = raw.trim();
        JsonObject c = STATE.catalogEntry(sn);
        JsonObject d = STATE.deviceWithSerial(sn);
        l.add(obj("sn", sn, "make", str(d != null ? d : c, "make"),
            "deviceModel", d != null ? str(d, "productType") : str(c, "deviceModel"),
            "multipleOsFlag", bool(c, "multipleOsFlag"),
            "supportedOs", c != null && c.has("supportedOs") ? c.get("supportedOs") : new JsonArray()));
      }
      return data(l);
    }
    if (r.is("POST", "services/inventory/device/onboarding/wip/manually(?:/(wingap|exos|voss))?")) {
      JsonArray sns = arr(r.body(), "sns");
      if (sns.size() == 0) {
        throw new Fail(400, "No serial number given");
      }
      return data(obj("taskKey", STATE.onboard(vhm(r), sns, r.g[0], "true".equals(r.q("isLocallyManaged")))));
    }
    if (r.is("GET", "services/inventory/device/onboarding/wip/data")) {
      JsonObject t = STATE.tasks.get(String.valueOf(r.q("taskKey")));
      if (t == null) {
        throw new Fail(404, "No task " + r.q("taskKey"));
      }
      long polls = num(t, "polls");
      t.addProperty("polls", polls - 1);
      return data(polls > 0 ? obj("status", 1) : obj("status", 0, "onboardingDetail", t.get("onboardingDetail")));
    }
    return null;
  }

  /** A device's gallery: list, rename, delete, multipart upload. */
  private static JsonElement gallery(Req r) {
    r.is(r.method, "services/inventory/devices/(\\d+)/gallery");
    JsonArray gallery = arr(dev(r), "gallery");
    if (r.method.equals("GET")) {
      return data(list(gallery).stream().map(g -> obj("id", str(g, "id"), "title", str(g, "title"),
          "type", str(g, "type"), "thumbnailUrl", "/media/" + str(g, "id") + "/thumbnail",
          "originalUrl", "/media/" + str(g, "id"))).collect(Collectors.toList()));
    }
    if (r.method.equals("PUT")) {
      JsonObject b = r.body();
      JsonObject g = list(gallery).stream().filter(x -> str(x, "id").equals(str(b, "id"))).findFirst()
          .orElseThrow(() -> new Fail(404, "No media " + str(b, "id")));
      if (str(b, "title").trim().isEmpty()) {
        throw new Fail(400, "The title must not be empty");
      }
      g.addProperty("title", str(b, "title").trim());
      return data(g);
    }
    if (r.method.equals("DELETE")) {
      List<String> gone = new ArrayList<>();
      for (JsonObject g : list(gallery)) {
        if (r.q("fileIds") == null || inList(r.q("fileIds"), str(g, "id"))) {
          gallery.remove(g);
          STATE.media.remove(str(g, "id"));
          gone.add(str(g, "id"));
        }
      }
      return data(obj("deleted", gone));
    }
    List<JsonObject> added = new ArrayList<>();
    String bound = "--" + String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"))
        .replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
    for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(bound))) {
      int i = part.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
      if (name.find()) {
        Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part.substring(0, i));
        String t = type.find() ? type.group(1) : "image/jpeg";
        String id = String.valueOf(STATE.nextId++);
        STATE.media.put(id, part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject g = obj("id", id, "title", name.group(1), "type", t.startsWith("video") ? "VIDEO" : "IMAGE",
            "contentType", t, "timestamp", now());
        gallery.add(g);
        added.add(g);
      }
    }
    if (added.isEmpty()) {
      throw new Fail(400, "No file in the upload");
    }
    return data(added);
  }

  // ---------------------------------------------------------------- monitoring

  private static List<JsonObject> events(Req r, JsonObject d) {
    return window(r, arr(d, "events")).stream()
        .filter(e -> r.q("severity") == null || inList(r.q("severity"), str(e, "severity")))
        .filter(e -> r.q("description") == null || has(e, r.q("description"), "description"))
        .collect(Collectors.toList());
  }

  private static final List<String> NOT_CLIENT_FILTERS = List.of("isInternal", "page.page", "page.size", "deviceId",
      "startTime", "endTime", "ownerId", "ownerIds");

  /** The device's clients matching searchString, clientHealthStatus and any raw filter on a client field. */
  private static List<JsonObject> clients(Req r, JsonObject d) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonObject c : list(arr(d, "clients"))) {
      JsonObject o = c.deepCopy();
      o.addProperty("clientHealthStatus", health(c));
      o.addProperty("deviceId", num(d, "id"));
      boolean keep = r.q("searchString") == null || has(o, r.q("searchString"), "mac", "hostName", "ip", "user", "ssid", "os");
      for (Map.Entry<String, String> f : r.q.entrySet()) {
        if (!NOT_CLIENT_FILTERS.contains(f.getKey()) && o.has(f.getKey())) {
          keep &= inList(f.getValue(), str(o, f.getKey()));
        }
      }
      if (keep) {
        l.add(o);
      }
    }
    return l;
  }

  /** The port names of device d; a stack's are its members' ports, "unit:port". */
  private static List<String> ports(JsonObject d, String prefix) {
    List<String> l = new ArrayList<>();
    List<JsonObject> members = list(arr(d, "members"));
    for (JsonObject m : members) {
      l.addAll(ports(m, (members.indexOf(m) + 1) + ":"));
    }
    for (int i = 1; i <= num(d, "ports"); i++) {
      l.add(prefix + i);
    }
    return l;
  }

  /** Per-port traffic: the usage of the clients on each port of device d. */
  private static JsonArray usage(JsonObject d, List<String> names) {
    JsonArray a = new JsonArray();
    for (String n : names) {
      long bytes = list(arr(d, "clients")).stream().filter(c -> n.equals(str(c, "port"))).mapToLong(c -> num(c, "usage")).sum();
      a.add(obj("ifName", n, "rxBytes", bytes * 3 / 5, "txBytes", bytes * 2 / 5, "status", bytes > 0 ? "up" : "down"));
    }
    return a;
  }

  private static JsonElement monitor(Req r) {
    if (r.is("GET", "services/monitoring/entity/device/(\\d+)/realtime")) {
      JsonObject d = dev(r);
      boolean up = bool(d, "isConnected");
      return data(obj("cpu", up ? num(d, "cpu") : 0, "memory", up ? num(d, "memory") : 0));
    }
    if (r.is("GET", "services/monitoring/network360/device/-1/deviceHardwareScore")) {
      JsonObject d = dev(r);
      long hw = 100 - (num(d, "cpu") + num(d, "memory")) / 4 - (100 - num(d, "power")) / 2;
      return data(obj("overAllHardwareScore", bool(d, "isConnected") ? hw : -1, "avgCpuUsagePercentage",
          num(d, "cpu"), "avgMemUsagePercentage", num(d, "memory"), "adequatePowerPercentage", num(d, "power")));
    }
    if (r.is("GET", "services/monitoring/network360/device/-1/realtime/availability")) {
      int up = bool(dev(r), "isConnected") ? 1 : 0;
      return data(obj("score", 100 * up, "connectedDeviceCount", up, "disconnectedDeviceCount", 1 - up));
    }
    if (r.is("GET", "services/monitoring/network360/device/-1/realtime/deviceConfigFirmware")) {
      JsonObject d = dev(r);
      int updated = bool(d, "configPending") ? 0 : 1;
      int current = str(d, "softwareVersion").equals(str(d, "latestVersion")) ? 1 : 0;
      return data(obj("score", (updated + current) * 50, "configuration", obj("updated", updated, "pending", 1 - updated),
          "firmware", obj("current", current, "older", 1 - current)));
    }
    if (r.is("GET", "services/monitoring/alarms/viewer/(\\d+)/overview")) {
      return data(data(bySeverity(alarms(r, dev(r), false))));
    }
    if (r.is("GET", "services/monitoring/alarms/viewer/(\\d+)/(list|clearlist)")) {
      return page(r, alarms(r, dev(r), r.g[1].equals("clearlist")));
    }
    if (r.is("PUT", "services/monitoring/alarms/viewer/clear")) {
      List<String> ids = new ArrayList<>();
      for (JsonObject x : list(r.json().getAsJsonArray())) {
        ids.add(str(x, "id").trim());
      }
      List<String> cleared = new ArrayList<>();
      for (JsonObject d : STATE.devices(vhm(r))) {
        for (JsonObject a : list(arr(d, "alarms"))) {
          if (ids.contains(str(a, "id")) && !bool(a, "cleared")) {
            a.addProperty("cleared", true);
            a.addProperty("clearedBy", r.q("user"));
            a.addProperty("clearedTime", now());
            cleared.add(str(a, "id"));
          }
        }
      }
      return data(obj("clearedIds", cleared));
    }
    if (r.is("GET", "services/monitoring/events/viewer/(\\d+)/list")) {
      JsonObject p = page(r, events(r, dev(r)));
      return data(obj("content", p.get("data"), "totalElements", num(p.getAsJsonObject("pagination"), "totalCount")));
    }
    if (r.is("GET", "services/monitoring/topology/clienttrail/(.+)")) {
      JsonObject d = STATE.devices(vhm(r)).stream().filter(x -> str(x, "macAddress").equalsIgnoreCase(r.g[0]))
          .findFirst().orElseThrow(() -> new Fail(404, "No device with MAC " + r.g[0]));
      JsonArray nodes = new JsonArray();
      JsonArray links = new JsonArray();
      for (JsonObject u : bool(d, "isConnected") ? list(arr(d, "uplinks")) : List.<JsonObject>of()) {
        if (nodes.size() == 0) {
          nodes.add(obj("id", str(d, "macAddress"), "name", str(d, "hostname"), "type", str(d, "function")));
        }
        nodes.add(obj("id", str(u, "name"), "name", str(u, "name"), "type", str(u, "type")));
        links.add(obj("from", str(d, "macAddress"), "to", str(u, "name"), "port", str(u, "port")));
      }
      return data(obj("nodes", nodes, "links", links));
    }
    if (r.is("POST", "services/monitoring/entity/cliwindow/(\\d+)/execute")) {
      JsonObject d = dev(r);
      JsonArray msgs = new JsonArray();
      for (String cli : str(r.body(), "cli").split("\n")) {
        if (bool(d, "isConnected") && !cli.trim().isEmpty()) {
          msgs.add(obj("cli", cli, "msg", cli(d, cli.trim().toLowerCase())));
        }
      }
      return data(obj("msgs", msgs));
    }
    if (r.is("DELETE", "services/monitoring/entity/client/(.+)/byMac")) {
      for (JsonObject d : STATE.devices(vhm(r))) {
        for (JsonObject c : list(arr(d, "clients"))) {
          if (str(c, "mac").equalsIgnoreCase(r.g[0])) {
            arr(d, "clients").remove(c);
            STATE.event(d, "Info", "Client " + str(c, "mac") + " disconnected by " + user(r));
            return data(obj("mac", str(c, "mac")));
          }
        }
      }
      throw new Fail(404, "No client " + r.g[0]);
    }
    if (r.is("GET", "services/monitor/device/client/(clientList|totalClientDetails|overview)")) {
      List<JsonObject> l = clients(r, dev(r));
      return r.g[0].equals("clientList") ? page(r, l) : data(obj("totalClientCount", l.size(),
          "poorClientCount", poor(l), "wirelessClientCount", l.stream()
              .filter(c -> !"wired".equals(str(c, "connectionType"))).count()));
    }
    if (r.is("GET", "services/monitor/device/wired/portlist")) {
      JsonObject d = dev(r);
      JsonObject stack = STATE.devices(vhm(r)).stream().filter(x -> list(arr(x, "members")).contains(d))
          .findFirst().orElse(null);
      String prefix = stack == null ? "" : (list(arr(stack, "members")).indexOf(d) + 1) + ":";
      return data(obj("portList", usage(stack == null ? d : stack, ports(d, prefix))));
    }
    if (r.is("GET", "services/monitor/device/wired/usageoverview")) {
      JsonObject d = dev(r);
      String names = r.q("ifNames");
      return data(obj("ports", usage(d, names == null || names.isEmpty() ? ports(d, "") : Arrays.asList(names.split(",")))));
    }
    if (r.is("GET", "services/monitor/device/wired/stacks/(\\d+)/usageoverview")) {
      JsonObject d = dev(r);
      JsonObject o = new JsonObject();
      List<JsonObject> members = list(arr(d, "members"));
      for (JsonObject m : members) {
        o.add(str(m, "id"), obj("ports", usage(d, ports(m, (members.indexOf(m) + 1) + ":"))));
      }
      return data(o);
    }
    if (r.is("GET", "services/monitor/device/wireless/(overview|detail)")
        || r.is("GET", "services/monitoring/network360/wifi/-1/(channelUtilization|healthScore|snr)")) {
      JsonObject d = dev(r);
      List<JsonObject> w = wireless(d);
      JsonArray radios = new JsonArray();
      JsonObject util = new JsonObject();
      for (JsonObject radio : list(arr(d, "radios"))) {
        List<JsonObject> on = w.stream().filter(c -> str(radio, "band").equals(str(c, "band"))).collect(Collectors.toList());
        JsonObject o = radio.deepCopy();
        o.addProperty("clientCount", on.size());
        o.addProperty("usage", on.stream().mapToLong(c -> num(c, "usage")).sum());
        o.addProperty("avgSnr", Math.round(on.stream().mapToLong(c -> num(c, "snr")).average().orElse(0)));
        radios.add(o);
        util.add(str(radio, "band"), obj("channel", num(radio, "channel"), "utilization", num(radio, "utilization")));
      }
      return data(r.g[0].equals("channelUtilization") ? obj("channelUtilization", util)
          : r.g[0].equals("healthScore") ? obj("wifiHealthScore", wifiScore(d), "clientCount", w.size(), "poorClientCount", poor(w))
          : obj("clientCount", w.size(), "radios", radios));
    }
    return null;
  }

  /** The device's answer to one CLI command, from its state. */
  private static String cli(JsonObject d, String c) {
    if (c.startsWith("show version")) {
      return str(d, "make") + " " + str(d, "productType") + "\nSoftware: " + str(d, "softwareVersion")
          + "\nSerial: " + str(d, "serialNumber") + "\nUptime: " + upTime(d) + " min";
    }
    if (c.startsWith("show ip")) {
      return "IP " + str(d, "ipAddress") + "\nGateway " + str(d, "defaultGateway") + "\nDNS " + str(d, "primaryDnsServer");
    }
    if (c.startsWith("show station") || c.startsWith("show client")) {
      return list(arr(d, "clients")).stream().map(x -> str(x, "mac") + "  " + str(x, "ip") + "  " + str(x, "hostName"))
          .collect(Collectors.joining("\n", "MAC  IP  Host name\n", ""));
    }
    if (c.startsWith("show cpu")) {
      return "CPU " + num(d, "cpu") + "%\nMemory " + num(d, "memory") + "%";
    }
    return "ERROR: Unknown command '" + c + "'";
  }

  // ---------------------------------------------------------------- banner, pictures, media

  private static JsonElement files(Req r) {
    if (r.is("GET", "communications/banner/banner.svg")) {
      return r.bytes("image/svg+xml", ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"360\" height=\"48\">"
          + "<rect width=\"360\" height=\"48\" fill=\"#1f3a5f\"/><text x=\"12\" y=\"30\" font-size=\"14\" fill=\"#fff\">"
          + str(STATE.seed, "banner").replace("&", "&amp;").replace("<", "&lt;") + "</text></svg>")
          .getBytes(StandardCharsets.UTF_8));
    }
    if (r.is("GET", "static/[^/]+/resources/images/product/(?:[a-z]+/)?([^/]+)\\.png")) {
      return r.bytes("image/png", png(r.g[0], r.g[0].equals("generic-stack") ? 3 : 1));
    }
    if (r.is("GET", "media/(\\d+)(/thumbnail)?")) {
      JsonObject g = STATE.mediaItem(r.g[0]);
      if (g == null) {
        throw new Fail(404, "No media " + r.g[0]);
      }
      byte[] b = STATE.media.get(r.g[0]);
      return b == null || (r.g[1] != null && "VIDEO".equals(str(g, "type"))) ? r.bytes("image/png", png(str(g, "title"), 1))
          : r.bytes(str(g, "contentType"), b);
    }
    return null;
  }
}
