package com.prisaTec.fragment;

import android.support.v4.app.Fragment;

import com.prisaTec.OnFragmentBackListener;
import com.prisaTec.activity.DB20MainActivity;

/**
 * Root of the DB20MainActivity pages. The page that is resumed or shown again takes the back key
 * of the activity; onBack returns false (not handled) unless a page overrides it.
 */
public class DB20Fragment extends Fragment implements OnFragmentBackListener {

    @Override
    public void onResume() {
        super.onResume();
        ((DB20MainActivity) getActivity()).setOnFragmentBackListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((DB20MainActivity) getActivity()).setOnFragmentBackListener(this);
        }
    }

    @Override
    public boolean onBack() {
        return false;
    }
}
