/*
 * Shows one fixed web page in a full-screen WebView without a title bar, with a back button that
 * finishes the activity.
 */
package com.norreria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.module.aw1s.R;

public class SevicePraActivity extends Activity {
  /**
   * The only page this activity loads, read once in onCreate.
   */
  String SeviceTerms_URL = "https://www.vendor.example/privacypolicy/Privacy.html";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_seviceterms);
    WebView mWebView = (WebView) findViewById(R.id.agreeprivacy_webView);
    ImageButton backLlt = (ImageButton) findViewById(R.id.agreeprivacy_back_llt);
    backLlt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    WebSettings webSettings = mWebView.getSettings();

    // JavaScript, DOM storage, file and content access and script-opened windows are all enabled;
    // a wide viewport with overview mode fits the page to the screen width, and zoom controls are
    // available.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setBlockNetworkImage(false);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setAllowContentAccess(true);
    mWebView.loadUrl(SeviceTerms_URL);
  }

  @Override
  public void onBackPressed() {
    // The WebView's own history is not consulted, so back leaves the activity instead of going to
    // an earlier page.
    super.onBackPressed();
    finish();
  }
}
