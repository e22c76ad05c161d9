/*
 * Covers adding a share from My shares. addPage opens AddFriendFragment through "+";
 * pickCameraFullAccess sets the camera's access on AcessSettingFragment and returns to the new
 * share's page; send fills in the address and alias and taps send. Outcomes are read from the
 * dialogs Flow.showing finds, from toasts, from the record Shares.shareOf reads back, and by
 * signing in as the recipient. Field s holds the current ShareActivity for the helpers and
 * lambdas, so addPage must run first in every test.
 */
package com.quavito;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.livebus.LiveDataBus;
import com.cloud.CloudApp;
import com.module.quavito.R;
import com.norreria.Flow;
import com.norreria.ServerConsole;
import com.quavito.activity.ShareActivity;
import com.quavito.fragment.AcessSettingFragment;
import com.quavito.fragment.AddFriendFragment;
import com.quavito.fragment.MySharesFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sharing devices with a user by e-mail (an existing user, an unknown address, a wrong one). */
@RunWith(RobolectricTestRunner.class)
public class ShareDevicesTest {
    /**
     * All tests share one owner; CAMERA must be the owner's own device (auth 0) for signIn to
     * return.
     */
    private static final String OWNER = "shareadd@example.com", PASSWORD = "shareadd1234", CAMERA = "000d48139d4d6c3b";
    /**
     * Set by addPage; pickCameraFullAccess, check and the tests' lambdas all read it.
     */
    private ShareActivity s;

    @After
    public void close() {
        Flow.closeAll();
    }

    /** Signs in, opens My shares and taps "+": the page for a new share. */
    private View addPage() throws Exception {
        s = Shares.open(Shares.signIn(OWNER, PASSWORD, CAMERA, 0));
        View shares = Shares.shown(s, MySharesFragment.class);
        // The progress bar hiding marks the share list as loaded before "+" is tapped.
        waitFor(() -> !shares.findViewById(R.id.aw1_share_pbar).isShown()); // the shares are in
        shares.findViewById(R.id.action_right_right_image).performClick();
        return Shares.shown(s, AddFriendFragment.class);
    }

    /** Picks the camera with full access: its access page, "full", OK; back on the new share's page. */
    private View pickCameraFullAccess(View page) throws Exception {
        ListView devices = page.findViewById(R.id.selnevik_shares_listView);
        // The camera's row is found by its name, and its access_itme_set view opens that device's
        // access page.
        Shares.row(devices, R.id.access_icon_tv, "Studio camera").findViewById(R.id.access_itme_set).performClick();
        View access = Shares.shown(s, AcessSettingFragment.class);
        // admin_full picks full access; the right-hand action confirms it and returns to the new
        // share's page.
        access.findViewById(R.id.admin_full).performClick();
        access.findViewById(R.id.action_right_right_image).performClick();
        View back = Shares.shown(s, AddFriendFragment.class);
        // The list is read again from the page now shown, not from the one passed in.
        View row = Shares.row(back.<ListView>findViewById(R.id.selnevik_shares_listView), R.id.access_icon_tv, "Studio camera");
        // The row's device_admin label shows that the choice survived the trip through the access
        // page.
        assertEquals(s.getString(R.string.selnevik_left_share_access_set_admin), ((TextView) row.findViewById(R.id.device_admin)).getText().toString());
        return back;
    }

    /**
     * Sets the address first, then the alias, then taps send; it does not wait, so each caller
     * checks the outcome itself.
     */
    private void send(View page, String email, String name) {
        ((EditText) page.findViewById(R.id.add_account_et)).setText(email);
        ((EditText) page.findViewById(R.id.add_account_name_et)).setText(name);
        page.findViewById(R.id.action_right_right_image).performClick();
    }

    @Test
    public void existingUserGetsTheDevice() throws Exception {
        String mate = "sharemate@example.com";
        View page = pickCameraFullAccess(addPage());
        send(page, mate, "Mate");
        // A successful share shows a dialog holding the share-success text; its cancel button
        // closes it and goes back to My shares.
        waitFor(() -> Flow.showing(R.id.login_wifi_others, s.getString(R.string.selnevik_left_share_success)) != null);
        Flow.showing(R.id.login_wifi_others, s.getString(R.string.selnevik_left_share_success)).findViewById(R.id.wifi_slow_dialog_cancel_1).performClick();
        ListView users = Shares.shown(s, MySharesFragment.class).findViewById(R.id.user_share_lv);
        waitFor(() -> users.isShown() && Shares.row(users, R.id.user_email, mate) != null);
        JSONObject share = Shares.shareOf(mate, CAMERA);
        // Full access is stored as auth "advance", and the alias as shareAlias.
        assertEquals("advance", share.getString("auth"));
        assertEquals("Mate", share.getString("shareAlias"));

        // the user signs in on their phone: the camera is in the device list, with full access
        Flow.closeAll();
        // The camera must appear in mate's list at auth 1, which is full access in has().
        Shares.signIn(mate, "sharemate1234", CAMERA, 1); // full access
    }

