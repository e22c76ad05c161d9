package com.cloud;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.jninative.CMCache;
import com.base.utils.Account;
import com.cloud.activity.CloudActivity;
import com.github.kittinunf.fuel.core.FuelManager;
import com.module.aw1s.R;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import static com.norreria.LoginTest.waitFor;

/**
 * Steps the cloud and share tests share: signing in, opening Cloud from the device list's menu,
 * reading screens, and setting up or reading state on the API replacement the way another phone
 * (or the test's bookkeeping) would.
 */
public final class CloudApp {
    private CloudApp() {
    }

    /**
     * Signs in through the login screen and waits for the cloud session the login screen asks for.
     * When its reply came while no screen listened (the login screen stops listening as it opens the
     * device list), a tap on Cloud in the menu asks again, as the menu does without a session.
     */
    public static MainActivity signIn(String email, String password) throws Exception {
        // a fresh app process: no cloud session, no device lists kept from an earlier visit
        CMCache.getMemoryCache().set("Cloud_token", "");
        CMCache.getMemoryCache().set("Cloud_email", "");
        CDM.INSTANCE.getMDeviceList().clear();
        CDM.INSTANCE.getNoPlanList().clear();
        MainActivity main = Flow.signInToMain(email, password);
        session(main, email);
        return main;
    }

    /** Waits for the cloud session the login screen asked for, else asks again by a tap on Cloud in main's menu. */
    public static void session(MainActivity main, String email) throws InterruptedException {
        for (int i = 0; i < 60 && !session(email); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        if (!session(email)) {
            cloudRow(main).performClick();
            waitFor(() -> session(email));
        }
    }

    private static boolean session(String email) {
        String token = CMCache.getMemoryCache().get("Cloud_token");
        return email.equals(CMCache.getMemoryCache().get("Cloud_email")) && token != null && token.length() > 0;
    }

    /** "Cloud" in the device list's menu. */
    private static View cloudRow(MainActivity main) throws InterruptedException {
        ListView rows = main.findViewById(R.id.aw1_left_fastListView);
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if ("Cloud".equals(((Account) rows.getAdapter().getItem(i)).getGid())) at[0] = i;
            }
            return at[0] >= 0;
        });
        return rows.getAdapter().getView(at[0], null, rows).findViewById(R.id.alexa_tv);
    }

    /** Taps "Cloud" in the device list's menu and opens the screen the route starts. */
    public static CloudActivity openCloud(MainActivity main) throws Exception {
        cloudRow(main).performClick();
        return Flow.build(CloudActivity.class, Flow.started(main, CloudActivity.class));
    }

    /** No request of the app has been in flight for a while (a hand-over to a worker is not counted at once). */
    public static boolean fuelIdle() {
        ThreadPoolExecutor e = (ThreadPoolExecutor) FuelManager.Companion.getInstance().getExecutorService();
        for (int i = 0; i < 4; i++) {
            if (e.getActiveCount() != 0) return false;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException x) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Row i of a list as laid out on a tall screen. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The view showing text in the newest dialog that shows it, or null. */
    public static View inDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The signed-in user's cloud token. */
    public static String token() {
        return CMCache.getMemoryCache().get("Cloud_token");
    }

    /** GETs path from the API replacement; gives the reply's body. */
    public static String get(String path) {
        return call("GET", path, null, null);
    }

    /** POSTs a JSON body to the API replacement; gives the reply's body. */
    public static String post(String path, String json) {
        return call("POST", path, json, null);
    }

    /** The API replacement's cloud reply to path for the signed-in user, as JSON. */
    public static JSONObject cloud(String path, String json) {
        try {
            return new JSONObject(post(path, "{\"token\":\"" + token() + "\"" + (json.isEmpty() ? "" : "," + json) + "}"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another phone of the signed-in user places an order (nothing paid); gives its id. */
    public static String order(String planId, String priceId, String... devices) {
        StringBuilder ids = new StringBuilder();
        for (String d : devices) ids.append(ids.length() == 0 ? "" : ",").append('"').append(d).append('"');
        JSONObject o = cloud("/postPay", "\"order\":{\"plan_id\":\"" + planId + "\",\"price_id\":\"" + priceId
                + "\",\"quantity\":\"1\",\"payment\":\"2\",\"type\":2,\"device_ids\":[" + ids + "]}");
        return o.optJSONObject("data").optString("id");
    }

    /** Gives gid a paid plan (19 Basic, 20 Premium) for days, from test code: the payment stand-in never does. */
    @SuppressWarnings("unchecked")
    public static void paidPlan(String gid, int planId, int days) {
        ((java.util.function.Consumer<Object[]>) System.getProperties().get(com.app.StubHosts.PAID_PLAN)).accept(new Object[]{gid, planId, days});
    }

    /** Removes the signed-in user's orders left by earlier tests. */
    public static void clearOrders() {
        org.json.JSONArray list = cloud("/order/app/list", "").optJSONArray("orderList");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) ids.append(i == 0 ? "" : ",").append(list.optJSONObject(i).optInt("id"));
        cloud("/order/app/del", "\"order_ids\":[" + ids + "]");
    }

    /** Another phone of the signed-in user removes gid from the account. */
    public static void unbind(String email, String gid) {
        call("GET", "/uac/SET/delDevice/00s/01/x/" + email + "/" + gid + "/" + com.base.utils.CGI.getUacToken() + "/0", null, null);
    }

    /** Another phone of owner shares gid with user (auth "general" or "advance"); week, hour, date may be "". */
    public static void share(String owner, String password, String gid, String user, String auth, String date, String hour, String week) {
        String tok = call("GET", "/uac/SET/userLogin/00s/01/x/" + owner + "//x/1/x/0/x/en/UTC", null, password).replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        call("GET", "/uac/SET/addDevice/00s/01/x/" + user + "/x/300/" + gid + "/" + auth + "/" + date + "/" + hour + "/" + week + "/UTC/" + tok + "/0", null, null);
    }

    /** The user sets a profile photo on another phone. */
    public static void setPhoto(String user, String base64Jpeg) {
        call("POST", "/uac/SET/userStatusInfo/00s/01/x/" + user + "//x/0", "{\"userPhoto\":\"" + base64Jpeg + "\"}", null);
    }

    private static String call(String method, String path, String body, String dcsn) {
        try {
            return send(method, path, body, dcsn);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String send(String method, String path, String body, String dcsn) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + System.getProperty("api.host") + path).openConnection();
        c.setRequestMethod(method);
        if (dcsn != null) c.setRequestProperty("dcsn", URLEncoder.encode(dcsn, "UTF-8"));
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** The intent the screen started last, of class cls, or null. */
    public static Intent last(android.app.Activity a, Class<?> cls) {
        Intent found = null;
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }
}
