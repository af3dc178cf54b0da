/*
 * Stand-in (with StandInServer) for the cloud network-management server the app is the client of,
 * which cannot be had here. This class is its state: accounts and sign-in sessions, VHMs with
 * their location tree, network policies and devices (stack members, clients, alarms, events,
 * gallery), onboarding tasks and uploaded media. It is seeded from a JSON data file
 * (stubs/server/seed.json) and changed by what the app sends; StandInServer computes every answer
 * from it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class State {

  /** An answer other than 2xx: {"error":{"message":...}} with this status. */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    Fail(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  /** One signed-in client: its account, the VHM it works in and its cookie token. */
  static final class Session {
    JsonObject acct;
    long owner;
    boolean mfaPending;
    boolean active = true;
    String token;
    String csrf;
    String loginHost;
  }

  final Map<String, Session> sessions = new HashMap<>();
  Session last;
  JsonObject seed;
  List<JsonObject> accounts;
  List<JsonObject> vhms;
  List<JsonObject> catalog;
  final Map<String, JsonObject> tasks = new HashMap<>();
  final Map<String, byte[]> media = new HashMap<>();
  final Set<String> usedRecoveryCodes = new HashSet<>();
  long nextId;
  private final SecureRandom random = new SecureRandom();

  void load(Path file) throws IOException {
    seed = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    sessions.clear();
    last = null;
    tasks.clear();
    media.clear();
    usedRecoveryCodes.clear();
    nextId = 100000;
    accounts = list(arr(seed, "accounts"));
    vhms = list(arr(seed, "vhms"));
    catalog = list(arr(seed, "catalog"));
    for (JsonObject v : vhms) {
      name(v.getAsJsonObject("locations"), null);
      for (JsonObject d : list(arr(v, "devices"))) {
        prepare(d);
      }
    }
  }

  /** Fills the folder's uniqueName (its path) and makes every folders list present. */
  private void name(JsonObject f, String parent) {
    String path = parent == null ? str(f, "name") : parent + "/" + str(f, "name");
    if (!f.has("uniqueName")) {
      f.addProperty("uniqueName", path);
    }
    for (JsonObject c : list(arr(f, "folders"))) {
      name(c, path);
    }
  }

  /** Turns the seed's relative times into epoch ms and fills defaults. */
  void prepare(JsonObject d) {
    long now = now();
    def(d, "adminState", "Managed");
    def(d, "agentVersion", "N/A");
    def(d, "dualBoot", false);
    def(d, "cpu", 20);
    def(d, "memory", 40);
    def(d, "power", 100);
    def(d, "displayVer", str(d, "softwareVersion"));
    def(d, "latestVersion", str(d, "softwareVersion"));
    def(d, "networkPolicyId", 0);
    def(d, "locationId", 0);
    d.addProperty("updatedOn", now - num(d, "updatedMinAgo") * 60000);
    d.addProperty("bootTime", now - (d.has("upMinutes") ? num(d, "upMinutes") : 1440) * 60000);
    for (String k : new String[]{"clients", "alarms", "events", "gallery"}) {
      for (JsonObject x : list(arr(d, k))) {
        x.addProperty("timestamp", now - num(x, "minAgo") * 60000);
        x.remove("minAgo");
        if (!"clients".equals(k)) {
          def(x, "id", String.valueOf(nextId++));
        }
      }
    }
    for (JsonObject m : list(arr(d, "members"))) {
      def(m, "isConnected", true);
    }
  }

  // ---------------------------------------------------------------- sessions

  Session login(String user, String password, String host) {
    for (JsonObject a : accounts) {
      if (str(a, "email").equalsIgnoreCase(user.trim()) && str(a, "password").equals(password)) {
        Session s = new Session();
        s.acct = a;
        s.owner = num(a, "ownerId");
        s.mfaPending = bool(a, "mfa");
        s.loginHost = host;
        s.csrf = hex();
        newToken(s);
        last = s;
        return s;
      }
    }
    return null;
  }

  /** Gives the session a new cookie token whose first 7 characters differ from the old one. */
  void newToken(Session s) {
    String old = s.token;
    do {
      s.token = hex();
    } while (old != null && s.token.startsWith(old.substring(0, 7)));
    sessions.put(s.token, s);
  }

  /** The session named by the cookie, else by a sign-in ticket, else the one signed in last. */
  Session find(String cookie, String ticket) {
    for (String t : new String[]{cookie, ticket}) {
      Session s = t == null ? null : sessions.get(t);
      if (s != null && s.active) {
        return s;
      }
    }
    return last != null && last.active ? last : null;
  }

  void logout(Session s) {
    s.active = false;
    sessions.values().removeIf(x -> x == s);
    if (last == s) {
      last = null;
    }
  }

  String hex() {
    byte[] b = new byte[16];
    random.nextBytes(b);
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x", x));
    }
    return sb.toString();
  }

  // ---------------------------------------------------------------- look-ups

  JsonObject vhm(long owner) {
    for (JsonObject v : vhms) {
      if (num(v, "ownerId") == owner) {
        return v;
      }
    }
    throw new Fail(404, "No VHM " + owner);
  }

  List<JsonObject> devices(JsonObject v) {
    return list(arr(v, "devices"));
  }

  /** A device of the VHM, or a stack member of one of its devices. */
  JsonObject device(JsonObject v, String id) {
    for (JsonObject d : devices(v)) {
      if (str(d, "id").equals(id.trim())) {
        return d;
      }
      for (JsonObject m : list(arr(d, "members"))) {
        if (str(m, "id").equals(id.trim())) {
          return m;
        }
      }
    }
    throw new Fail(404, "No device " + id);
  }

  JsonObject policy(JsonObject v, long id) {
    for (JsonObject p : list(arr(v, "policies"))) {
      if (num(p, "id") == id) {
        return p;
      }
    }
    return null;
  }

  /** Names from the root down to the folder with this id, or null. */
  List<JsonObject> folderPath(JsonObject f, long id) {
    if (num(f, "id") == id) {
      List<JsonObject> l = new ArrayList<>();
      l.add(f);
      return l;
    }
    for (JsonObject c : list(arr(f, "folders"))) {
      List<JsonObject> l = folderPath(c, id);
      if (l != null) {
        l.add(0, f);
        return l;
      }
    }
    return null;
  }

  JsonObject catalogEntry(String serial) {
    for (JsonObject c : catalog) {
      if (str(c, "serialNumber").equalsIgnoreCase(serial)) {
        return c;
      }
    }
    return null;
  }

  JsonObject deviceWithSerial(String serial) {
    for (JsonObject v : vhms) {
      for (JsonObject d : devices(v)) {
        if (str(d, "serialNumber").equalsIgnoreCase(serial)) {
          return d;
        }
      }
    }
    return null;
  }

  /** The gallery item with this id in any VHM, or null. */
  JsonObject mediaItem(String id) {
    for (JsonObject v : vhms) {
      for (JsonObject d : devices(v)) {
        for (JsonObject g : list(arr(d, "gallery"))) {
          if (str(g, "id").equals(id)) {
            return g;
          }
        }
      }
    }
    return null;
  }

  void event(JsonObject d, String severity, String text) {
    arr(d, "events").add(obj("id", String.valueOf(nextId++), "severity", severity, "description", text,
        "timestamp", now()));
    d.addProperty("updatedOn", now());
  }

  // ---------------------------------------------------------------- onboarding

  /** Onboards the serials into the VHM and keeps the result as a task; returns its key. */
  String onboard(JsonObject v, JsonArray serials, String kind, boolean locallyManaged) {
    JsonArray ok = new JsonArray();
    JsonArray failed = new JsonArray();
    for (JsonElement e : serials) {
      String sn = e.getAsString().trim();
      JsonObject c = catalogEntry(sn);
      if (deviceWithSerial(sn) != null) {
        failed.add(obj("sn", sn, "errCode", 10, "errMsg", "Device already onboarded"));
      } else if (c == null) {
        failed.add(obj("sn", sn, "errCode", 4, "errMsg", "Serial number not found"));
      } else {
        JsonObject d = c.deepCopy();
        d.remove("multipleOsFlag");
        d.remove("supportedOs");
        String make = kind == null ? (str(c, "make").isEmpty() ? "Aerohive" : str(c, "make"))
            : kind.equals("wingap") ? "WiNG" : kind.toUpperCase();
        d.addProperty("id", nextId++);
        d.addProperty("make", make);
        d.addProperty("productType", str(c, "deviceModel"));
        d.addProperty("locallyManaged", locallyManaged);
        def(d, "isConnected", true);
        def(d, "hostname", str(c, "deviceModel").split("[_-]")[0] + "-"
            + str(c, "macAddress").replace(":", "").substring(6));
        for (JsonObject m : list(arr(d, "members"))) {
          m.addProperty("id", nextId++);
        }
        prepare(d);
        event(d, "Info", "Device onboarded");
        arr(v, "devices").add(d);
        ok.add(obj("deviceId", str(d, "id"), "hostName", str(d, "hostname"), "deviceModel",
            str(d, "productType"), "serialNumber", sn, "deviceType", str(d, "function")));
      }
    }
    String key = hex();
    tasks.put(key, obj("polls", num(seed, "onboardPolls"), "ownerId", num(v, "ownerId"),
        "onboardingDetail", obj("successCount", ok.size(), "failCount", failed.size(),
            "successDetail", ok, "failDetail", failed)));
    return key;
  }

  // ---------------------------------------------------------------- pictures

  /** A PNG picture of a device front (or three units for a stack), coloured by the key. */
  static byte[] png(String key, int units) {
    int w = 160;
    int h = 120;
    int colour = 0x3a5f8a ^ (key.hashCode() & 0x3f3f3f);
    ByteArrayOutputStream raw = new ByteArrayOutputStream();
    for (int y = 0; y < h; y++) {
      raw.write(0);
      for (int x = 0; x < w; x++) {
        int c = 0xffffff;
        for (int u = 0; u < units; u++) {
          int top = units == 1 ? 45 : 15 + u * 32;
          if (y >= top && y < top + 26 && x >= 10 && x < 150) {
            boolean port = x >= 16 && x < 136 && (x - 16) % 10 < 6 && y >= top + 8 && y < top + 18;
            c = port ? 0x202020 : colour;
          }
        }
        raw.write(c >> 16);
        raw.write(c >> 8 & 255);
        raw.write(c & 255);
      }
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
      chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
          .put((byte) 0).put((byte) 0).put((byte) 0).array());
      ByteArrayOutputStream z = new ByteArrayOutputStream();
      try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
        d.write(raw.toByteArray());
      }
      chunk(out, "IDAT", z.toByteArray());
      chunk(out, "IEND", new byte[0]);
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
    byte[] t = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32();
    crc.update(t);
    crc.update(data);
    out.write(ByteBuffer.allocate(4).putInt(data.length).array());
    out.write(t);
    out.write(data);
    out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
  }

  // ---------------------------------------------------------------- JSON helpers

  static long now() {
    return System.currentTimeMillis();
  }

  static String str(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  static long num(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? 0 : e.getAsLong();
  }

  static boolean bool(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e != null && !e.isJsonNull() && e.getAsBoolean();
  }

  /** The array under k, created empty when absent. */
  static JsonArray arr(JsonObject o, String k) {
    JsonElement e = o.get(k);
    if (e == null || !e.isJsonArray()) {
      JsonArray a = new JsonArray();
      o.add(k, a);
      return a;
    }
    return e.getAsJsonArray();
  }

  static List<JsonObject> list(JsonArray a) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : a) {
      l.add(e.getAsJsonObject());
    }
    return l;
  }

  static void def(JsonObject o, String k, Object v) {
    if (!o.has(k) || o.get(k).isJsonNull()) {
      o.add(k, json(v));
    }
  }

  static JsonElement json(Object v) {
    if (v == null) {
      return JsonNull.INSTANCE;
    }
    if (v instanceof JsonElement) {
      return (JsonElement) v;
    }
    if (v instanceof Number) {
      return new JsonPrimitive((Number) v);
    }
    if (v instanceof Boolean) {
      return new JsonPrimitive((Boolean) v);
    }
    if (v instanceof List) {
      JsonArray a = new JsonArray();
      for (Object x : (List<?>) v) {
        a.add(json(x));
      }
      return a;
    }
    return new JsonPrimitive(String.valueOf(v));
  }

  /** A JSON object from alternating keys and values. */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) {
      o.add((String) kv[i], json(kv[i + 1]));
    }
    return o;
  }
}
