/*
 * Shows the terms of service or the privacy policy in a WebView, chosen by the "isService" extra.
 * "1" shows the terms and "2" the privacy policy, both read-only with a back icon; any other value
 * shows the terms with Decline and Accept buttons. Accept sends the privacy agreement through the
 * presenter, using the UAC address and token, the cached username as the email, and the app name.
 * A presenter error shows a toast. Decline opens a full-screen dialog whose OK button clears the
 * cached password and whose Cancel button turns off remember-me.
 */
package com.cloud.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.LogCtrl
import com.cloud.CM
import com.view.StatusBarUtils
import com.cloud.ToastUtil
import com.cloud.mvp.contract.ServiceTermsContract
import com.cloud.mvp.presenter.ServiceTermsPresenter
import com.module.cloud.R
import kotlinx.android.synthetic.main.cloud_activity_serviceterms.*

/**
 * @Des: 服务条款与隐私政策界面
 */
class ServiceTermsActivityCloud : BaseMvpFragmentActivity<ServiceTermsContract.IPresenter>(),
        ServiceTermsContract.IView {

    // Holds the "isService" extra as text and drives both the button visibility and the URL in
    // initView.
    private var isService: String? = null
    private var webView: WebView? = null
    private var mWebSettings: WebSettings? = null
    private var mUserEmail: String? = null
    private val SeviceTerms_URL = "https://www.vendor.example/privacypolicy/Terms_and_Conditions.html"
    private val SevicePrivacy_URL = "https://www.vendor.example/privacypolicy/Privacy.html"


    // Read and reset in onPageFinished: a finished page sets isSuccess unless isError is true, and
    // isError is cleared after every finished page.
    private var isError: Boolean? = false
    private var isSuccess: Boolean? = false
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.cloud_activity_serviceterms
    }

    override fun registerPresenter(): Class<ServiceTermsPresenter> {
        return ServiceTermsPresenter::class.java
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val Soureintent = this.intent
        //获取参数
        val bundle = Soureintent.extras
        isService = bundle?.get("isService").toString()
        // initView runs here, after isService is read, because what it shows depends on that
        // value.
        initView()
    }

    override fun initData() {
        super.initData()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_FFFFFFFF)
        StatusBarUtils.setStatusBar(this, 255255255)
        // Cached username used as the email when Accept is tapped; the call there asserts that it
        // is non-null.
        mUserEmail = CM.mCache?.getUsername()

    }

    override fun initView() {
        super.initView()
        //判断是从Decline和accept还是Setting/About/Terms of service进入的
        if (isService != null && (isService == "1" || isService == "2")) {
            Decline_tv.visibility = View.GONE
            accept_tv.visibility = View.GONE
            menuAndback_iv.visibility = View.VISIBLE
        } else {
            Decline_tv.visibility = View.VISIBLE
            accept_tv.visibility = View.VISIBLE
            menuAndback_iv.visibility = View.GONE
        }
        webView = findViewById<View>(R.id.oauth_wv) as WebView
        webView!!.webViewClient = object : WebViewClient() {
            // Runs once per finished page load, including redirects.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (!isError!!) {
                    isSuccess = true
                }
                isError = false
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At full progress the Accept text takes the highlight colour; only the colour
                // changes, and the button works before that.
                if (newProgress == 100) {
                    accept_tv.setTextColor(resources.getColor(R.color.color_FFA10F))
                }
            }
        }
        //webSeteings
        mWebSettings = webView!!.settings
        mWebSettings!!.javaScriptEnabled = true
        mWebSettings!!.setSupportZoom(true)
        mWebSettings!!.builtInZoomControls = true
        mWebSettings!!.useWideViewPort = true
        mWebSettings!!.loadsImagesAutomatically = true
        mWebSettings!!.blockNetworkImage = false
        mWebSettings!!.useWideViewPort = true
        // Together with useWideViewPort, opens the page zoomed out to fit its width on the screen.
        mWebSettings!!.loadWithOverviewMode = true
        mWebSettings!!.allowFileAccess = false

        // "1" loads the terms and "2" the privacy policy; every other value, including a missing
        // extra, loads the terms in accept/decline mode.
        if (isService != null && isService == "1") { //设置--Terms of service
            webView!!.loadUrl(SeviceTerms_URL)
        } else if (isService != null && isService == "2") {
            webView!!.loadUrl(SevicePrivacy_URL)
        } else {
            webView!!.loadUrl(SeviceTerms_URL)//1--Terms of service  2--Privacy
        }


        //点击back退出
        menuAndback_iv.setOnClickListener { finish() }
        Decline_tv.setOnClickListener {
            DeclineShow()
        }//设置监听事件 点击Decline戳出弹框
        accept_tv.setOnClickListener {
            // Sends the agreement with the UAC address, token, user email and app name; failures
            // come back through onError.
            presenter.sendSetPrivacy(CGI.getUacIp(), CGI.getUacToken(), mUserEmail!!, FCI.getAppName(this))
            }
    }

    //************************************************触发UI改变的方法************************************************/
    override fun onSuccess() {

    }

    override fun onError(errorMsg: String?) {
        // Every error shows the same email-format toast, whatever errorMsg holds.
        ToastUtil.showToast(this, R.string.cloudActivityServiceTerms_Toast_worngEmailFormat)//验证邮箱失败
    }


    /**
     * Decline 对话框UI资源获取等
     */
    private fun DeclineShow() {
        val Dialog = Dialog(this, R.style.dialog)
        // The dialog is shown first so that its window exists; the layout size and content view
        // are then set on that window.
        Dialog.show()
        var dialog = Dialog.window
        // MATCH_PARENT in both directions makes the dialog fill the screen.
        dialog!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.cloud_activity_serviceterms_dialog)
        val dialog_cancel = Dialog.findViewById<View>(R.id.dialog_cancel) as Button
        val dialog_ok = Dialog.findViewById<View>(R.id.dialog_ok) as Button
        // OK clears only the cached password, leaving the username, then closes the dialog.
        dialog_ok.setOnClickListener {
            CM.mCache?.setPassword("")//将缓存中保存的密码清除
            Dialog.dismiss()
        }
        // Cancel turns remember-me off and closes the dialog.
        dialog_cancel.setOnClickListener {
            CM.mCache?.setRemember(false)//将记住我设为false
            Dialog.dismiss()
        }
    }


}
