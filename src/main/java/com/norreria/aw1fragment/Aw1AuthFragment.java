/*
 * Sets up the home screen of the authenticated area: it inflates its layout and reconfigures the
 * shared action bar owned by the host activity. The left action button becomes a white menu icon.
 * Its clicks, like the back action, call showToggle from the base fragment.
 */
package com.norreria.aw1fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norreria.fragment.SelnevikBaseFragment;
import com.module.aw1s.R;

public class Aw1AuthFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_auth_home, null);
        // This runs while the view is being created and looks up ids in the activity's layout, not
        // this fragment's, so the activity must already contain every one of them or the calls
        // below throw NullPointerException.
        initActionTitle();
        hideMainBottom();
        return view;
    }

    private void initActionTitle() {

        RelativeLayout actionCenter2 = (RelativeLayout) getActivity().findViewById(R.id.action_center2);
        actionCenter2.setVisibility(View.VISIBLE);
        LinearLayout titleContent = (LinearLayout) getActivity().findViewById(R.id.title_conent1);
        titleContent.setVisibility(View.GONE);
        RelativeLayout actionTitleBackground = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        actionTitleBackground.setBackgroundColor(getResources().getColor(R.color.aw1_main_bg));

        ImageButton ibIcon = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ibIcon.setImageResource(R.drawable.aw1_h_menu);
        ibIcon.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        ibIcon.setOnClickListener(this);

        ImageButton imageButtonright = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        imageButtonright.setVisibility(View.GONE);

        ImageButton actionRightLeft2Image = (ImageButton) getActivity().findViewById(R.id.action_right_left2_image);
        actionRightLeft2Image.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the menu toggle then runs only for the
        // action_menuAndback button.
        super.onClick(v);
        if (v.getId() == R.id.action_menuAndback) {
            showToggle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    @Override
    public boolean onBack() {
        // The toggle runs before the base back handling, and the base result is returned
        // unchanged, so the base class decides whether the back event counts as consumed.
        showToggle();
        return super.onBack();
    }
}
