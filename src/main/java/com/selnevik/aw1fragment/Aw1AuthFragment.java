package com.selnevik.aw1fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chuango.aw1ip116.R;
import com.selnevik.fragment.SelnevikBaseFragment;

/**
 * Home screen of the auth section that restyles the activity's shared action bar while it is shown
 * and turns its menu/back button into a menu toggle.
 */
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
        // Called before the layout is inflated and before initActionTitle, which then overrides
        // specific action-bar views.
        setActionTitle();
        view = inflater.inflate(R.layout.aw1_auth_home, null);
        initActionTitle();
        hideMainBottom();
        return view;
    }
   private void initActionTitle(){
	   ((RelativeLayout) getActivity().findViewById(R.id.action_center2)).setVisibility(View.VISIBLE);
	   ((LinearLayout) getActivity().findViewById(R.id.title_conent1)).setVisibility(View.GONE);
	   ((RelativeLayout) getActivity().findViewById(R.id.action_title_background)).setBackgroundColor(getResources().getColor(R.color.aw1_main_bg));
	   ImageButton btn = (ImageButton)getActivity().findViewById(R.id.action_menuAndback);
	   btn.setImageResource(R.drawable.aw1_h_menu);
	   btn.setColorFilter(getResources().getColor(R.color.white));
	   // Replaces the listener on the shared button, so while this fragment is shown its clicks
	   // come here and open the toggle.
	   btn.setOnClickListener(this);
	   ((ImageButton) getActivity().findViewById(R.id.action_right_right_image)).setVisibility(View.GONE);
	   ((ImageButton) getActivity().findViewById(R.id.action_right_left2_image)).setVisibility(View.GONE);
	   
	   
   }
  
   @Override
	public void onClick(View v) {
	   if (v.getId() == R.id.action_menuAndback) {
		    showToggle();
		}
	   // The base handler still runs for every click, including after showToggle.
	   super.onClick(v);
	}
   @Override
	public boolean onBack() {
	   // Back also opens the toggle before the base class decides the return value.
	   showToggle();
	   return super.onBack();
   }
   @Override
   public void onResume() {
   	super.onResume();
   	// Reapplied on each resume, not just on creation.
   	setTouchModeAboveNone();
   }
}
