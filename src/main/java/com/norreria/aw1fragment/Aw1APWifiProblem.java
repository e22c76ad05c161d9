/*
 * Shows a Wi-Fi troubleshooting step inside Aw1NetConfActivity, where the user picks how an
 * indicator light behaves. On creation it hides the activity's title and close icon, inflates its
 * layout and wires the click handler. Choosing the slow option expands a hint with prev/next
 * buttons in place, and prev collapses it again. The constantly option and the next button each
 * swap another fragment into the activity's frame_root_net_config container and keep this screen
 * on the back stack.
 */
package com.norreria.aw1fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreria.activity.Aw1NetConfActivity;
import com.module.aw1s.R;

public class Aw1APWifiProblem extends Fragment implements View.OnClickListener {
	private View view;
	private TextView mainTitle, title, subTitle, slowlyText;
	private ImageView blueLightImage;
	private LinearLayout slowlyLL_Hint, btnLL;
	private LinearLayout slowlyLL, constantlyLL;
	private Button prevBtn, nextBtn;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Aw1NetConfActivity main;
    private ImageView process_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        // The cast requires the host activity to be Aw1NetConfActivity; any other host throws
        // ClassCastException here, before this fragment's view is inflated.
        main = (Aw1NetConfActivity) getActivity();
        // The title and close icon belong to the activity's layout, not this fragment's, so
        // nothing in this class restores them when it is replaced.
        title = (TextView) main.findViewById(R.id.text_aw1_netconf_title);
        title.setVisibility(View.GONE);
        process_back = (ImageView)main.findViewById(R.id.image_aw1_delete_close);
        process_back.setVisibility(View.INVISIBLE);
        view = inflater.inflate(R.layout.aw1_frag_ap_problem, null);
        initView();
        return view;
    }

    private void initView() {
        mainTitle = (TextView) view.findViewById(R.id.aw1_title_main);
        subTitle = (TextView) view.findViewById(R.id.aw1_title_text);
        slowlyText = (TextView) view.findViewById(R.id.aw1_slowly_text);
        slowlyLL = (LinearLayout) view.findViewById(R.id.aw1_ll_slowly);
        slowlyLL.setOnClickListener(this);
        slowlyLL_Hint = (LinearLayout) view.findViewById(R.id.aw1_ll_slowly_hint);
        constantlyLL = (LinearLayout) view.findViewById(R.id.aw1_ll_constantly);
        constantlyLL.setOnClickListener(this);
        btnLL = (LinearLayout) view.findViewById(R.id.aw1_bottom_btn);
        prevBtn = (Button) view.findViewById(R.id.aw1_prev_btn);
        prevBtn.setOnClickListener(this);
        nextBtn = (Button) view.findViewById(R.id.aw1_next_btn);
        nextBtn.setOnClickListener(this);
        blueLightImage = (ImageView) view.findViewById(R.id.aw1_slowly_blue);
        // Fades the blue light image from transparent to opaque over 1000 ms and then back,
        // repeating without end, so the image pulses on a two-second cycle.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        blueLightImage.setAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Expands the slow-blink branch in place: its prompt text and the constantly option are
        // hidden, and the hint and the prev/next row are shown; the prev branch undoes exactly
        // these four changes.
        if (id == R.id.aw1_ll_slowly) {
            slowlyText.setVisibility(View.GONE);
            slowlyLL_Hint.setVisibility(View.VISIBLE);
            btnLL.setVisibility(View.VISIBLE);
            constantlyLL.setVisibility(View.GONE);
        } else if (id == R.id.aw1_ll_constantly) {
            Aw1APSuccFragment apSuccFragment = new Aw1APSuccFragment();
            ft = fm.beginTransaction();
            ft.replace(R.id.frame_root_net_config, apSuccFragment);
            // Adding the transaction to the back stack lets the system back action return to this
            // screen instead of leaving the flow.
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.aw1_prev_btn) {
            slowlyText.setVisibility(View.VISIBLE);
            slowlyLL_Hint.setVisibility(View.GONE);
            btnLL.setVisibility(View.GONE);
            constantlyLL.setVisibility(View.VISIBLE);
        } else if (id == R.id.aw1_next_btn) {
            AW1APGuideFragment apGuideFragment = new AW1APGuideFragment();
            ft = fm.beginTransaction();
            ft.replace(R.id.frame_root_net_config, apGuideFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
