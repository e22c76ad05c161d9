/*
 * Exercises the account page reached from a signed-in MainActivity's menu. openAccount signs in
 * through Flow, clicks the menu's profile row and waits until EditeAccountFragment fills
 * content_frame. After that, v() looks up views in whichever fragment content_frame holds at the
 * time. Flow.freshCache before each test and Flow.closeAll after it give every test a fresh cache
 * and no open screens. Photos are judged by the near helpers, which allow each colour channel some
 * difference because pictures pass through JPEG.
 */
package com.norreria;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.livebus.LiveDataBus;
import com.base.utils.FCI;
import com.module.aw1s.R;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.norreria.fragment.ChangePasswordFragment;
import com.norreria.fragment.EditeAccountFragment;
import com.norreria.fragment.SelnevikCloudPayMethodFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account page (EditeAccountFragment) from the device list's menu: name, photo, password, deletion, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set by openAccount; until then content() and v() have no activity to search.
     */
    private MainActivity main;

    @Before
    public void fresh() {
        Flow.freshCache();
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    private Fragment content() {
        // The main area's page; the menu lives in menu_frame instead.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @SuppressWarnings("unchecked")
    private <T> T v(int id) {
        // The unchecked cast trusts the caller's type argument; a wrong one fails only where the
        // view is used.
        return (T) content().getView().findViewById(id);
    }

    /** Signs in and opens the account page from the menu's profile row. */
    private void openAccount(String email, String password) throws Exception {
        main = Flow.signInToMain(email, password);
        Fragment left = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        left.getView().findViewById(R.id.left_menu_title).performClick();
        // The page switch is not immediate, so this polls until the account fragment is shown.
        waitFor(() -> content() instanceof EditeAccountFragment);
    }

    private static void clickTitleOk(MainActivity main) {
        // The title bar's right-hand image acts as the page's confirm button.
        main.findViewById(R.id.action_right_right_image).performClick();
    }

    @Test
    public void nameAndPhotoAreKeptAcrossLogOut() throws Exception {
        openAccount("account@example.com", "account1234");
        assertEquals("account@example.com", ((TextView) v(R.id.email_tv)).getText().toString());
        this.<ImageView>v(R.id.username_edit_iv).performClick();
        this.<EditText>v(R.id.User_ed).setText("Renamed");
        this.<ImageView>v(R.id.iv_head_icon).performClick();
        // choosePhoto without a URI picks the photo whose colour is Flow.PHOTO.
        Flow.choosePhoto(main);
        ImageView menuPhoto = main.findViewById(R.id.profile_image);
        // Both the menu's avatar and the page's head icon must show the chosen colour.
        waitFor(() -> near(Flow.PHOTO, menuPhoto) && near(Flow.PHOTO, this.<ImageView>v(R.id.iv_head_icon)));
        // a photo chosen again shows at once, on the page and in the menu
        this.<ImageView>v(R.id.iv_head_icon).performClick();
        // The returned URI is the cropped file, whose width is compared with the stored photo
        // later.
        Uri crop = Flow.choosePhoto(main, PHOTO2);
        assertTrue(near(PHOTO2, this.<ImageView>v(R.id.iv_head_icon)));
        assertTrue(near(PHOTO2, menuPhoto));

        // the pay-method page, then back to the account page
        this.<TextView>v(R.id.tvPayMethod).performClick();
        waitFor(() -> content() instanceof SelnevikCloudPayMethodFragment);
        assertNotNull(this.<ImageView>v(R.id.ivPayPal).getDrawable());
        main.onBackPressed();
        waitFor(() -> content() instanceof EditeAccountFragment);

        // log out: confirmed, the device list closes and the account's data leave the cache
        this.<TextView>v(R.id.logoutBtn).performClick();
        // Flow.showing finds the confirmation dialog holding this OK button.
        Flow.showing(R.id.custom_dialog_ok_1, null).findViewById(R.id.custom_dialog_ok_1).performClick();
        waitFor(() -> main.isFinishing());
        assertTrue(FCI.aw1IsLogOut);
        // Logging out clears the cached password.
        assertNull(aw1Ctrl.getCache().getPassword());

        // the server keeps the name and the photo: a new sign-in's requests get them back
        List<String> names = new ArrayList<>(), photos = new ArrayList<>();
        LiveDataBus.get("AM_key_user_nickname", String.class).observeForever(names::add);
        LiveDataBus.get("AM_key_user_photo", String.class).observeForever(photos::add);
        Flow.signInToMain("account@example.com", "account1234");
        // The stored photo's path is the app's directory, a separator, then the e-mail with
        // ".jpg".
        waitFor(() -> names.contains("Renamed") && photos.contains(FCI.getDir() + File.separator + "account@example.com.jpg"));
        // it is the picture chosen last, as cropped
        Bitmap kept = BitmapFactory.decodeFile(FCI.getDir() + File.separator + "account@example.com.jpg");
        // Same width as the last crop shows it is that picture, not the first one.
        assertEquals(BitmapFactory.decodeFile(crop.getPath()).getWidth(), kept.getWidth());
        assertTrue(near(PHOTO2, kept));
    }

    /** The colour of the second photo chosen. */
    private static final int PHOTO2 = 0xff30a050;

    private static boolean near(int colour, ImageView shown) {
        // False when the view has no drawable or one that is not a bitmap.
        return shown.getDrawable() instanceof BitmapDrawable && near(colour, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    /** Whether the picture's centre has colour (within the JPEG's loss). */
    private static boolean near(int colour, Bitmap picture) {
        // Only the centre pixel is compared.
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // Shifts 0, 8 and 16 select the blue, green and red bytes of an ARGB int; alpha is not
        // compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            // Each channel must differ by less than 24, e.g. 80 against 103 passes while 80
            // against 104 fails.
            if (Math.abs((centre >> shift & 0xff) - (colour >> shift & 0xff)) >= 24) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        openAccount("pwchange@example.com", "pwchange1234");
        this.<View>v(R.id.changpwdBtn).performClick();
        waitFor(() -> content() instanceof ChangePasswordFragment);
        this.<EditText>v(R.id.oldPwdEditText).setText("wrong-old-1");
        this.<EditText>v(R.id.newPwdEditText).setText("pwchange5678");
        this.<EditText>v(R.id.conNewPwdEditText).setText("pwchange5678");
        clickTitleOk(main);
        // A wrong old password makes the app show a reminder with this text.
        String wrongOld = main.getString(R.string.selnevik_toast_status_jiumimacuowu);
        waitFor(() -> Flow.showing(R.id.remind_text, wrongOld) != null);

        this.<EditText>v(R.id.oldPwdEditText).setText("pwchange1234");
        clickTitleOk(main);
        String changed = main.getString(R.string.selnevik_toast_mimaxiugaichenggong);
        waitFor(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        // The cache now holds the new password.
        assertEquals("pwchange5678", aw1Ctrl.getCache().getPassword());
        // The new password is used for a fresh sign-in to the device list.
        Flow.signInToMain("pwchange@example.com", "pwchange5678");
    }

    @Test
    public void deletedAccountIsGone() throws Exception {
        openAccount("gone@example.com", "gone1234");
        this.<View>v(R.id.delpwdBtn).performClick();
        // Deletion is confirmed in a PopupWindow, not a dialog, so it is found through the
        // application's shadow.
        PopupWindow ask = shadowOf(main.getApplication()).getLatestPopupWindow();
        ask.getContentView().findViewById(R.id.del_account_ok).performClick();
        // The dialog naming the deleted address appears once deletion is done.
        waitFor(() -> Flow.showing(R.id.dialog_content, "gone@example.com") != null);
        LoginActivity again = Flow.signIn("gone@example.com", "gone1234");
        String unknown = again.getString(R.string.selnevik_toast_zhanghaoweizhuce);
        // Signing in with the deleted account shows the unregistered-account toast.
        waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));
    }
}
