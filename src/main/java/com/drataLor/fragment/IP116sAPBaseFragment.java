package com.drataLor.fragment;

import android.support.v4.app.Fragment;

import com.drataLor.activity.IP116sNetConfActivity;
import com.norreria.aw1.OnFragmentBackListener;

/**
 * Base of the add-camera wizard screens: the resumed screen gets the Back key through onBack.
 */
public class IP116sAPBaseFragment extends Fragment implements OnFragmentBackListener {

    @Override
    public void onResume() {
        super.onResume();
        ((IP116sNetConfActivity) getActivity()).setOnFragmentBackListener(this);
    }

    @Override
    public boolean onBack() {
        return false;
    }
}
