// Small working replacement of the vendor's account/device/push/cloud API, for this machine only.
// Uac: the UIB (userReg), UAC (accounts, devices, shares), PSB (push), OTA (firmware) and brochure paths of APIURL.kt.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.ApiServer.Reply;
import stubs.server.ApiServer.Req;
import stubs.server.Store.*;

import java.util.*;

import static stubs.server.ApiServer.*;

/**
 * Answers the vendor's registration, account, device-sharing, push, firmware and brochure paths
 * from the in-memory Store shared with ApiServer. handle picks a branch from the second path
 * segment, sends SET/GET account paths to account, and handles the rest by the third segment. A
 * session token is turned back into its email through s.who. Accounts follow a fixed order:
 * uResendAct or resetPw stores a six-digit code that lasts 30 minutes, uCreateAcc or
 * checkVerifyCode marks it checked, and setPw takes the password only after that. userReg points
 * the uac, psb, dib, relay and p2p addresses at localhost on this server's port.
 */
final class Uac {
    private static final int MAX_SHARES = 10; // more shared users than this: status 600 ("over")
    private static final long CODE_LIFE = 30 * 60_000L;
    private final ApiServer srv;
    private final Store s;

    Uac(ApiServer srv) { this.srv = srv; this.s = srv.store; }

    Reply handle(Req q) {
        String[] g = q.seg;
        switch (g[1]) {
            case "uib": return userReg(q);
            case "ota": return firmware(q, g[8], g[9]);
            case "v1": return brochure(q);
            case "psb": return psb(q, g);
        }
        if (g.length > 7 && (g[2].equals("SET") || g[2].equals("GET")))
            return account(q, g[3], Arrays.copyOfRange(g, 7, g.length));
        JsonObject b = q.json();
        switch (g[2]) {
            case "setPrivacy": { // /uac/setPrivacy/{email}/{appName}/{token}
                Account a = s.acc(g[3]);
                if (a == null) return st(466);
                if (!a.email.equals(s.who(g[5]))) return st(401);
                a.prvt = g[4].isEmpty() ? "1" : g[4];
                return st(200);
            }
            case "lostcode": {
                String code = s.secret(4);
                s.captchas.addLast(code);
                while (s.captchas.size() > 20) s.captchas.removeFirst();
                Store.say("lost-phone captcha: " + code);
                return new Reply(200, "image/png", Pics.captcha(code));
            }
            case "lostphone": return lostPhone(b);
            case "changePw": {
                Account a = s.acc(str(b, "userEmail"));
                if (a == null) return st(466);
                if (!Objects.equals(a.password, dec(str(b, "oldPw")))) return st(464);
                a.password = dec(str(b, "newPw"));
                return st(200);
            }
            case "feedback": {
                s.feedback.add(b);
                Store.say("feedback from " + str(b, "userEmail") + " (" + str(b, "deviceType") + "): " + str(b, "msg"));
                return st(200);
            }
            case "setDevInfo": return setDevInfo(b);
            case "invite": {
                String from = s.who(str(b, "token"));
                if (from == null) return st(401);
                Store.mail(str(b, "inviteEmail"), (str(b, "nick") == null ? "" : str(b, "nick") + ", ") + from
                        + " shares devices with you in " + Objects.toString(str(b, "appname"), str(b, "appID")) + ": please sign up.");
                return st(200);
            }
            case "addDevice": { // POST {deviceID, userEmail, token}
                String u = s.who(str(b, "token"));
                if (u == null || !u.equals(Store.em(str(b, "userEmail")))) return st(401);
                s.bind(u, str(b, "deviceID"), "admin", "");
                return st(200);
            }
            case "bindDeviceResult": {
                Link l = s.link(q.query("userEmail"), q.query("deviceID"));
                return text(200, l != null && "admin".equals(l.auth) ? "Success" : "Fail");
            }
        }
        return st(404);
    }

