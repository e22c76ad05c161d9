/*
 * Shows a terms or privacy page in a WebView, chosen by the "isService" intent extra. "1" loads
 * the terms page and "2" loads the privacy page, both read-only with only a back icon. Any other
 * value, including none, loads the terms page with Accept and Decline controls. Accept sends a
 * set-privacy request through the request singleton and closes the screen. Decline opens a
 * full-screen confirmation dialog whose cancel button clears the remembered flag and closes every
 * activity in the task.
 */
package com.norreria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.base.utils.appConfig;
import com.module.aw1s.R;
import com.norreria.aw1Ctrl;

public class SeviceTermsActivity extends Activity implements View.OnClickListener{
	private static String SeviceTerms_URL = "http://www.vendor.example/privacypolicy/Terms_and_Conditions.html";

	private static String SevicePrivacy_URL ="http://www.vendor.example/privacypolicy/Privacy.html";
	private TextView Decline_tv, Accept_tv;
    /**
     * Set once a page finishes loading while isError is false; isError is cleared after every
     * finished page so it cannot carry over into the next load.
     */
    private boolean  isSuccess;
    private boolean  isError;
    /**
     * Raw extra that picks both the page to load and which controls are shown; null is handled the
     * same as any value other than "1" or "2".
     */
    private String isService;
	private WebView webView;
	private WebSettings mWebSettings;
	private View view;
	private ImageView menuAndback;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read before initView runs, since initView branches on it for both button visibility and
        // the URL.
        isService = getIntent().getStringExtra("isService");
        setContentView(R.layout.selnevik_sevice_terms);
        initView();
    }
	@SuppressLint("SetJavaScriptEnabled")
    private void initView()
    {
    	Decline_tv = (TextView) findViewById(R.id.Decline_tv);
    	Decline_tv.setOnClickListener(this);
    	Accept_tv = (TextView) findViewById(R.id.accept_tv);
    	Accept_tv.setOnClickListener(this);
        menuAndback = (ImageView) findViewById(R.id.menuAndback);
		menuAndback.setOnClickListener(this);
		// The null check must come first because calling equals on a null extra would throw; only
		// "1" and "2" count as read-only modes.
		if (isService != null && (isService.equals("1") ||isService.equals("2") )){
			Decline_tv.setVisibility(View.GONE);
			Accept_tv.setVisibility(View.GONE);
			menuAndback.setVisibility(View.VISIBLE);
		}else{
			Decline_tv.setVisibility(View.VISIBLE);
			Accept_tv.setVisibility(View.VISIBLE);
			menuAndback.setVisibility(View.GONE);
		}
        webView = (WebView) findViewById(R.id.wv_oauth);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                // A finished page counts as a success only if no error was flagged during that
                // load.
                if (!isError){
                    isSuccess = true;
                }
                isError = false;

            }

        });
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Once progress reaches 100, the Accept text takes the selected color to mark the
				// fully loaded page.
				if (newProgress == 100) {
					Accept_tv.setTextColor(getResources().getColor(R.color.text_mode_selected));
				}
			}
		});
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this scales the page so its full width fits the screen
        // when it first opens.
        mWebSettings.setLoadWithOverviewMode(true);
        // Stops the WebView from opening local file URLs; only the remote pages below are loaded.
        mWebSettings.setAllowFileAccess(false);
        // Null or unknown values fall through to the terms page, the same as "1".
        if (isService != null && isService.equals("1")){
			webView.loadUrl(SeviceTerms_URL);
		}else if (isService != null && isService.equals("2")){
			webView.loadUrl(SevicePrivacy_URL);
		}else{
			webView.loadUrl(SeviceTerms_URL);
		}
		webView.setWebChromeClient(new WebChromeClient());

    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system does not finish the activity; the
        // user has to leave through Accept, Decline's dialog or the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Decline_tv:
			DeclineShow();
			break;
		case R.id.accept_tv:
			// The request is sent and the screen closes straight away, without waiting for any
			// reply.
			setPrivacy();
			finish();
			break;
			case R.id.menuAndback:
				finish();
				break;
		default:
			break;
		}
	}

	/**
	 * Static, so it needs no instance; it combines the CGI host and token, the cached username and
	 * the app name into a single request.
	 */
	public static void setPrivacy(){
		AMpubReq.INSTANCE.sendSetPrivacy(CGI.getUacIp(), CGI.getUacToken(), aw1Ctrl.getCache().getUsername(), appConfig.returnAPPName());
	}
	private void DeclineShow(){

		// The window is sized to full screen and given its layout after show(); the ok button only
		// dismisses the dialog and leaves the terms page open.
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		//通过代码设置窗口大小
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.pt180_formatsd_dialog);

		// The dialog layout holds two sections; hiding prv_background and showing dialog_back
		// selects the one used here.
		LinearLayout prv_background = (LinearLayout) dialog.findViewById(R.id.prv_background);
		prv_background.setVisibility(View.GONE);
		LinearLayout dialog_back = (LinearLayout)dialog.findViewById(R.id.dialog_back);
		dialog_back.setVisibility(View.VISIBLE);
		Button dialog_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		Button dialog_ok = (Button) dialog.findViewById(R.id.dialog_ok);

		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView dialog_content = (TextView) dialog.findViewById(R.id.dialog_content);
		dialog_title.setText(R.string.selnevik_reminder);
		dialog_content.setText(getResources().getString(R.string.sevice_terms_dialog_text));
		dialog_content.setTextSize(16);
		dialog_cancel.setText(getResources().getString(R.string.selnevik_cancel));
		dialog_ok.setText("OK");
		dialog_ok.setTextColor(getResources().getColor(R.color.white));
		dialog_cancel.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
		dialog_ok.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
		dialog_cancel.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the remembered flag in the cache, then finishAffinity closes this
				// activity and every one below it in the same task.
				aw1Ctrl.getCache().setRemember(false);
				finishAffinity();
			}
		});
		
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}
}
