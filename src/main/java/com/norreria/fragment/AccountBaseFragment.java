/*
 * Base for account screens: back handling pops the fragment back stack and reports the event as
 * consumed.
 */
package com.norreria.fragment;


public class AccountBaseFragment extends SelnevikBaseFragment {


    @Override
    public boolean onBack() {
		 getFragmentManager().popBackStack();
        return true;
    }
}