    @Test
    public void ownAddressInCapitalsIsRefused() throws Exception {
        List<String> failed = new ArrayList<>();
        // Every status posted on AM_key_add_device_status is collected, so a failure reply also
        // ends the wait below.
        LiveDataBus.get("AM_key_add_device_status", String.class).observeForever(failed::add);
        View page = pickCameraFullAccess(addPage());
        send(page, OWNER.toUpperCase(Locale.ROOT), "Me"); // the app's check compares it exactly
        String shared = s.getString(R.string.selnevik_left_share_success);
        // Either outcome ends the wait; the assertion that follows requires that it was not
        // success.
        waitFor(() -> !failed.isEmpty() || Flow.showing(R.id.login_wifi_others, shared) != null);
        assertNull(Flow.showing(R.id.login_wifi_others, shared));

        // the owner keeps the camera as their own
        Flow.closeAll();
        // Auth 0 again: the camera is still the owner's own device.
        Shares.signIn(OWNER, PASSWORD, CAMERA, 0);
    }

    @Test
    public void unknownAddressGetsAnInvitation() throws Exception {
        // Listening starts before sending, so the invitation mail is recorded.
        ServerConsole.listen();
        View page = pickCameraFullAccess(addPage());
        send(page, "newcomer@example.com", "Newcomer");
        // An unknown address brings a question dialog, found by its selnevik_no button.
        waitFor(() -> Flow.showing(R.id.wifi_slow_dialog_ok_1, s.getString(R.string.selnevik_no)) != null);
        Flow.showing(R.id.wifi_slow_dialog_ok_1, s.getString(R.string.selnevik_no)).findViewById(R.id.wifi_slow_dialog_cancel_1).performClick(); // "Yes"
        // After "Yes", a dialog with the invitation text follows.
        waitFor(() -> Flow.showing(R.id.login_wifi_others, s.getString(R.string.selnevik_left_share_friend_shareemail2)) != null);
        assertTrue(ServerConsole.last("mail to (newcomer@example\\.com): Newcomer, " + OWNER.replace(".", "\\.")) != null);
    }

    @Test
    public void theAddressNameAndDevicesAreChecked() throws Exception {
        // sharefriend already has CAMERA, which makes the last case below a duplicate.
        CloudApp.share(OWNER, PASSWORD, CAMERA, "sharefriend@example.com", "general", "", "", "");
        View page = addPage();
        // Before any device is picked, a valid address and alias are still refused, because no
        // device is chosen.
        String[][] cases = {
                {"sharemate@example.com", "Mate", s.getString(R.string.selnevik_toast_qingxuanzhefenxiangshebei)}, // no device chosen
        };
        check(page, cases);
        page = pickCameraFullAccess(page);
        // With the camera picked, each case fails exactly one check: empty address, bad format,
        // empty alias, own address, existing share.
        check(page, new String[][]{
                {"", "X", s.getString(R.string.selnevik_toast_enteremail)},
                {"not-an-email", "X", s.getString(R.string.selnevik_toast_youxianggeshibuzhengque)},
                {"sharemate@example.com", "", s.getString(R.string.selnevik_toast_qingbeizhuyonghuming)},
                {OWNER, "Me", s.getString(R.string.selnevik_toast_bunengfengxianggeiziji)},
                {"sharefriend@example.com", "Friend", s.getString(R.string.selnevik_left_share_share_already)},
        });
    }

    /**
     * Each case must toast its own message and leave AddFriendFragment in place.
     */
    private void check(View page, String[][] cases) {
        for (String[] c : cases) {
            send(page, c[0], c[1]);
            // The latest toast is read, so a case that toasts nothing shows the previous case's
            // text and fails. The address/alias pair names the failing case.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(Shares.content(s) instanceof AddFriendFragment);
        }
    }
}
