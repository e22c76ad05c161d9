package com.cloud.activity

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.LogCtrl
import com.cloud.mvp.contract.CloudContract
import com.cloud.mvp.presenter.CloudPresenter
import com.module.cloud.R

class AlipayActivity : BaseMvpFragmentActivity<CloudContract.IPresenter>(), CloudContract.IView {
    override fun getLayoutId(): Int {
        return R.layout.cloud_activity_view_details
    }

    private val LOG = LogCtrl.getLog()

    override fun registerPresenter(): Class<CloudPresenter> {
        return CloudPresenter::class.java
    }

    override fun initView() {
        super.initView()
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }

        // The extra is required: the !! at loadUrl below throws if the launching intent left it
        // out.
        var intentUrl = intent.getStringExtra("url")
        val webSettings = findViewById<WebView>(R.id.viewDetails_wv).getSettings()
        webSettings.setSupportZoom(true)
        webSettings.setUseWideViewPort(true)
        //设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true)
        //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true)

        webSettings.setAllowFileAccess(false) // 不允许访问文件
        webSettings.setJavaScriptEnabled(true) // 开启javascript
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setBlockNetworkImage(false)
        //设置WebView的触摸缩放按钮是否可用，默认为false
        webSettings.setBuiltInZoomControls(true)

        // Loading starts before the WebViewClient is attached on the next line, so only
        // navigations made after that pass through shouldOverrideUrlLoading.
        findViewById<WebView>(R.id.viewDetails_wv).loadUrl(intentUrl!!)
        findViewById<WebView>(R.id.viewDetails_wv).setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

            }

            // Returns true in both branches, so the WebView never navigates by itself: the link
            // either opens in another app or is loaded explicitly into the same view. If
            // startActivity throws, for example because no app handles the link, the exception is
            // caught and the current page stays.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (url.contains("alipays://platformapi")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@AlipayActivity.startActivity(intent)
                    } catch (e: Exception) {
                    }
                } else {
                    view?.loadUrl(url)
                }

                return true
            }
        })

    }

    /**
     * finish() runs before the event reaches the base class.
     */
    override fun onBack() {
        finish()
        super.onBack()
    }


    private var isStop = false

    override fun onResume() {
        super.onResume()
        isStop = false
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

}
