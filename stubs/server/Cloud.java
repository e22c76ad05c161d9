// Small working replacement of the vendor's account/device/push/cloud API, for this machine only.
// Cloud: the cloud-storage paths (CloudAPIURL.kt and APIURL.Cloud_*): login, alarm events and clips, plans and prices,
// cloud devices and their recording switch, orders and plan activation. Payment is a stand-in: orders stay unpaid.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.ApiServer.Reply;
import stubs.server.ApiServer.Req;
import stubs.server.Store.*;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static stubs.server.ApiServer.*;

final class Cloud {
    private final Store s;

    Cloud(ApiServer srv) { this.s = srv.store; }

    Reply handle(Req q) {
        if (q.path.startsWith("/pay/")) return payPage(q.seg[2]);
        if (q.path.startsWith("/clips/")) return clip(q.seg[2]);
        JsonObject b = q.json();
        switch (q.path) {
            case "/login": {
                Account a = s.acc(str(b, "email"));
                if (a == null || a.password == null || !a.password.equals(str(b, "password"))) return json(401, map("isLogin", false, "status", 401));
                return json(200, map("isLogin", true, "token", s.login(a.email), "user", map("email", a.email, "id", a.cloudId,
                        "group_id", 1, "role_id", 2, "group_name", "user", "payment_method", a.payment)));
            }
            case "/plan/list": {
                int page = Math.max(1, num(b, "pageNumber", 1)), size = Math.max(1, num(b, "pageSize", 10));
                List<JsonElement> rows = s.plans.asList();
                int from = Math.min(rows.size(), (page - 1) * size);
                return json(200, map("status", 200, "total", rows.size(), "rows", rows.subList(from, Math.min(rows.size(), from + size))));
            }
            case "/plan/price": {
                JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
                int plan = num(d, "bs_service_plan_id", -1);
                JsonArray out = new JsonArray();
                for (JsonElement p : s.prices) if (p.getAsJsonObject().get("bs_service_plan_id").getAsInt() == plan) out.add(p);
                return json(200, out);
            }
        }
        String user = s.who(str(b, "token"));
        if (user == null) return json(401, map("status", 401, "msg", "invalid token"));
        switch (q.path) {
            case "/logout": s.sessions.remove(str(b, "token")); return ok();
            case "/device/cloud/list": return deviceList(user);
            case "/alerm/cloud/switch": {
                int on = num(b, "cloud_switch", 0);
                for (JsonElement e : b.getAsJsonArray("device_ids")) {
                    Device d = s.devices.get(e.getAsString());
                    if (d != null && user.equals(d.owner)) d.cloudSwitch = on;
                }
                return ok();
            }
            case "/alerm/event/list": return events(q, user, b);
            case "/alerm/flowPageList": return flowPage(q, user, b);
            case "/alerm/set/info": {
                int n = 0;
                for (Event v : s.events.values())
                    if (v.deviceID.equals(str(b, "device_id")) && String.valueOf(v.ts).equals(str(b, "timeStamp"))
                            && (str(b, "itemEvent") == null || v.itemEvent.equals(str(b, "itemEvent")))) { v.isAnswer = 1; n++; }
                return json(200, map("status", 200, "msg", "ok", "count", n));
            }
            case "/alerm/del": {
                for (int id : ints(b.get("alarm_ids"))) {
                    Event v = s.events.get(id);
                    if (v != null && s.link(user, v.deviceID) != null) s.events.remove(id);
                }
                return ok();
            }
            case "/postPay": return newOrder(q, user, b.getAsJsonObject("order"));
            case "/postPay/paypal/return": {
                Order o = s.orders.get(num(b, "order_id", -1));
                if (o == null || !o.email.equals(user)) return json(404, map("status", 404, "msg", "no such order"));
                Store.say("payment return for order " + o.id + " (" + str(b, "transaction_id") + "): not verified, stays unpaid");
                return json(200, map("status", 402, "msg", "payment not received: the order stays unpaid", "order_status", o.status));
            }
            case "/postPay/paypal/billingplan": {
                Order o = s.orders.get(num(b, "order_id", -1));
                if (o == null || !o.email.equals(user)) return json(404, map("status", 404, "msg", "no such order"));
                if (num(b, "auto_pay", 0) == 0) { o.autoPay = 0; return ok(); }
                return json(200, map("status", 200, "approval_url", q.base() + "/pay/" + o.id)); // not approved: auto_pay stays
            }
            case "/order/app/list": {
                List<Object> list = new ArrayList<>();
                for (Order o : s.orders.values()) if (o.email.equals(user)) list.add(0, order(o));
                int from = Math.min(list.size(), Math.max(0, num(b, "cursor", 0))), size = Math.max(1, num(b, "size", 100));
                return json(200, map("status", 200, "total", list.size(), "orderList", list.subList(from, Math.min(list.size(), from + size))));
            }
            case "/order/app/del": {
                for (int id : ints(b.get("order_ids"))) {
                    Order o = s.orders.get(id);
                    if (o != null && o.email.equals(user)) { s.orders.remove(id); o.items.forEach(s.items::remove); }
                }
                return ok();
            }
            case "/order/schedule/active": {
                List<Integer> done = new ArrayList<>();
                for (int id : ints(b.get("active_plan_ids"))) {
                    Item it = s.items.get(id);
                    Order o = it == null ? null : s.orders.get(it.orderId);
                    Device d = it == null ? null : s.devices.get(it.device);
                    if (o == null || !o.email.equals(user) || !"1".equals(o.status) || it.used || d == null) continue;
                    long now = System.currentTimeMillis(), days = num(s.price(o.priceId), "days", 30);
                    d.due = (d.planId == o.planId ? Math.max(now, d.due) : now) + days * 86_400_000L;
                    d.planId = o.planId;
                    it.used = true;
                    done.add(id);
                }
                return json(200, map("status", done.isEmpty() ? 400 : 200, "data", done));
            }
        }
        return json(404, map("status", 404, "msg", "unknown path " + q.path));
    }

