/*
 * Base for screens whose back press pops the fragment manager's back stack and reports it as
 * handled.
 */
package com.norreria.fragment;

public class DeviceBaseFragment extends SelnevikBaseFragment {

    @Override
    public boolean onBack() {
        getFragmentManager().popBackStack();
        return true;
    }
}
