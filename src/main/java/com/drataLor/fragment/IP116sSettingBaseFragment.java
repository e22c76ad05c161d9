/*
 * Back press pops the back stack when a fragment manager exists and always returns true.
 */
package com.drataLor.fragment;

/**
 * 仅用于点击返回按钮
 */

public class IP116sSettingBaseFragment extends IP116sBaseFragment {
    @Override
    public boolean onBack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
        return true;
    }
}
