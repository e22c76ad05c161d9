/*
 * Shows a web page inside the shared web layout while a loading dialog is up, and closes that
 * dialog when the page finishes or the user leaves. onCreateView inflates the layout, restyles the
 * activity's shared title bar and starts the load. The title-bar back button and onBack both close
 * the dialog and pop the fragment manager's back stack.
 */
package com.norreria.fragment;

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

import com.norreria.SelnevikDialog;
import com.module.aw1s.R;

public class AlexaURLFragment extends SelnevikBaseFragment {
    // url

    private String URL = "https://play.google.com/store/apps/details?id=com.amazon.dee.app";
    private View view;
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

        // view must be assigned before initActionTitle runs, because the WebView is looked up
        // inside it.
        view = inflater.inflate(R.layout.selnevik_frag_web,null);
        initActionTitle();
        hideMainBottom();
        // The dialog opened here is closed by onPageFinished, onBack or the back button, whichever
        // comes first.
        SelnevikDialog.showUploading.show(getActivity(),10000);

        return view;
    }


    @Override
    public boolean onBack() {

        SelnevikDialog.showUploading.close();
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTouchModeAboveNone();
    }

    /**
     * The title-bar views belong to the activity's layout, so they are found through getActivity
     * rather than through this fragment's view.
     */
    private void initActionTitle()
    {
        ((RelativeLayout)getActivity().findViewById(R.id.action_title_background)).setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton ib = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ib.setImageResource(R.drawable.pt180_ic_left_back);
        ib.setColorFilter(getResources().getColor(R.color.white));
        ib.setOnClickListener(this);

        if (URL != null) {
            WebView mWebView = (WebView) view.findViewById(R.id.webview_frag);

            WebSettings webSettings = mWebView.getSettings();// 得到设置属性的对象
            webSettings.setSupportZoom(true); // 设置支持缩放
            webSettings.setUseWideViewPort(true);
            webSettings.setUseWideViewPort(true);// 任意比例缩放
            webSettings.setLoadWithOverviewMode(true);// 适配屏幕
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true); // 设置自动加载图片
            webSettings.setBlockNetworkImage(false);
            webSettings.setBuiltInZoomControls(true); // 启用WebView内置的缩放功能

            mWebView.loadUrl(URL);// 加载url

            // 页面加载完成后关闭加载框
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Closes the dialog that onCreateView opened.
                    SelnevikDialog.showUploading.close();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Only the shared title-bar back button is handled, with the same steps as onBack.
        if(v.getId() == R.id.action_menuAndback){
            SelnevikDialog.showUploading.close();
            getFragmentManager().popBackStack();
        }
    }
}
