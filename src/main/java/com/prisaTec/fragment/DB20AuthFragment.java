/*
 * Shows an authorization screen under the host action bar: it inflates a layout, sets a logo and a
 * title-coloured background, and turns the back button into a close control for the whole host
 * activity. Both the back-button click and the system back path (onBack) end in DB20Finish.
 */
package com.prisaTec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.module.prisaTec.R;

public class DB20AuthFragment extends DB20SettingBaseFragment implements View.OnClickListener {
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
        setActionTitle();
        view = inflater.inflate(R.layout.aw1_auth_home,null);
        initActionTitle();

        ImageView imageView = (ImageView)view.findViewById(R.id.imageView1);
        imageView.setImageResource(R.drawable.db70_auth_time_logo);

        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.auth_back);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.ip116_titleBack));
        return view;
    }

    private void initActionTitle() {
        setActionTitle();
        // Hides the host's bottom bar while this screen is shown.
        hideMainBottom();

        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        actionBack.setImageResource(R.drawable.ip116_btn_main);
        actionBack.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);

        RelativeLayout bg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        // The title bar takes the same colour as the auth_back area set in onCreateView.
        if (bg != null)
            bg.setBackgroundColor(getResources().getColor(R.color.ip116_titleBack));
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.db20_action_menuAndback) {
            DB20Finish();
        }

        // The click is still passed to the parent class after the finish call.
        super.onClick(view);
    }

    @Override
    public boolean onBack() {
        // Finishes the host first, then returns whatever the parent's onBack returns.
        DB20Finish();
        return super.onBack();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
