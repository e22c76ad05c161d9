/*
 * Shows a web page whose address comes from the "URL" argument, with a loading dialog covering the
 * wait. onCreateView reads the argument, prepares the activity's title bar and starts the load
 * through initActionTitle, then shows SelnevikDialog.showUploading. The dialog is closed by the
 * WebViewClient when the page finishes, or by either back path, which also pops the fragment
 * manager's back stack.
 */
package com.norreria.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norreria.SelnevikDialog;
import com.module.aw1s.R;

public class WebViewFragment extends SelnevikBaseFragment
{

    private View view;

    private String URL;

    private ImageView actionbarLeftTitle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.selnevik_frag_web, null);
        Bundle bun = getArguments();
        // Arguments must be set before the fragment is shown. A missing "URL" key gives null, and
        // initActionTitle then skips the WebView entirely.
        URL = bun.getString("URL");

        // Runs after URL is read and the view is inflated, because initActionTitle needs both to
        // find and load the WebView.
        initActionTitle();
        hideMainBottom();

        // Within this class, only onPageFinished, onBack and the back button click close this
        // dialog.
        SelnevikDialog.showUploading.show(getContext(), 10000);

        return view;
    }

    @Override
    public boolean onBack()
    {
        SelnevikDialog.showUploading.close();
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setTouchModeAboveNone();
    }

    private void initActionTitle()
    {
        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        Resources resources = getResources();
        int color = resources.getColor(R.color.aw1_login_bg);
        layout.setBackgroundColor(color);

        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        // The back arrow's clicks go to this fragment's onClick, which matches the id
        // action_menuAndback.
        actionBack.setOnClickListener(this);

        if (URL == null)
        {
            return;
        }
        WebView webView = (WebView) view.findViewById(R.id.webview_frag);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(URL);
        // Replacing the default client keeps link navigation inside this WebView and supplies the
        // page-finished callback that closes the loading dialog.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                SelnevikDialog.showUploading.close();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.action_menuAndback)
        {
            SelnevikDialog.showUploading.close();
            getFragmentManager().popBackStack();
        }
    }

}
