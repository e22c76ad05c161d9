/*
 * Drives the lost-phone screen against the API replacement: each test starts from a fresh cache,
 * reaches LostPhoneActivity through the login screen's sign-in form, and reads the captcha and the
 * resulting mail from what the server prints, through ServerConsole. Flow.closeAll ends the
 * screens after each test.
 */
package com.norreria;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.module.aw1s.R;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.LostPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Lost phone: the login screen's link, the captcha image, the request that ends the lost phone's sessions. */
@RunWith(RobolectricTestRunner.class)
public class LostPhoneTest {
    private LostPhoneActivity lost;

    @Before
    public void open() throws Exception {
        Flow.freshCache();
        // Copying must start before the captcha is requested, as only output printed afterwards
        // can be matched.
        ServerConsole.listen();
        LoginActivity login = Flow.opened();
        // The lost-phone link is on the sign-in form, so that form is shown first.
        login.findViewById(R.id.wel_signIn_btn).performClick();
        login.findViewById(R.id.loginLost_Mobile).performClick();
        Intent next = Flow.started(login, LostPhoneActivity.class);
        lost = Flow.build(LostPhoneActivity.class, next);
        ImageView captcha = lost.findViewById(R.id.code_iv);
        // The captcha image arrives later from the server; a BitmapDrawable means it has loaded.
        waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) captcha.getDrawable()).getBitmap());
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    private void send(String email, String password, String code) {
        ((EditText) lost.findViewById(R.id.lost_phone_email)).setText(email);
        ((EditText) lost.findViewById(R.id.lost_phone_pwd)).setText(password);
        ((EditText) lost.findViewById(R.id.lost_phone_code)).setText(code);
        lost.findViewById(R.id.lost_phone_send_bt).performClick();
    }

    private static String captcha() {
        // The last captcha printed wins, so a newer one replaces an earlier one; null when none
        // was printed.
        return ServerConsole.last("lost-phone captcha: (\\w+)");
    }

    @Test
    public void captchaAndPasswordResetTheAccount() throws Exception {
        send("lost@example.com", "lost1234", captcha());
        String done = lost.getString(R.string.lost_phone_password_reset);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ServerConsole.last("mail to lost@example\\.com: phone reported lost: .* new password (\\w+)"));
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefused() throws Exception {
        // These two refusals are asserted as soon as performClick returns, with no wait.
        send("", "lost1234", "x");
        assertEquals(lost.getString(R.string.lost_phone_email_null), ShadowToast.getTextOfLatestToast());
        send("lost@example.com", "lost1234", "");
        assertEquals(lost.getString(R.string.lost_phone_code_null), ShadowToast.getTextOfLatestToast());

        // Prefixing the printed captcha gives a code that differs from it; this refusal comes from
        // the server, hence the wait.
        send("lost@example.com", "lost1234", "nope" + captcha());
        String invalid = lost.getString(R.string.lost_phone_invalid_code);
        waitFor(() -> invalid.equals(ShadowToast.getTextOfLatestToast()));
    }
}
