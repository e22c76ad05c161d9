/*
 * Shows the About screen with the app version. It restyles the activity's shared title bar and
 * status bar on entry and restores them on the way out. initData applies the light title and
 * status bar colors, initView wires the back button and version label, and onBack reverts the
 * title bar before popping the fragment back stack.
 */
package com.syraLin.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.utils.LogCtrl
import com.module.syraLin.R
import com.syraLin.FGI
import com.syraLin.StatusBarUtils
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class AboutFragment: WdbMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView{

    private val LOG: LogCtrl = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_left_more_about
    }

    override fun onError(errorMsg: String?) {

    }

    override fun onSuccess() {

    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun initData() {
        super.initData()
        initTitle()
        var activity = this.activity
        // Needs an attached activity. The status bar color set here is undone by the back button
        // handler below.
        StatusBarUtils.setTransparent(activity!!)
        StatusBarUtils.setWindowStatusBarColor(activity, R.color.color_EBEBF0)
        StatusBarUtils.setStatusBar(activity, 255255255)
    }

    override fun initView() {
        super.initView()
        activity?.let {
            val backBtn = it.findViewById<ImageView>(R.id.actionBack_ibtn)
            backBtn?.let {
                // The status bar is restored only in this click handler, while the title bar is
                // restored in onBack, so both are restored together only through this button.
                it.setOnClickListener {
                    val activity = this.activity
                    StatusBarUtils.setTransparent(activity!!)
                    StatusBarUtils.setWindowStatusBarColor(activity, R.color.color_3543BD)
                    StatusBarUtils.setStatusBar(activity, 444451)
                    onBack()
                }
            }
        }

        var versionName_tv = getView()!!.findViewById<TextView>(R.id.versionName_tv)
        // getView()!! needs the fragment's view to exist. The label is the app version prefixed
        // with V.
        versionName_tv.text = "V" + FGI.getAppVersion(activity!!)
    }

    /**
     * Switches the activity's title bar to the light scheme: visible, dark text on the EBEBF0
     * background, and the About back icon. onBack applies the matching dark scheme.
     */
    private fun initTitle(){
        val titleLayout = activity?.findViewById<View>(R.id.actionTitle_incl)
        titleLayout?.let {
            it.visibility = View.VISIBLE
        }

        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.let {
            it.text = resources.getString(R.string.wdb80FragLeftMore_about)
        }

        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.let {
            it.setTextColor(resources.getColor(R.color.color_2C2C33))
        }

        val titleLayoutColor = activity?.findViewById<View>(R.id.actionTitle_incl)
        titleLayoutColor?.let {
            it.setBackgroundColor(resources.getColor(R.color.color_EBEBF0))
        }

        activity?.findViewById<ImageView>(R.id.actionBack_ibtn)?.let {
            it.setImageDrawable(resources.getDrawable(R.drawable.ic_wdb80_left_about_back))
        }
    }

    /**
     * Restores white text, the 3543BD background and the account back icon, then pops the back
     * stack and always reports the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.let {
            it.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        }

        val titleLayoutColor = activity?.findViewById<View>(R.id.actionTitle_incl)
        titleLayoutColor?.let {
            it.setBackgroundColor((resources.getColor(R.color.color_3543BD)))
        }

        activity?.findViewById<ImageView>(R.id.actionBack_ibtn)?.let {
            it.setImageDrawable(resources.getDrawable(R.drawable.ic_wdb80_left_account_back))
        }
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
