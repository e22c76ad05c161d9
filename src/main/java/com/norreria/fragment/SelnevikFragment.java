package com.norreria.fragment;

import android.support.v4.app.Fragment;

import com.norreria.activity.MainActivity;
import com.norreria.aw1.OnFragmentBackListener;

/**
 * Base of the MainActivity screens: the resumed fragment receives the back key through onBack.
 */
public class SelnevikFragment extends Fragment implements OnFragmentBackListener {

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setOnFragmentBackListener(this);
    }

    /** false lets MainActivity handle the back key. */
    @Override
    public boolean onBack() {
        return false;
    }
}
