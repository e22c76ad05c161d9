/*
 * Drives the My shares screen under Robolectric: each test signs in through the Shares helpers,
 * opens ShareActivity from the device list's menu, and then works on MySharesFragment's user list,
 * its rows and the device list nested in each row. Checks that depend on a reply sit inside
 * waitFor, because the list, the photo and the dialogs fill in later. Edits made on
 * AddFriendFragment are checked where they land, on the owner's share list read back through
 * Shares.shareOf, and not only on screen.
 */
package com.quavito;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.livebus.LiveDataBus;
import com.cloud.CloudApp;
import com.module.quavito.R;
import com.norreria.Flow;
import com.norreria.activity.MainActivity;
import com.quavito.activity.ShareActivity;
import com.quavito.fragment.AddFriendFragment;
import com.quavito.fragment.MySharesFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The users one shares with, with their photos; editing and removing one. */
@RunWith(RobolectricTestRunner.class)
public class MySharesTest {

    /**
     * Flow.closeAll runs after every test, pass or fail.
     */
    @After
    public void close() {
        Flow.closeAll();
    }

    /** Waits for the users' list to show user and gives its row. */
    private static View userRow(ShareActivity s, String user) throws Exception {
        // Shares.shown waits until MySharesFragment is the resumed content, so the list view
        // exists before it is searched.
        ListView users = Shares.shown(s, MySharesFragment.class).findViewById(R.id.user_share_lv);
        // Shares.row redraws each adapter item and returns null until one shows the user's e-mail,
        // so this waits for the list to load and to be visible.
        waitFor(() -> users.isShown() && Shares.row(users, R.id.user_email, user) != null);
        // The row is looked up again because the lambda cannot hand out the one it matched.
        return Shares.row(users, R.id.user_email, user);
    }

    @Test
    public void usersWithTheirPhotosAndDevices() throws Exception {
        String friend = "sharefriend@example.com";
        // The photo is set before the share, so the row has a JPEG to fetch once it appears.
        CloudApp.setPhoto(friend, Shares.photo());
        CloudApp.share("shareowner@example.com", "shareowner1234", "008be149d8231403", friend, "advance", "", "", "");
        // signIn returns only once the shared device is in the owner's list with auth 0, that is,
        // as the owner's own device.
        ShareActivity s = Shares.open(Shares.signIn("shareowner@example.com", "shareowner1234", "008be149d8231403", 0));

        // With no alias set, the row's name field falls back to the e-mail.
        View row = userRow(s, friend);
        assertEquals(friend, ((TextView) row.findViewById(R.id.user_name)).getText().toString()); // no alias yet
        // Each user row holds its own ListView of the devices shared with that user, so one share
        // gives exactly one item.
        ListView devices = row.findViewById(R.id.devItme_list);
        assertEquals(1, devices.getAdapter().getCount());
        // The item is drawn with a null convertView, and its user_name view carries the device's
        // name.
        assertEquals("Garden camera", ((TextView) devices.getAdapter().getView(0, null, devices).findViewById(R.id.user_name)).getText().toString());
        // the user's photo is fetched and kept for the row
        waitFor(() -> AW1Ctrl.getCache().getAccountImageURI(friend) != null && new File(AW1Ctrl.getCache().getAccountImageURI(friend)).length() > 0);
    }

    @Test
    public void nothingSharedAndNothingToShare() throws Exception {
        ShareActivity s = Shares.open(Flow.signInToMain("sharenone@example.com", "sharenone1234"));
        View page = Shares.shown(s, MySharesFragment.class);
        // no_share_rl is the empty state, shown in place of the user list.
        waitFor(() -> page.findViewById(R.id.no_share_rl).isShown());
        // With nothing to share, "+" only toasts instead of opening AddFriendFragment.
        page.findViewById(R.id.action_right_right_image).performClick();
        assertEquals(s.getString(R.string.selnevik_toast_meiyoukefenxiangshebei), ShadowToast.getTextOfLatestToast());
        // Checking the content again shows that no fragment replaced the list.
        assertTrue(Shares.content(s) instanceof MySharesFragment);
    }

