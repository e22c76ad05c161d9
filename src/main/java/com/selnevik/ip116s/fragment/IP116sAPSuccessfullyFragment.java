/*
 * Final screen of the access-point setup: it hides the host activity's title and back image. Its
 * start button queues a delayed device-list request with the cached username and password, sets
 * the app's is_from_Ap_set flag, then finishes the setup activity and opens the main activity.
 */
package com.selnevik.ip116s.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.MainApplication;
import com.selnevik.event.GetDeviceList;
import com.selnevik.ip116s.IP116sMainActivity;
import com.selnevik.ip116s.IP116sNetConfActivity;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

public class IP116sAPSuccessfullyFragment extends Fragment implements View.OnClickListener{
	private static final Log LOG = Log.getLog();
	private FragmentManager ftm;
	private View view;
	IP116sNetConfActivity main;
	private Button start;
	private Button retry;
	private Button cancel;
	private String mGid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_ap_successfully, null);
		ftm = getActivity().getSupportFragmentManager();
		main = (IP116sNetConfActivity) getActivity();
		TextView title = (TextView) main.findViewById(R.id.ip116s_ap_title_tv);
		ImageView backImg = (ImageView) main.findViewById(R.id.ip116s_ap_back_imgv);
		title.setVisibility(View.GONE);
		backImg.setVisibility(View.INVISIBLE);
		start = (Button) view.findViewById(R.id.star_tbtn);
		start.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.star_tbtn:
			String username = MainApplication.mApp.getCache().getUsername();
			String password = MainApplication.mApp.getCache().getPassword();
			// The event is delivered 200 ms later, after this activity has been asked to finish
			// and the main activity has been started.
			EventBusFactory.getInstance().postDelayed(new GetDeviceList(getActivity(), username, password), 200);
			MainApplication.mApp.is_from_Ap_set = true;
			
			// getActivity stays usable below because finish only schedules the activity's
			// teardown.
			getActivity().finish();
			Intent intent = new Intent(getActivity(),IP116sMainActivity.class);
			startActivity(intent);
			break;
		}
		
	}
}
