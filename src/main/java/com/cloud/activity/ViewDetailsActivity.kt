package com.cloud.activity

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.cloud.mvp.contract.CloudContract
import com.cloud.mvp.presenter.CloudPresenter
import com.module.cloud.R

/**
 * The cloud plans' details page ("detail" link of the plan pages), shown in a WebView.
 */
class ViewDetailsActivity : BaseMvpFragmentActivity<CloudContract.IPresenter>(), CloudContract.IView {
    private val Details_URL = "https://www.vendor.example/cloud/plan_details.html"

    override fun getLayoutId(): Int = R.layout.cloud_activity_view_details

    override fun registerPresenter(): Class<CloudPresenter> = CloudPresenter::class.java

    override fun initView() {
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.viewDetails_wv)
        webView.settings.allowFileAccess = false
        // links stay in this view
        webView.webViewClient = WebViewClient()
        webView.loadUrl(Details_URL)
    }
}
