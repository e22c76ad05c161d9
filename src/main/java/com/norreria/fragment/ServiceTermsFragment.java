/*
 * Shows two rows, terms and conditions and privacy policy, and opens SeviceTermsActivity for
 * either, telling it which one through the string extra "isService". It restyles the activity's
 * title bar like the other screens. Its back icon runs onBack, which pops the back stack to return
 * to the screen that added it, such as MoreFragment.
 */
package com.norreria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.activity.SeviceTermsActivity;
import com.module.aw1s.R;

public class ServiceTermsFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private View view;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The view is stored before initActionTitle runs, because that method looks the rows up in
        // it.
        view = inflater.inflate(R.layout.selnevik_frag_more_serviceterms, null);
        initActionTitle();
        hideMainBottom();
        return view;
    }

    /**
     * Unlike MoreFragment, this leaves the right-hand title image however the previous screen set
     * it.
     */
    private void initActionTitle() {
        RelativeLayout bg =
            (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        bg.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        ImageButton actionbarRight =
            (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionbarRight.setImageResource(R.drawable.smanso_ic_back);
        actionbarRight.setColorFilter(getResources().getColor(R.color.white));
        actionbarRight.setOnClickListener(this);

        TextView right_title =
            (TextView) getActivity().findViewById(R.id.action_center_title_name);
        right_title.setVisibility(View.VISIBLE);
        right_title.setText(R.string.selnevik_main_left_about_more);
        right_title.setTextColor(getResources().getColor(R.color.white));

        ImageView icon = (ImageView) view.findViewById(R.id.imageView1);
        // The local names do not match the rows: aboutus holds the terms row and service holds the
        // privacy row.
        RelativeLayout aboutus =
            (RelativeLayout) view.findViewById(R.id.more_terms_and_conditions);
        RelativeLayout service = (RelativeLayout) view.findViewById(R.id.more_privacy_policy);

        aboutus.setOnClickListener(this);
        service.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_menuAndback) {
            // The back icon goes through onBack, so the icon and the back press both pop the stack
            // the same way.
            onBack();
        } else if (id == R.id.more_terms_and_conditions) {
            Intent intent = new Intent(getActivity(), SeviceTermsActivity.class);
            // The terms row sends "1" and the privacy row sends "2"; the two intents differ in
            // nothing else.
            intent.putExtra("isService", "1");
            startActivity(intent);
        } else if (id == R.id.more_privacy_policy) {
            Intent intent = new Intent(getActivity(), SeviceTermsActivity.class);
            intent.putExtra("isService", "2");
            startActivity(intent);
        }
    }

    @Override public boolean onBack() {
        // Pops the back stack entry, returning to the fragment this one replaced when it was added
        // with addToBackStack.
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }
}