    @Test
    public void alarmOfADeviceNotInTheListShowsThePopup() throws Exception {
        ShareActivity s = Shares.open(Flow.signInToMain("sharenone@example.com", "sharenone1234"));
        Shares.shown(s, MySharesFragment.class);
        // Only a dialog other than this one, and showing, ends the wait, so a popup already open
        // cannot pass the test.
        Dialog before = ShadowDialog.getLatestDialog();
        // The alarm is built as a pushed one would be. Its deviceID belongs to no device of this
        // account, and timeStamp is milliseconds divided by 1000, in seconds.
        String alarm = new JSONObject().put("deviceID", "0000e1d2e3f4ff01").put("itemEvent", "1").put("itemID", "1")
                .put("itemName", "Door").put("alarmType", "1").put("timeZone", "+01:00").put("dst", "0")
                .put("timeStamp", System.currentTimeMillis() / 1000).toString();
        // Posting on key_alarm_event reaches the app's alarm observers as an incoming alarm would.
        LiveDataBus.get("key_alarm_event", String.class).post(alarm);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editAliasThenRemoveTheUser() throws Exception {
        // pal gets two shares from one owner, so both the alias and the removal must reach both
        // records.
        String pal = "sharepal@example.com", hub = "0000e1d2e3f4c501", camera = "0001e1d2e3f4c502";
        // The hub is shared with advance access and the camera with general access.
        CloudApp.share("shareedit@example.com", "shareedit1234", hub, pal, "advance", "", "", "");
        CloudApp.share("shareedit@example.com", "shareedit1234", camera, pal, "general", "", "", "");
        MainActivity main = Shares.signIn("shareedit@example.com", "shareedit1234", camera, 0);
        ShareActivity s = Shares.open(main);

        // the alias, sent for each device shared with the user
        userRow(s, pal).findViewById(R.id.access_icon_name_ly).performClick();
        // Tapping the row's icon and name area opens AddFriendFragment with pal's address filled
        // in.
        View edit = Shares.shown(s, AddFriendFragment.class);
        assertEquals(pal, ((TextView) edit.findViewById(R.id.share_user_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.user_name)).setText("Pal");
        // The back action on this page is what sends the alias.
        edit.findViewById(R.id.action_menuAndback).performClick();
        // Both records must carry the alias; checking only one would miss a send that stops after
        // the first device.
        waitFor(() -> "Pal".equals(Shares.shareOf(pal, hub).optString("shareAlias")) && "Pal".equals(Shares.shareOf(pal, camera).optString("shareAlias")));
        // leaving My shares and coming back: the row shows the alias
        Shares.shown(s, MySharesFragment.class).findViewById(R.id.action_menuAndback).performClick();
        // Back on My shares finishes ShareActivity rather than popping a fragment.
        assertTrue(s.isFinishing());
        // main is resumed so that open can tap its menu again.
        Flow.resume(main);
        // A new ShareActivity loads its list afresh, so the alias it shows comes back from the
        // share list rather than from the old screen.
        ShareActivity again = Shares.open(main);
        assertEquals("Pal", ((TextView) userRow(again, pal).findViewById(R.id.user_name)).getText().toString());

        // removed from each device; the owner keeps the devices
        userRow(again, pal).findViewById(R.id.access_icon_name_ly).performClick();
        // Removing asks for confirmation first; custom_dialog_ok is the confirming button of that
        // dialog.
        Shares.shown(again, AddFriendFragment.class).findViewById(R.id.remove_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        // Both records must be gone: removing a user drops every device shared with them.
        waitFor(() -> Shares.shareOf(pal, hub) == null && Shares.shareOf(pal, camera) == null);
        Shares.shown(again, MySharesFragment.class);
        // The owner's own account for the camera is still held by the account manager.
        assertNotNull(AW1Ctrl.getAcMger().getAccount(camera));
    }
}
