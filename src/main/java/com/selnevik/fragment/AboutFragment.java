/*
 * Shows the About page inside the activity's content_frame and restyles the activity-owned title
 * bar for it. onCreateView inflates the layout, sets up the shared title views through
 * initActionTitle, hides the main bottom bar and registers this fragment as the click listener of
 * the page's rows. onClick then dispatches on the clicked view's id. Leaving goes through onBack,
 * which calls showToggle before deferring to the base class.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;

/**
 * About page. The back arrow and selnevik_home_rl are the only views with their own branch in
 * onClick.
 */
public class AboutFragment extends SelnevikBaseFragment implements View.OnClickListener {

	private View view;	
	private RelativeLayout selnevik_home_rl,app_update_rl,rate_rl,visit_rl,facebook_rl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including when this page comes back after the home row's
		// transaction is popped off the back stack.
		this.setTouchModeAboveNone();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setActionTitle();
		// Inflated with a null parent, so the layout root's own layout_ attributes are not
		// applied; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.selnevik_frag_about, null);
		initActionTitle();
		hideMainBottom();
		// initView looks up children of view, so it must run after the inflate above.
		initView();
		return view;
	}
	
	private void initView() {
		selnevik_home_rl = (RelativeLayout) view.findViewById(R.id.selnevik_home_rl);
		selnevik_home_rl.setOnClickListener(this);
		app_update_rl = (RelativeLayout) view.findViewById(R.id.app_update_rl);
		app_update_rl.setOnClickListener(this);
		rate_rl = (RelativeLayout) view.findViewById(R.id.rate_rl);
		rate_rl.setOnClickListener(this);
		visit_rl = (RelativeLayout) view.findViewById(R.id.visit_rl);
		visit_rl.setOnClickListener(this);
		facebook_rl = (RelativeLayout) view.findViewById(R.id.facebook_rl);
		facebook_rl.setOnClickListener(this);
	}
	
	/**
	 * Views are looked up on the activity rather than on this fragment's view because the title
	 * bar belongs to the activity; setting this fragment as the back arrow's listener replaces
	 * whatever listener the previous screen registered.
	 */
	private void initActionTitle() {
		setActionTitle();			
		((RelativeLayout)getActivity().findViewById(R.id.action_title_background)).setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton imageBtnBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
   	   	imageBtnBack.setImageResource(R.drawable.ip116s_ic_back);
		imageBtnBack.setColorFilter(getResources().getColor(R.color.white));
		imageBtnBack.setOnClickListener(this);
		TextView action_title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		action_title.setVisibility(View.VISIBLE);
		action_title.setText(R.string.selnevik_main_left_about);
		action_title.setTextColor(getResources().getColor(R.color.white));		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			showToggle();
			break;
		case R.id.selnevik_home_rl:
			// Replaces whatever fragment is in content_frame with a new SmanoaHomeFragment;
			// addToBackStack(null) lets a back press pop it and bring this page back.
			FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.content_frame, new SmanoaHomeFragment());
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(null);
			transaction.commit();
			  break;
		default:
			break;
		}
	}

	private void startWebFragment(String url) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();//fragment操作事务
		WebViewFragment frag = new WebViewFragment();//　创建一个fragment实例
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		frag.setArguments(bundle);
		transaction.replace(R.id.content_frame, frag);//用该fragment取代content_frame中的fragment
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit(); //执行并提交操作
	}
	
	@Override
	public boolean onBack() {
		// showToggle runs first, and the base class then decides the value returned.
		showToggle();
		return super.onBack();
	}
}
