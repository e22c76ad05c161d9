/*
 * Walks SignUpActivity's pages for sign-up and for a forgotten password against the API
 * replacement. Each test opens the activity from a login screen whose registration has been
 * answered, fills the fragment currently in signup_frame and taps Next, then waits for the next
 * page's class, because each step moves on only after the server replies. Mailed verification
 * codes are read from System.out through ServerConsole, which setup starts copying, and new or
 * changed accounts are then proved by signing in with them.
 */
package com.norreria;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.aw1s.R;
import com.norreria.activity.LoginActivity;
import com.norreria.activity.MainActivity;
import com.norreria.activity.SignUpActivity;
import com.norreria.signUpFragment.SignUpCodeFragment;
import com.norreria.signUpFragment.SignUpOKFragment;
import com.norreria.signUpFragment.SignUpPhotoFragment;
import com.norreria.signUpFragment.SignUpSetPwdFragment;
import com.norreria.signUpFragment.SignUpUserNameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norreria.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sign-up and forgot password: SignUpActivity's pages from the login screen, against the API replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private SignUpActivity signUp;

    @Before
    public void listen() {
        Flow.freshCache();
        ServerConsole.listen();
    }

    @After
    public void close() {
        Flow.closeAll();
    }

    /** The welcome page's button (or the login page's link) opens SignUpActivity. */
    private void open(int button) throws Exception {
        LoginActivity login = Flow.opened();
        // The forgot-password link is on the sign-in form, which the welcome page's sign-in button
        // shows first; the sign-up button is on the welcome page itself.
        if (button == R.id.loginForgetpwd) {
            login.findViewById(R.id.wel_signIn_btn).performClick();
        }
        login.findViewById(button).performClick();
        // Built from the intent the login screen actually started, extras included, not from a new
        // one.
        signUp = Flow.build(SignUpActivity.class, Flow.started(login, SignUpActivity.class));
    }

    private Fragment page() {
        // The current step of the flow; each successful Next replaces it.
        return signUp.getSupportFragmentManager().findFragmentById(R.id.signup_frame);
    }

    private View v(int id) {
        return page().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void next(Class<? extends Fragment> page) throws Exception {
        v(R.id.signUpNext).performClick();
        // The page changes only once the server has answered the step, so the new class is polled.
        waitFor(() -> page.isInstance(page()));
    }

    private static String mailedCode(String email) {
        // Dots are escaped so they match only a dot; the last code mailed to that address wins,
        // and null comes back if none was printed.
        return ServerConsole.last("mail to " + email.replace(".", "\\.") + ": [a-z -]*code (\\d+)");
    }

    /** Sign-up from the login screen up to the photo page. */
    private void toPhotoPage(String email, String password, String name) throws Exception {
        open(R.id.wel_signUp_btn);
        type(R.id.signUpEditEmail, email);
        v(R.id.service_icon).performClick(); // accept the terms
        next(SignUpCodeFragment.class);
        // The code is read only after the code page has appeared, that is once the server has
        // answered the address step.
        type(R.id.signUpCode, mailedCode(email));
        next(SignUpSetPwdFragment.class);
        type(R.id.signUpPwd, password);
        type(R.id.reSignUpPwd, password);
        next(SignUpUserNameFragment.class);
        type(R.id.signUpUserName, name);
        next(SignUpPhotoFragment.class);
    }

    @Test
    public void signUpCreatesTheAccountPageByPage() throws Exception {
        String email = "newcomer@example.com";
        toPhotoPage(email, "newcomer99", "Newcomer");

        // photo: consent, pick from the gallery, crop in ClipHeaderActivity
        v(R.id.iv_head_icon).performClick();
        // Runs consent, gallery pick and crop, and delivers the crop back to signUp, which then
        // shows it in the head icon.
        Flow.choosePhoto(signUp);
        assertNotNull(((ImageView) v(R.id.iv_head_icon)).getDrawable());

        next(SignUpOKFragment.class);
        assertEquals(signUp.getString(R.string.selnevik_email_sinup_5of5), ((TextView) v(R.id.text_title)).getText().toString());
        v(R.id.registerBtnok).performClick();
        // The finished sign-up returns to the login screen with flag 1 in its intent.
        assertEquals(1, Flow.started(signUp, LoginActivity.class).getIntExtra("flag", 0));

        // the new account signs in
        Flow.started(Flow.signIn(email, "newcomer99"), MainActivity.class);
    }

    /** Back from the photo page and Next again on the user name page moves on again. */
    @Test
    public void signUpGoesBackAPageAndOnAgain() throws Exception {
        toPhotoPage("returner@example.com", "returner99", "Returner");
        // Back from the photo page returns to the user name page.
        v(R.id.signUpBack).performClick();
        waitFor(() -> page() instanceof SignUpUserNameFragment);
        // The name is typed again before Next.
        type(R.id.signUpUserName, "Returner");
        next(SignUpPhotoFragment.class);
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        open(R.id.loginForgetpwd);
        String email = "reset@example.com";
        // In this mode the terms row is hidden, so, unlike sign-up, no terms are accepted before
        // Next.
        assertEquals(View.GONE, v(R.id.service_trems_rl).getVisibility());
        type(R.id.signUpEditEmail, email);
        next(SignUpCodeFragment.class);
        type(R.id.signUpCode, mailedCode(email));
        next(SignUpSetPwdFragment.class);
        type(R.id.signUpPwd, "reset5678");
        type(R.id.reSignUpPwd, "reset5678");
        // After the new password the flow skips the user name and photo pages and goes straight to
        // the OK page.
        next(SignUpOKFragment.class);
        assertEquals(signUp.getString(R.string.selnevik_email_sinup_ok_new_password), ((TextView) v(R.id.tips)).getText().toString());
        // Reaching MainActivity with the new password shows that the server stored it.
        Flow.started(Flow.signIn(email, "reset5678"), MainActivity.class);
    }

    @Test
    public void signUpRefusesATakenAddressAndAWrongCode() throws Exception {
        open(R.id.wel_signUp_btn);
        v(R.id.service_icon).performClick();
        type(R.id.signUpEditEmail, "demo@example.com");
        v(R.id.signUpNext).performClick();
        TextView taken = (TextView) v(R.id.selnevik_sinUP_email);
        // The refusal appears on the same page instead of moving on, so the message view's
        // visibility is polled.
        waitFor(() -> taken.getVisibility() == View.VISIBLE);
        assertEquals(signUp.getString(R.string.selnevik_email_sinup), taken.getText().toString());

        type(R.id.signUpEditEmail, "second@example.com");
        next(SignUpCodeFragment.class);
        // mailedCode's pattern only matches digit codes, so this one cannot equal a mailed code.
        type(R.id.signUpCode, "wrong1");
        v(R.id.signUpNext).performClick();
        String refused = signUp.getString(R.string.selnevik_toast_status_yanzhengmacuowu);
        // The refusal arrives as a dialog whose remind_text holds the message, and the flow stays
        // on the code page.
        waitFor(() -> Flow.showing(R.id.remind_text, refused) != null);
        assertTrue(page() instanceof SignUpCodeFragment);
    }
}