    private static Reply ok() { return json(200, map("status", 200, "msg", "ok")); }

    private Reply deviceList(String user) {
        List<Object> list = new ArrayList<>();
        int sw = 0;
        for (Map.Entry<String, Link> e : s.linksOf(user).entrySet()) {
            Device d = s.devices.get(e.getKey());
            Map<String, Object> m = map("deviceID", d.id, "deviceAlias", e.getValue().alias, "auth", e.getValue().auth);
            if (d.planActive()) m.put("plan", map("bs_service_plan_id", d.planId, "due_time", d.due));
            if (user.equals(d.owner) && d.planActive() && d.cloudSwitch == 1) sw = 1; // the app switches the devices it lists: those with a plan
            list.add(m);
        }
        return json(200, map("status", 200, "cloud_switch", sw, "deviceList", list));
    }

    /** POST alarm event list: {token, cursor (last id seen, 0 = newest), size, range{begin,end}, values{device_id}}. */
    private Reply events(Req q, String user, JsonObject b) {
        String gid = str(b.getAsJsonObject("values"), "device_id");
        Device d = s.devices.get(gid);
        if (d == null || s.link(user, gid) == null) return json(200, map("status", 401, "msg", "no access to " + gid, "count", "0", "checkPlan", 0, "rows", List.of()));
        int cursor = num(b, "cursor", 0), size = Math.max(1, num(b, "size", 50));
        JsonObject range = b.has("range") ? b.getAsJsonObject("range") : null;
        long from = range == null ? 0 : num(range, "begin", 0), to = range == null ? Long.MAX_VALUE : num(range, "end", Integer.MAX_VALUE);
        List<Event> all = new ArrayList<>();
        for (Event v : s.events.values()) if (v.deviceID.equals(gid) && v.ts >= from && v.ts <= to) all.add(v);
        all.sort((x, y) -> y.id - x.id);
        List<Object> rows = new ArrayList<>();
        for (Event v : all) {
            if ((cursor > 0 && v.id >= cursor) || rows.size() >= size) continue;
            rows.add(row(q, v, rows.size()));
        }
        return json(200, map("status", 200, "msg", "ok", "count", String.valueOf(all.size()), "checkPlan", d.planActive() ? 1 : 0, "rows", rows));
    }

    private static Map<String, Object> row(Req q, Event v, int index) {
        String clip = q.base() + "/clips/" + v.id;
        return map("id", v.id, "index", index, "deviceID", v.deviceID, "alarmType", v.alarmType, "itemID", v.itemID,
                "itemName", v.itemName, "itemNumber", "1", "thingName", v.deviceID, "timeStamp", String.valueOf(v.ts),
                "timeZone", v.timeZone, "dst", v.dst, "itemEvent", v.itemEvent, "imgUrl", clip + ".jpg",
                "videoUrl", v.isVideo == 1 ? clip + ".mjpeg" : "", "isVideo", v.isVideo, "is_answer", v.isAnswer);
    }

    /** POST a device's cloud records for the cloud screens: {cursor (timeStamp seen last, 0 = newest), size, range, values{device_id}}. */
    private Reply flowPage(Req q, String user, JsonObject b) {
        String gid = str(b.getAsJsonObject("values"), "device_id");
        if (gid == null || s.link(user, gid) == null) return json(200, map("status", 401, "msg", "no access to " + gid, "list", List.of()));
        long cursor = num(b, "cursor", 0);
        int size = Math.max(1, num(b, "size", 10));
        JsonObject range = b.has("range") ? b.getAsJsonObject("range") : null;
        long from = range == null ? 0 : num(range, "begin", 0), to = range == null ? Long.MAX_VALUE : num(range, "end", Integer.MAX_VALUE);
        List<Event> all = new ArrayList<>();
        for (Event v : s.events.values())
            if (v.deviceID.equals(gid) && v.ts >= from && v.ts <= to && (cursor == 0 || v.ts < cursor)) all.add(v);
        all.sort((x, y) -> Long.compare(y.ts, x.ts));
        List<Object> list = new ArrayList<>();
        for (Event v : all.subList(0, Math.min(size, all.size()))) list.add(row(q, v, list.size()));
        return json(200, map("status", 200, "msg", "ok", "list", list));
    }

