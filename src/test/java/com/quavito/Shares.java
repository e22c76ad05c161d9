package com.quavito;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.Account;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.quavito.activity.ShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import static com.norreria.LoginTest.waitFor;

/** Steps the share tests share: signing in, opening My shares from the device list's menu, reading its lists. */
final class Shares {
    private Shares() {
    }

    /** Signs in and waits until the device list holds gid with auth (0 own, 1 full, 2 limited access). */
    static MainActivity signIn(String email, String password, String gid, int auth) throws Exception {
        MainActivity main = Flow.signInToMain(email, password);
        waitFor(() -> has(gid, auth));
        return main;
    }

    /** Taps "My shares" in the device list's menu and opens the screen the route starts. */
    static ShareActivity open(MainActivity main) throws Exception {
        main.findViewById(com.module.aw1s.R.id.tvMyShares).performClick();
        return Flow.build(ShareActivity.class, Flow.started(main, ShareActivity.class));
    }

    static Fragment content(ShareActivity s) {
        return s.getSupportFragmentManager().findFragmentById(com.module.quavito.R.id.content_frame);
    }

    /** Waits for the share screen to show a resumed fragment of type. */
    static View shown(ShareActivity s, Class<? extends Fragment> type) throws Exception {
        waitFor(() -> type.isInstance(content(s)) && content(s).isResumed());
        return content(s).getView();
    }

    /** The row of a list whose view id shows text, drawn as the list draws it. */
    static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) r.findViewById(id)).getText())) return r;
        }
        return null;
    }

    /** The device's share record for user on the API replacement (as the owner's share list gives it), or null. */
    static JSONObject shareOf(String user, String gid) {
        try {
            return find(user, gid);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject find(String user, String gid) throws org.json.JSONException {
        String reply = com.cloud.CloudApp.get("/uac/GET/shareList/00s/01/x/" + AW1Ctrl.getCache().getUsername() + "/"
                + com.base.utils.CGI.getUacToken() + "/0");
        JSONArray list = new JSONObject(reply).getJSONObject("list").getJSONArray("shareDevice");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            if (user.equals(d.getString("userEmail")) && gid.equals(d.getString("deviceID"))) return d;
        }
        return null;
    }

    /** A small JPEG picture as Base64 text, as the app uploads a profile photo. */
    static String photo() throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x < 24 ? 0x3366cc : 0xffcc00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Whether the signed-in user's device list holds gid with the given auth (0 own, 1 full, 2 limited). */
    static boolean has(String gid, int auth) {
        Account a = AW1Ctrl.getAcMger().getAccount(gid);
        return a != null && a.getAuth() == auth;
    }
}
