package com.norreria;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.chuango.aw1ip116.R;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in through LoginActivity's own requests and handlers, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void close() {
        Flow.closeAll(); // a login screen left running would answer the next test's replies
    }

    /** Runs the main looper, letting the replies of the API replacement in, until done or 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 400 && !(met = done.getAsBoolean()); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", met);
    }

    public static LoginActivity signIn(String email, String password) {
        try {
            return Flow.signIn(email, password); // once the login screen's registration is answered
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void rightPasswordOpensTheDeviceList() throws Exception {
        Activity login = signIn("demo@example.com", "demo1234");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        Activity login = signIn("demo@example.com", "wrong-password");
        String expected = login.getString(R.string.selnevik_toast_status_accounterror);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordNotRememberedStaysClearedOnReturn() throws Exception {
        Activity login = signIn("demo@example.com", "wrong-password"); // "remember me" left unticked
        String expected = login.getString(R.string.selnevik_toast_status_accounterror);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        Flow.background(); // Home, then back to the login screen
        Flow.foreground(login);
        assertEquals("", ((EditText) login.findViewById(R.id.loginEditPass)).getText().toString());
    }

    @Test
    public void emptyPasswordIsNotSent() {
        Activity login = signIn("demo@example.com", "");
        assertEquals(login.getString(R.string.selnevik_toast_qingshurumima), ShadowToast.getTextOfLatestToast());
    }
}