    /** POST /postPay {token, order{plan_id, price_id, device_ids[], quantity, payment, type}}. */
    private Reply newOrder(Req q, String user, JsonObject o) {
        JsonObject price = s.price(num(o, "price_id", -1));
        int plan = num(o, "plan_id", -1);
        if (price == null || price.get("bs_service_plan_id").getAsInt() != plan) return json(200, map("status", 101119, "msg", "unknown plan or price"));
        List<String> devs = new ArrayList<>();
        if (o.has("device_ids")) for (JsonElement e : o.getAsJsonArray("device_ids")) devs.add(e.getAsString());
        for (String g : devs) if (s.link(user, g) == null) return json(200, map("status", 101120, "msg", "not your device: " + g));
        Order r = new Order();
        r.id = ++s.nextId;
        r.email = user;
        r.planId = plan;
        r.priceId = price.get("id").getAsInt();
        r.planName = s.planName(plan);
        r.priceName = str(price, "name");
        double sum = Double.parseDouble(str(price, "price")) * Math.max(1, num(o, "quantity", 1));
        r.amount = String.format(Locale.US, "%.2f", sum);
        boolean free = sum == 0 && "Free".equals(r.planName);
        r.status = free ? "1" : "0"; // the Free plan: done; any other order stays unpaid (no payment is taken here)
        r.payment = num(o, "payment", 2);
        r.created = System.currentTimeMillis();
        if (devs.isEmpty()) devs.add("");
        for (String g : devs) {
            Item it = new Item();
            it.id = ++s.nextId; it.orderId = r.id; it.device = g;
            s.items.put(it.id, it);
            r.items.add(it.id);
        }
        s.orders.put(r.id, r);
        Store.say("order " + r.id + " by " + user + ": " + r.planName + " " + r.priceName + " " + r.amount + (free ? " (free)" : " (unpaid)"));
        Map<String, Object> data = order(r);
        data.put("alipay_url", q.base() + "/pay/" + r.id);
        return json(200, map("status", 200, "data", data));
    }

    private Map<String, Object> order(Order o) {
        List<Object> plans = new ArrayList<>();
        List<String> devs = new ArrayList<>();
        for (int id : o.items) {
            Item it = s.items.get(id);
            devs.add(it.device);
            plans.add(map("id", it.id, "order_id", o.id, "plan_id", o.planId, "plan_name", o.planName, "price_id", o.priceId,
                    "price_name", o.priceName, "device_id", it.device, "quantity", "1"));
        }
        return map("id", o.id, "status", o.status, "amount", o.amount, "create_time", o.created, "auto_pay", o.autoPay,
                "payment", o.payment, "device_ids", String.join(",", devs), "plan_id", o.planId, "plan_name", o.planName,
                "planList", plans);
    }

    /** The payment stand-in: shows the order and says it stays unpaid. */
    private Reply payPage(String id) {
        Order o = s.orders.get(num(map2json("id", id), "id", -1));
        if (o == null) return text(404, "no such order");
        String html = "<html><body><h3>Order " + o.id + "</h3><p>" + o.planName + " " + o.priceName + ": " + o.amount + "</p><p>Status: "
                + ("1".equals(o.status) ? "paid" : "unpaid") + ". No payment is taken on this machine; the order stays unpaid.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Clip files of an alarm event: /clips/{id}.jpg (snapshot) and /clips/{id}.mjpeg (motion JPEG). */
    private Reply clip(String name) {
        int dot = name.indexOf('.');
        Event v = dot < 0 ? null : s.events.get(num(map2json("id", name.substring(0, dot)), "id", -1));
        if (v == null) return text(404, "no such clip");
        String label = v.deviceID + " " + v.itemName + " " + new Date(v.ts * 1000);
        // The snapshot is a single 640x360 frame drawn by Pics, captioned with the device, item
        // name and event time, and the .mjpeg is five such frames back to back; the vendor's cloud
        // serves pictures and video recorded by the camera.
        if (name.endsWith(".jpg")) return new Reply(200, "image/jpeg", Pics.frames(label, 1));
        if (name.endsWith(".mjpeg") && v.isVideo == 1) return new Reply(200, "video/x-motion-jpeg", Pics.frames(label, 5));
        return text(404, "no such clip");
    }

    private static JsonObject map2json(String k, String v) { JsonObject o = new JsonObject(); o.addProperty(k, v); return o; }
}
