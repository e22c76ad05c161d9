package com.drataLor.fragment;

import android.support.v4.app.Fragment;

import com.drataLor.activity.IP116sMainActivity;
import com.norreria.aw1.OnFragmentBackListener;

/**
 * Base of the screens in IP116sMainActivity: the resumed screen gets the Back key through onBack.
 */
public class IP116sFragment extends Fragment implements OnFragmentBackListener {

    @Override
    public void onResume() {
        super.onResume();
        ((IP116sMainActivity) getActivity()).setOnFragmentBackListener(this);
    }

    /** a screen shown again after the one added over it is popped (hide/add) takes Back again */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            ((IP116sMainActivity) getActivity()).setOnFragmentBackListener(this);
        }
    }

    /** true when Back was handled; false lets the activity go to the background */
    @Override
    public boolean onBack() {
        return false;
    }
}
