// Small working replacement of the vendor's account/device/push/cloud API, for this machine only.
// Store: the in-memory state (accounts, devices, shares, push settings, cloud plans/orders/events) and the seed loader.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;

/**
 * All state lives in these maps only for the life of the process and is gone when it stops, while
 * the vendor's service keeps accounts, devices and orders between runs; each start begins again
 * from seed.json, or from nothing if that file is missing.
 */
final class Store {
    static final class Account {
        String email, password, alias = "", phone = "", photo, prvt = "", payment = "2";
        int cloudId;
    }
    static final class Device {
        String id, productID = "x", modelID = "300", owner, key, cmdIP = "127.0.0.1", cmdDomain = "localhost";
        int cloudSwitch = 1, planId;
        long due;
        boolean planActive() { return planId != 0 && due > System.currentTimeMillis(); }
    }
    /** One user's access to one device: the owner's ("admin") or a share. */
    static final class Link {
        String auth, alias = "", order = "", period = "", time = "", day = "", timezone = "", shareAlias = "";
    }
    static final class Push {
        String tone = "", notifyEn = "1", emailEn = "0", smsEn = "0", wxEn = "0", pushSms = "", pushEn = "1";
        final List<String[]> emails = new ArrayList<>(); // {email, enable}
    }
    static final class Code { String code; long until; boolean checked; }
    static final class Order {
        int id, planId, priceId, autoPay, payment;
        String email, planName, priceName, amount, status;
        long created;
        final List<Integer> items = new ArrayList<>();
    }
    static final class Item { int id, orderId; String device; boolean used; }
    static final class Event {
        int id, isVideo, isAnswer;
        String deviceID, itemEvent, itemName, alarmType, itemID = "1", timeZone = "+00:00", dst = "0";
        long ts;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Map<String, Link>> links = new HashMap<>(); // email -> gid -> link
    final Map<String, String> sessions = new HashMap<>();         // token -> email
    final Map<String, Code> codes = new HashMap<>();              // email -> sign-up / reset code
    final Map<String, String> mailCodes = new HashMap<>();        // user|gid|mail -> code
    final Deque<String> captchas = new ArrayDeque<>();
    final Map<String, Push> push = new HashMap<>();               // email|gid -> settings
    final Map<String, JsonObject> subs = new HashMap<>();         // udid -> push subscription
    final Set<String> readAlarms = new HashSet<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Item> items = new HashMap<>();
    final Map<Integer, Event> events = new TreeMap<>();
    JsonArray plans = new JsonArray(), prices = new JsonArray();
    JsonObject firmware = new JsonObject(), brochure = new JsonObject();
    final SecureRandom rnd = new SecureRandom();
    int nextId = 1000;

    static void say(String s) { System.out.println("[stub api] " + s); }
    /**
     * No mail is sent here: the text, such as a sign-up or reset code, is only printed to standard
     * output, whereas the vendor's service delivers it to the address.
     */
    static void mail(String to, String text) { say("mail to " + to + ": " + text); }
    static String em(String e) { return e == null ? null : e.trim().toLowerCase(Locale.ROOT); }

    String digits(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(rnd.nextInt(10)); return b.toString(); }
    String token() { return Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE); }
    String secret(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }

    Account acc(String email) { return accounts.get(em(email)); }
    String who(String token) { return token == null ? null : sessions.get(token); }
    String login(String email) { String t = token(); sessions.put(t, em(email)); return t; }
    void logoutAll(String email) { sessions.values().removeIf(e -> e.equals(em(email))); }

    Map<String, Link> linksOf(String email) { return links.computeIfAbsent(em(email), k -> new LinkedHashMap<>()); }
    Link link(String email, String gid) { return linksOf(email).get(gid); }
    /** Users (other than the owner) a device is shared with. */
    List<String> sharedWith(String gid) {
        List<String> r = new ArrayList<>();
        Device d = devices.get(gid);
        links.forEach((e, m) -> { if (m.containsKey(gid) && d != null && !e.equals(d.owner)) r.add(e); });
        return r;
    }
    /** Makes email the owner of gid; a device bound to someone else is taken over and its shares end. */
    Device bind(String email, String gid, String auth, String timezone) {
        Device d = devices.computeIfAbsent(gid, k -> { Device n = new Device(); n.id = k; return n; });
        String alias = "";
        if (d.owner != null && !d.owner.equals(em(email))) unbind(gid);
        else if (link(email, gid) != null) alias = link(email, gid).alias;
        d.owner = em(email);
        int i = auth.indexOf(':');
        d.key = i < 0 ? null : auth.substring(i + 1);
        Link l = new Link();
        l.auth = "admin"; l.alias = alias; l.timezone = timezone == null ? "" : timezone;
        Link old = link(email, gid);
        l.order = old != null ? old.order : String.valueOf(linksOf(email).size() + 1);
        linksOf(email).put(gid, l);
        return d;
    }
    void unbind(String gid) {
        links.values().forEach(m -> m.remove(gid));
        push.keySet().removeIf(k -> k.endsWith("|" + gid));
        Device d = devices.get(gid);
        if (d != null) d.owner = null;
    }
    Push push(String email, String gid) { return push.computeIfAbsent(em(email) + "|" + gid, k -> new Push()); }

    JsonObject price(int id) {
        for (JsonElement p : prices) if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        return null;
    }
    String planName(int id) {
        for (JsonElement p : plans) if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject().get("name").getAsString();
        return null;
    }

    /** Loads accounts, devices, plans, firmware, brochure and alarm events from seed.json. */
    void load(Path seed) throws java.io.IOException {
        if (seed == null || !Files.exists(seed)) return;
        JsonObject j = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : j.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.email = em(o.get("email").getAsString());
            a.password = o.get("password").getAsString();
            a.alias = opt(o, "alias", "");
            a.prvt = opt(o, "prvt", "");
            a.payment = opt(o, "paymentMethod", "2");
            a.cloudId = ++nextId;
            accounts.put(a.email, a);
            if (!o.has("devices")) continue;
            for (JsonElement de : o.getAsJsonArray("devices")) {
                JsonObject dv = de.getAsJsonObject();
                String gid = dv.get("deviceID").getAsString();
                Device d = bind(a.email, gid, "admin", opt(dv, "timezone", ""));
                link(a.email, gid).alias = opt(dv, "alias", "");
                if (dv.has("planId")) { d.planId = dv.get("planId").getAsInt(); d.due = now + dv.get("planDays").getAsLong() * 86_400_000L; }
            }
        }
        if (j.has("plans")) plans = j.getAsJsonArray("plans");
        if (j.has("prices")) prices = j.getAsJsonArray("prices");
        if (j.has("firmware")) firmware = j.getAsJsonObject("firmware");
        if (j.has("brochure")) brochure = j.getAsJsonObject("brochure");
        if (j.has("events")) for (JsonElement e : j.getAsJsonArray("events")) {
            JsonObject o = e.getAsJsonObject();
            Event v = new Event();
            v.id = ++nextId;
            v.deviceID = o.get("deviceID").getAsString();
            v.itemEvent = opt(o, "itemEvent", "");
            v.itemName = opt(o, "itemName", "");
            v.alarmType = opt(o, "alarmType", "");
            v.isVideo = o.has("video") ? o.get("video").getAsInt() : 0;
            v.ts = now / 1000 - o.get("secondsAgo").getAsLong();
            events.put(v.id, v);
        }
    }
    static String opt(JsonObject o, String k, String def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }
}
