package com.norreria.signUpFragment;

import android.support.v4.app.Fragment;

/**
 * Base of the sign-up pages; SignUpActivity hands the back key to the shown page.
 */
public class SignUpFragment extends Fragment {

    /** true when the page handled the back key. */
    public boolean onBack() {
        return false;
    }
}