    private Reply userReg(Req q) {
        String t = s.token();
        String self = "127.0.0.1:" + srv.port(), name = "localhost:" + srv.port();
        Map<String, Object> r = map("Return status", "200", "uacDomain", name, "uacIP", self, "psbDomain", name, "psbIP", self,
                "dibDomain", "https://" + name, "dibIP", self, "relayDomain", "localhost", "relayIP", "127.0.0.1",
                "relayPort", String.valueOf(srv.port()), "p2pPort", String.valueOf(srv.port()), "token", t);
        return json(200, map("uibReturn", r));
    }

    /** /uac/{SET|GET}/{op}/00s/01/{package}/... ; a holds the segments after the package. */
    private Reply account(Req q, String op, String[] a) {
        String email = Store.em(a[0]);
        Account acc = s.acc(email);
        String tok = a.length > 2 ? a[a.length - 2] : null; // most paths end in .../{token}/{epoch}
        switch (op) {
            case "userLogin": {
                if (acc == null) return st(466);
                if (acc.password == null || !acc.password.equals(dec(q.header("dcsn")))) return st(462);
                return json(200, map("status", "200", "token", s.login(email), "prvt", acc.prvt));
            }
            case "uResendAct": case "resetPw": {
                boolean signUp = op.equals("uResendAct");
                if (signUp && acc != null) return st(463);
                if (!signUp && acc == null) return st(466);
                Code c = new Code();
                c.code = s.digits(6);
                c.until = System.currentTimeMillis() + CODE_LIFE;
                s.codes.put(email, c);
                Store.mail(email, (signUp ? "sign-up" : "password reset") + " code " + c.code);
                return st(200);
            }
            case "uCreateAcc": case "checkVerifyCode": { // [email, localIp, code, ...] / [email, code, ...]
                boolean create = op.equals("uCreateAcc");
                if (create && acc != null) return st(463);
                if (!create && acc == null) return st(466);
                Code c = s.codes.get(email);
                if (c == null || !c.code.equals(a[create ? 2 : 1])) return st(460);
                if (c.until < System.currentTimeMillis()) return st(461);
                c.checked = true;
                if (create) {
                    Account n = new Account();
                    n.email = email;
                    n.cloudId = ++s.nextId;
                    s.accounts.put(email, n);
                }
                return st(200);
            }
            case "setPw": {
                Code c = s.codes.get(email);
                if (acc == null) return st(466);
                if (c == null || !c.checked) return st(401);
                acc.password = dec(q.header("dcsn"));
                s.codes.remove(email);
                return st(200);
            }
            case "userStatusInfo": { // [email, "", name, ...]; a POST carries {userPhoto}
                if (acc == null) return st(466);
                if (q.method.equals("POST")) acc.photo = str(q.json(), "userPhoto");
                else acc.alias = a[2];
                return json(200, map("status", "200", "user", map("userAlias", acc.alias)));
            }
            case "getUserInfo": {
                if (acc == null) return st(466);
                if (!email.equals(s.who(tok))) return st(401);
                if (q.header("dcsn") != null && !Objects.equals(acc.password, dec(q.header("dcsn")))) return st(462);
                return json(200, map("status", "200", "user", map("userAlias", acc.alias, "userPhoneNum", acc.phone)));
            }
            case "getUserPhoto": {
                if (s.who(tok) == null) return st(401);
                if (acc == null || acc.photo == null) return st(404);
                return json(200, map("status", "200", "user", map("userPhoto", acc.photo)));
            }
            case "logout": s.logoutAll(email); return st(200);
            case "delAcc": {
                if (acc == null) return st(466);
                if (!Objects.equals(acc.password, dec(q.header("dcsn")))) return st(462);
                for (String gid : new ArrayList<>(s.linksOf(email).keySet()))
                    if (email.equals(s.devices.get(gid).owner)) s.unbind(gid);
                s.links.remove(email);
                s.push.keySet().removeIf(k -> k.startsWith(email + "|"));
                s.subs.values().removeIf(o -> email.equals(Store.em(str(o, "userEmail"))));
                s.logoutAll(email);
                s.accounts.remove(email);
                return st(200);
            }
            case "listDevice": return email.equals(s.who(tok)) ? json(200, deviceList(email)) : st(401);
            case "addDevice": // [email, x, 300, gid, auth, date, hour, week, zone, token, epoch]
                return addDevice(s.who(tok), email, a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]);
            case "delDevice": { // [email, gid, token, epoch]
                String me = s.who(tok);
                Device d = s.devices.get(a[1]);
                if (me == null) return st(401);
                if (d == null || s.link(email, a[1]) == null) return st(404);
                if (email.equals(d.owner) && me.equals(d.owner)) s.unbind(a[1]);
                else if (me.equals(email) || me.equals(d.owner)) s.linksOf(email).remove(a[1]);
                else return st(401);
                return st(200);
            }
            case "shareList": {
                if (!email.equals(s.who(tok))) return st(401);
                List<Object> out = new ArrayList<>();
                s.linksOf(email).forEach((gid, own) -> {
                    Device d = s.devices.get(gid);
                    if (!email.equals(d.owner)) return;
                    for (String u : s.sharedWith(gid)) {
                        Link l = s.link(u, gid);
                        out.add(map("auth", l.auth, "day", l.day, "deviceAlias", own.alias, "deviceID", gid, "period", l.period,
                                "shareAlias", l.shareAlias, "time", l.time, "timezone", l.timezone, "userEmail", u,
                                "productID", d.productID, "modelID", d.modelID));
                    }
                });
                return json(200, map("status", "200", "list", map("shareDevice", out)));
            }
            case "setShareAlias": { // [email, gid, alias, token, epoch]
                Device d = s.devices.get(a[1]);
                Link l = s.link(email, a[1]);
                if (d == null || l == null) return st(404);
                if (!Objects.equals(s.who(tok), d.owner)) return st(401);
                l.shareAlias = a[2];
                return st(200);
            }
            case "userActivation": return st(s.who(tok) == null ? 401 : acc != null && acc.password != null ? 200 : 466);
        }
        return st(404);
    }

    private Map<String, Object> deviceList(String email) {
        List<Object> list = new ArrayList<>(), share = new ArrayList<>();
        s.linksOf(email).forEach((gid, l) -> {
            Device d = s.devices.get(gid);
            list.add(map("auth", l.auth, "deviceID", gid, "productID", d.productID, "enu_modelid", d.modelID, "deviceAlias", l.alias,
                    "deviceOrder", l.order, "cmdIP", d.cmdIP, "cmdDomain", d.cmdDomain, "period", l.period, "time", l.time,
                    "day", l.day, "timezone", l.timezone));
            if (email.equals(d.owner)) share.add(map("deviceID", gid, "shared", String.valueOf(s.sharedWith(gid).size())));
        });
        return map("status", "200", "reqAMSvr", "127.0.0.1:" + srv.port(), "list", map("list", list, "share", share));
    }

    /** Owner binding (auth "admin[:key]", email = the caller) or a share to email (auth general/advance). */
    private Reply addDevice(String me, String email, String product, String model, String gid, String auth,
                            String date, String hour, String week, String zone) {
        if (me == null) return st(401);
        if (auth.startsWith("admin")) {
            if (!me.equals(email)) return st(401);
            Device d = s.bind(email, gid, auth, zone);
            d.productID = product;
            d.modelID = model;
            Store.say(email + " added device " + gid);
            return st(200);
        }
        Device d = s.devices.get(gid);
        if (d == null || !me.equals(d.owner)) return st(401);
        if (email.equals(d.owner)) return st(403); // not to its own owner, whose admin link it would turn into a share
        if (s.acc(email) == null) return st(466);
        Link l = s.link(email, gid);
        if (l == null) {
            if (s.sharedWith(gid).size() >= MAX_SHARES) return st(600);
            l = new Link();
            l.alias = s.link(me, gid).alias;
            l.order = String.valueOf(s.linksOf(email).size() + 1);
            s.linksOf(email).put(gid, l);
        }
        l.auth = auth; l.period = date; l.time = hour; l.day = week; l.timezone = zone;
        Store.say(me + " shared " + gid + " with " + email + " (" + auth + ")");
        return st(200);
    }

    /** POST /uac/setDevInfo/: device alias, share settings or device order, per {devices[...]}. */
    private Reply setDevInfo(JsonObject b) {
        for (JsonElement e : b.getAsJsonArray("devices")) {
            JsonObject o = e.getAsJsonObject();
            String user = o.has("userEmail") ? str(o, "userEmail") : str(b, "userEmail");
            Link l = s.link(user, str(o, "deviceID"));
            if (l == null) continue;
            if (o.has("deviceAlias")) l.alias = str(o, "deviceAlias");
            if (o.has("deviceOrder")) l.order = str(o, "deviceOrder");
            if (o.has("shareAlias")) l.shareAlias = str(o, "shareAlias");
            if (o.has("auth")) l.auth = str(o, "auth");
            if (o.has("period")) l.period = str(o, "period");
            if (o.has("time")) l.time = str(o, "time");
            if (o.has("day")) l.day = str(o, "day");
            if (o.has("timezone")) l.timezone = str(o, "timezone");
        }
        return st(200);
    }

    private Reply lostPhone(JsonObject b) {
        String code = str(b, "code");
        Account a = s.acc(str(b, "user"));
        String[] r;
        if (code == null || s.captchas.stream().noneMatch(code::equalsIgnoreCase)) r = new String[]{"460", "Invalid Code"};
        else if (a == null) r = new String[]{"466", "User is not exist."};
        else if (!Objects.equals(a.password, dec(str(b, "pwd")))) r = new String[]{"462", "Password is incorrect."};
        else {
            s.captchas.removeIf(code::equalsIgnoreCase);
            a.password = s.secret(8);
            s.logoutAll(a.email);
            s.subs.values().removeIf(o -> a.email.equals(Store.em(str(o, "userEmail"))));
            Store.mail(a.email, "phone reported lost: all sessions ended, new password " + a.password);
            r = new String[]{"200", "You've just have your password reset, please check it in your mailbox."};
        }
        return json(200, map("status", r[0], "desc", r[1]));
    }

    private Reply psb(Req q, String[] g) {
        JsonObject b = "POST".equals(q.method) ? q.json() : null;
        switch (g[2]) {
            case "setDcInfo": s.subs.put(str(b, "udid"), b); return st(200);
            case "getPsbInfo": { // /psb/getPsbInfo/{pkg}/android/{email}[/{gid}]/{token}/{epoch}
                String email = Store.em(g[5]);
                if (!email.equals(s.who(g[g.length - 2]))) return st(401);
                List<Object> data = new ArrayList<>();
                for (String gid : s.linksOf(email).keySet())
                    if (g.length == 8 || gid.equals(g[6])) data.add(pushInfo(email, gid));
                return json(200, map("status", "200", "data", data));
            }
            case "setPsbInfo": {
                for (JsonElement e : b.getAsJsonArray("devices")) {
                    JsonObject o = e.getAsJsonObject();
                    if (s.link(str(b, "userEmail"), str(o, "deviceID")) == null) continue;
                    Push p = s.push(str(b, "userEmail"), str(o, "deviceID"));
                    if (o.has("tone")) p.tone = str(o, "tone");
                    if (o.has("notifyEn")) p.notifyEn = str(o, "notifyEn");
                    if (o.has("pushEn")) p.pushEn = str(o, "pushEn");
                    if (o.has("emailEn")) p.emailEn = str(o, "emailEn");
                    if (o.has("smsEn")) p.smsEn = str(o, "smsEn");
                    if (o.has("wxEn")) p.wxEn = str(o, "wxEn");
                }
                return st(200);
            }
            case "setEmailSelect": {
                Push p = s.push(str(b, "userEmail"), str(b, "deviceID"));
                for (JsonElement e : b.getAsJsonArray("emails"))
                    for (String[] m : p.emails) if (m[0].equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) m[1] = str(e.getAsJsonObject(), "enable");
                return st(200);
            }
            case "pushEmailCode": { // /psb/pushEmailCode/android/{user}/{gid}/{mail}/{token}/{lang}/{epoch}
                if (!Store.em(g[4]).equals(s.who(g[7]))) return st(401);
                String c = s.digits(6);
                s.mailCodes.put(Store.em(g[4]) + "|" + g[5] + "|" + Store.em(g[6]), c);
                Store.mail(g[6], "code " + c + " to receive alarms of " + g[5]);
                return st(200);
            }
            case "pushEmailAdd": { // /psb/pushEmailAdd/android/{user}/{gid}/{mail}/{code}/{token}
                if (!Store.em(g[4]).equals(s.who(g[8]))) return st(401);
                String k = Store.em(g[4]) + "|" + g[5] + "|" + Store.em(g[6]);
                if (!g[7].equals(s.mailCodes.get(k))) return st(460);
                s.mailCodes.remove(k);
                Push p = s.push(g[4], g[5]);
                if (p.emails.stream().noneMatch(m -> m[0].equalsIgnoreCase(g[6]))) p.emails.add(new String[]{g[6], "1"});
                return st(200);
            }
            case "pushEmailDel": { // /psb/pushEmailDel/android/{user}/{gid}/{mail}/{token}
                if (!Store.em(g[4]).equals(s.who(g[7]))) return st(401);
                s.push(g[4], g[5]).emails.removeIf(m -> m[0].equalsIgnoreCase(g[6]));
                return st(200);
            }
            case "POST": { // /psb/POST/removeSub/{gid}/{package}/{udid}/{appType}/android/{epoch}/30/0
                JsonObject sub = s.subs.get(g[6]);
                if (sub == null) return st(404);
                sub.getAsJsonArray("devices").asList().removeIf(e -> g[4].equals(str(e.getAsJsonObject(), "deviceID")));
                return st(200);
            }
            case "setAlarminfo": {
                for (JsonElement e : b.getAsJsonArray("param"))
                    s.readAlarms.add(str(b, "id") + "|" + str(e.getAsJsonObject(), "e") + "|" + str(e.getAsJsonObject(), "t"));
                return st(200);
            }
        }
        return st(404);
    }

    private Map<String, Object> pushInfo(String email, String gid) {
        Push p = s.push(email, gid);
        List<Object> arr = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (String[] m : p.emails) { arr.add(map("email", m[0], "enable", m[1])); all.append(all.length() > 0 ? "," : "").append(m[0]); }
        return map("deviceID", gid, "pushEmail", all.toString(), "pushEmailArr", arr, "emailEn", p.emailEn, "pushSms", p.pushSms,
                "smsEn", p.smsEn, "wxEn", p.wxEn, "notifyEn", p.notifyEn, "tone", p.tone);
    }

    /** /ota/GET/fwInfo/00s/01/x/300/{ver}/{gid}/android/{epoch}: the newest firmware of the device's kind. */
    private Reply firmware(Req q, String ver, String gid) {
        JsonObject f = gid.length() >= 4 ? s.firmware.getAsJsonObject(gid.substring(0, 4)) : null;
        Map<String, Object> r = new LinkedHashMap<>();
        if (f != null) {
            String url = q.base() + "/ota/file/" + gid.substring(0, 4) + "-";
            r.put("mcuFW", map("fwVer", str(f, "fwVer"), "summary", str(f, "summary"), "forceUpdate", str(f, "forceUpdate"),
                    "url", url + str(f, "fwVer") + ".bin"));
            if (f.has("rfVer")) r.put("rfFW", map("fwVer", str(f, "rfVer"), "url", url + "rf-" + str(f, "rfVer") + ".bin"));
        }
        return json(200, r);
    }

    /** /v1/product/brochure/list/?region&lang&appid and the item pictures /v1/product/pic/{type}.png. */
    private Reply brochure(Req q) {
        List<Object> items = new ArrayList<>();
        JsonObject b = s.brochure;
        String pic = q.path.startsWith("/v1/product/pic/") ? q.seg[q.seg.length - 1].replace(".png", "") : null;
        if (b.has("items")) for (JsonElement e : b.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "type").equals(pic)) return new Reply(200, "image/png", Pics.label(str(o, "name"), 240, 240));
            items.add(map("description", str(o, "description"), "name", str(o, "name"), "picpath",
                    "/v1/product/pic/" + str(o, "type") + ".png", "type", str(o, "type")));
        }
        if (pic != null) return st(404);
        return json(200, map("lastupdatetime", str(b, "lastupdatetime"), "website", str(b, "website"), "email", str(b, "email"),
                "content", str(b, "content"), "items", items));
    }
}
