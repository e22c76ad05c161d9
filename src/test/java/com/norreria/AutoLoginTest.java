package com.norreria;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.livebus.LiveDataBus;
import com.module.aw1s.R;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.norreria.activity.SeviceTermsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in beyond LoginTest: the privacy dialog, remember me and the next start's auto-login, the
 * consent the server may ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Before
    public void fresh() {
        Flow.freshCache();
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    @Test
    public void rememberedAccountSignsInAgainOnTheNextStart() throws Exception {
        LoginActivity first = Flow.opened();
        // the first start asks for the privacy consent; agreeing keeps it from the next starts
        Dialog privacy = Flow.showing(R.id.tips3, null);
        privacy.findViewById(R.id.custom_dialog_ok).performClick();
        assertFalse(privacy.isShowing());
        first.findViewById(R.id.wel_signIn_btn).performClick();
        ((EditText) first.findViewById(R.id.loginEditEmail)).setText("demo@example.com");
        ((EditText) first.findViewById(R.id.loginEditPass)).setText("demo1234");
        CheckBox remember = first.findViewById(R.id.loginSaveCheckbox);
        remember.performClick();
        first.findViewById(R.id.loginBtnLogin).performClick();
        Flow.started(first, MainActivity.class);

        // the program closes and starts again: no click, the welcome background shows while it signs in
        Flow.endScreens();
        LoginActivity next = Flow.build(LoginActivity.class, null);
        assertEquals(View.VISIBLE, next.findViewById(R.id.login_welcome_bg_rl).getVisibility());
        assertNull(Flow.showing(R.id.tips3, null));
        Flow.started(next, MainActivity.class);
    }

    @Test
    public void accountWithoutConsentGetsTheTermsPageFirst() throws Exception {
        LoginActivity login = Flow.signIn("consent@example.com", "consent1234");
        Intent terms = Flow.started(login, SeviceTermsActivity.class);
        assertEquals("0", terms.getStringExtra("isService"));
        SeviceTermsActivity page = Flow.build(SeviceTermsActivity.class, terms);
        assertEquals(View.VISIBLE, page.findViewById(R.id.accept_tv).getVisibility());

        List<String> consent = new ArrayList<>();
        LiveDataBus.get("AM_key_privacy_status", String.class).observeForever(consent::add);
        page.findViewById(R.id.accept_tv).performClick();
        assertTrue(page.isFinishing());
        waitFor(() -> consent.contains("200"));

        // with the consent given, signing in reaches the device list
        Flow.resume(login);
        login.findViewById(R.id.loginBtnLogin).performClick();
        Flow.started(login, MainActivity.class);
    }
}
