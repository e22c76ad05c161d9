/*
 * Shows the first sign-up page in a frame and gives the shown page the first chance to consume the
 * back key.
 */
package com.norreria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.module.aw1s.R;
import com.norreria.signUpFragment.SignUpEmailFragment;
import com.norreria.signUpFragment.SignUpFragment;

/**
 * Hosts the sign-up / password-reset pages in R.id.signup_frame, starting with the e-mail page;
 * the mode is Cache.isSignUpEnabled, read by the pages.
 */
public class SignUpActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selnevik_activity_signup);
        // Only on a fresh start: after recreation the fragment manager restores whichever page was
        // shown, and replacing it would jump back to the e-mail page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.signup_frame, new SignUpEmailFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.signup_frame);
        // A page returning true keeps the activity open; any other page, or false, falls through
        // to the normal back handling.
        if (page instanceof SignUpFragment && ((SignUpFragment) page).onBack()) {
            return;
        }
        super.onBackPressed();
    }
}
