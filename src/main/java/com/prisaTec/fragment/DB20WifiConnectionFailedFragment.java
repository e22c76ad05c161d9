/*
 * Shows a result screen of the Wi-Fi setup flow and routes the user from it. The constructor flag
 * picks one of two panels and a background colour. Taps lead to the success screen, to a dialog
 * that can reopen the Wi-Fi setup screen, to a tips dialog, or back. Back either finishes the
 * activity, when wdb70Ctrl.isSetWifiFromSetting is set, or pops three back-stack entries.
 */
package com.prisaTec.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.wdb70Ctrl;

@SuppressLint("ValidFragment")
public class DB20WifiConnectionFailedFragment extends DB20BaseFragment {
	private final static LogCtrl LOG = LogCtrl.getLog();
	private Button retNextButton;
	private Button retryBtn;
	private ScrollView swtwiffailed;
	private RelativeLayout swtwiffailed1;
	private LinearLayout swtwiffailed2;
	private String mGid;
	private ImageView failImageView;
	private ImageView failqianImageView;
	private LinearLayout failedTips;
	private FragmentManager ftm;
	private boolean isCheckOne = false;
	private ImageView setwiffailedBack;
	private RelativeLayout setwifiRelativeLayout1;
	private RelativeLayout img11;
	private RelativeLayout img21;
	private ImageView img12;
	private Animation animation;
	private View rootView;
	private boolean misStatus;
	private Dialog dialog;
	private TextView text1;
	/**
	 * With status true the second panel shows on the pages_back_2 colour and the first is hidden;
	 * with false it is the reverse.
	 */
	public DB20WifiConnectionFailedFragment(boolean status) {
		this.misStatus = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		hideActionTitle();
		hideMainBottom();
		ftm = getActivity().getSupportFragmentManager();

		rootView = inflater.inflate(R.layout.db20_wifi_fail_frag, null);
		failImageView = (ImageView) rootView.findViewById(R.id.fail_imageView);
		failqianImageView = (ImageView) rootView.findViewById(R.id.failqian_imageView);
		failedTips = (LinearLayout) rootView.findViewById(R.id.failed_tips);
		setwifiRelativeLayout1 = (RelativeLayout)rootView.findViewById(R.id.setwifiRelativeLayout1);
		retryBtn = (Button) rootView.findViewById(R.id.retry_btn);
		setwiffailedBack = (ImageView) rootView.findViewById(R.id.setwiffailed_back);
	    swtwiffailed = (ScrollView) rootView.findViewById(R.id.swtwiffailed);
		swtwiffailed1 = (RelativeLayout) rootView.findViewById(R.id.setwiffailed_1);
		swtwiffailed2 = (LinearLayout) rootView.findViewById(R.id.setwiffailed_2);
		img11 = (RelativeLayout) rootView.findViewById(R.id.img1_1);
		img21 = (RelativeLayout) rootView.findViewById(R.id.img2_1);
		img12 = (ImageView) rootView.findViewById(R.id.ImageView11_2);
		text1 = (TextView) rootView.findViewById(R.id.text1_1);
		ImageView img22 = (ImageView) rootView.findViewById(R.id.img2_2);
		img22.setOnClickListener(this);
		// The start and end scales are both 0.7, so both views are drawn at 70% size, pivoted at
		// 70% of their own width and height, with no visible growth; fillAfter keeps that size
		// after the 500 ms run.
		AnimationSet set=new AnimationSet(true);
		ScaleAnimation scaleAnimation=new ScaleAnimation(0.7f,0.7f,0.7f,0.7f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
		set.addAnimation(scaleAnimation);

		set.setDuration(500);
		//设置动画效果
		img11.startAnimation(set);
		img21.startAnimation(set);
		set.setFillAfter(true);
		set.startNow();
		if (misStatus) {
			swtwiffailed.setBackgroundColor(getResources().getColor(R.color.pages_back_2));
			swtwiffailed1.setVisibility(View.GONE);
			swtwiffailed2.setVisibility(View.VISIBLE);

		}else {
			swtwiffailed.setBackgroundColor(getResources().getColor(R.color.pages_back_1));

			swtwiffailed1.setVisibility(View.VISIBLE);
			swtwiffailed2.setVisibility(View.GONE);

		}
		retNextButton =(Button) rootView.findViewById(R.id.setwiffailed_btn);
        retNextButton.setOnClickListener(this);
		failImageView.setOnClickListener(this);
		failqianImageView.setOnClickListener(this);
		retryBtn.setOnClickListener(this);
		img12.setOnClickListener(this);
		setwiffailedBack.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.setwiffailed_btn) {

				// Replaces the content frame with the success screen and adds the change to the
				// back stack, so Back returns to this screen.
				DB20SetWifiSuccessfullyFragment setWifiSuccesFullyFragment = new DB20SetWifiSuccessfullyFragment ();
				FragmentTransaction samrtInvalidFragment= ftm.beginTransaction();
				samrtInvalidFragment.replace(R.id.db20_frame, setWifiSuccesFullyFragment);
				samrtInvalidFragment.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				samrtInvalidFragment.addToBackStack(null);
				samrtInvalidFragment.commit();
		} else if (id == R.id.ImageView11_2) {
				privacyVideo1();
		} else if (id == R.id.img2_2) {
				privacyVideo2();
		} else if (id == R.id.setwiffailed_back) {
			// This is static state read from wdb70Ctrl; when it is true the whole activity closes
			// instead of popping fragments.
			if(wdb70Ctrl.isSetWifiFromSetting) {

				getActivity().finish();

			} else {
				// Pops only when at least three entries are on the back stack, and with fewer
				// nothing happens. Each popBackStack call is queued, so three calls remove three
				// entries.
				if(ftm.getBackStackEntryCount() > 3-1){
					for (int i = 0; i < 3; i++) {
						ftm.popBackStack();
					}
				}
			}
		}
	}
	/**
	 * Shows a full-screen dialog: cancel only dismisses it, while OK opens the Wi-Fi setup screen
	 * on the back stack and then dismisses it.
	 */
	private void privacyVideo1() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.dialog);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The buttons are looked up in the dialog after this call, so setContentView must stay
		// ahead of those lookups.
		dialogWindow.setContentView(R.layout.db20_ap_fail_dialog);

		Button prv_dialog_cancel = (Button) dialog
				.findViewById(R.id.ap_dialog_cancel);
		Button prv_dialog_ok = (Button) dialog
				.findViewById(R.id.ap_dialog_ok);
		prv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		prv_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DB20SetupWiFiFragment setupWiFiFragment = new DB20SetupWiFiFragment ();
				FragmentTransaction samrtInvalidFragment= ftm.beginTransaction();
				samrtInvalidFragment.replace(R.id.db20_frame, setupWiFiFragment);
				samrtInvalidFragment.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				samrtInvalidFragment.addToBackStack(null);
				samrtInvalidFragment.commit();
           dialog.dismiss();
			}
		});

	}

	/**
	 * Shows a full-screen tips dialog whose message and button labels are set in code; both
	 * buttons only dismiss it.
	 */
	private void privacyVideo2() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.dialog);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialogWindow.setContentView(R.layout.db20_dialog_tips);

		Button prv_dialog_cancel = (Button) dialog
				.findViewById(R.id.prv_dialog_cancel);
		Button prv_dialog_ok = (Button) dialog
				.findViewById(R.id.prv_dialog_ok);
		TextView tx = (TextView) dialog.findViewById(R.id.prv_warning);
		tx.setText(R.string.pt180_process_ap_success_failed_shobuild_2);
		prv_dialog_ok.setText(R.string.selnevik_ok);
		prv_dialog_cancel.setText(R.string.selnevik_cancle);
		prv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		prv_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
