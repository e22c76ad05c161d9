/*
 * Shows a web page whose address comes from the fragment's "URL" argument, with a loading dialog
 * over it until the page finishes. onCreateView stores the argument, then initActionTitle styles
 * the shared action bar and, only when the URL is non-null, configures the WebView and starts the
 * load. The loading dialog is closed by onPageFinished, by onBack and by the back button, and the
 * latter two also pop the back stack.
 */
package com.selnevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chuango.aw1ip116.R;
import com.selnevik.utils.SelnevikDialog;

public class WebViewFragment extends SelnevikBaseFragment{
	
	private View view;
	private ImageView actionbarLeftTitle;
	private String URL;
	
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
		// Arguments must be set before this fragment is shown; if getArguments() returns null, the
		// getString call throws.
		Bundle args = getArguments();
		String url = args.getString("URL");
		URL = url;
		initActionTitle();
		hideMainBottom();
		SelnevikDialog.showUploading.show(10000);
		return view;
	}
	
	@Override
	public boolean onBack() {
		SelnevikDialog.showUploading.close();
		getFragmentManager().popBackStack();
		return super.onBack();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();
	}
	
	/**
	 * init ActionBar
	 */
	private void initActionTitle() {
		setActionTitle();
		RelativeLayout actionBar = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		actionBar.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton btn = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		btn.setImageResource(R.drawable.ip116s_ic_back);
		btn.setColorFilter(getResources().getColor(R.color.white));
		// The fragment is passed as the listener although it declares no interface here, so the
		// base class must implement OnClickListener; the onClick below overrides that handler.
		btn.setOnClickListener(this);
		if (URL != null) {
			WebView frag_web = (WebView) view.findViewById(R.id.webview_frag);
			frag_web.getSettings().setBuiltInZoomControls(true);
			frag_web.loadUrl(URL);
			frag_web.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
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
