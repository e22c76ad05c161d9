/*
 * Shows the page at the fixed URL field in a WebView while a progress dialog covers the load.
 * onCreateView sets up the shared title bar and starts loading through initActionTitle, then shows
 * SelnevikDialog.showUploading, and the WebViewClient closes the dialog when the page finishes.
 * The back arrow and onBack both close the dialog and pop this fragment off its fragment manager's
 * back stack.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chuango.aw1ip116.R;
import com.selnevik.utils.SelnevikDialog;

public class AlexaURLFragment extends SelnevikBaseFragment{

	private View view;
	private String URL = "https://play.google.com/store/apps/details?id=com.amazon.dee.app";
	private ImageView actionbarLeftTitle;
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
		view = inflater.inflate(R.layout.selnevik_frag_web, null);
		initActionTitle();
		hideMainBottom();
		// Shown after loading has already begun in initActionTitle; the onPageFinished callback
		// closes it.
		SelnevikDialog.showUploading.show(10000);
		return view;
	}
	
	@Override
	public boolean onBack() {
		// Closing the dialog first keeps it from staying on screen after this page is gone when
		// the load has not finished.
		SelnevikDialog.showUploading.close();
		getFragmentManager().popBackStack();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.setTouchModeAboveNone();
	}

	private void initActionTitle() {
		setActionTitle();
		((RelativeLayout) getActivity().findViewById(R.id.action_title_background)).setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton imageBtnBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		imageBtnBack.setImageResource(R.drawable.pt180_ic_left_back);
		imageBtnBack.setColorFilter(getResources().getColor(R.color.white));
		// Routes the activity's back arrow to this fragment, whose onClick repeats onBack's steps.
		imageBtnBack.setOnClickListener(this);
		if (URL != null) {
			WebView mWebView = (WebView) view.findViewById(R.id.webview_frag);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setBlockNetworkImage(false);
			webSettings.setBuiltInZoomControls(true);
			mWebView.loadUrl(URL);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Closes the dialog that onCreateView opened, once the page has loaded.
					SelnevikDialog.showUploading.close();
				}
			});
	    }
	}    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			SelnevikDialog.showUploading.close();
			getFragmentManager().popBackStack();
			break;
		}
	}

}
