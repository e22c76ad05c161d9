/*
 * Builds the service terms screen. It sets up the shared action bar that belongs to the host
 * activity and shows or hides the terms row depending on the app language. The back button pops
 * this fragment off the activity's back stack. The base fragment is given Presenter as its
 * presenter class and supplies the lifecycle hooks.
 */
package com.syraLin.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.syraLin.R
import com.syraLin.FGI
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class ServiceTermsFragment : WdbMvpBaseFragment<Wdb80Contract.IPresenter>() ,Wdb80Contract.IView{

    override fun getLayoutId() = R.layout.wdb80_frag_left_more_serviceterms

    override fun registerPresenter(): Class<Presenter> = Presenter::class.java

    /**
     * initTitle dereferences view with !!, so this must only run once the fragment's view exists.
     */
    override fun initData() {
        super.initData()
        initTitle()
    }

    override fun initView() {
        super.initView()
        val termsAndConditions_rl = view!!.findViewById<RelativeLayout>(R.id.termsAndConditions_rl)
        termsAndConditions_rl.setOnClickListener {
        }
        val privacyPolicy_rl = view!!.findViewById<RelativeLayout>(R.id.privacyPolicy_rl)
        privacyPolicy_rl.setOnClickListener {
        }
        // The back button belongs to the host activity's layout, so if it is absent the lookup
        // quietly does nothing.
        activity?.findViewById<ImageView>(R.id.actionBack_ibtn)?.setOnClickListener {
            onBack()
        }
    }

    private fun initTitle() {
        activity?.findViewById<View>(R.id.actionTitle_incl)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.actionLeft_tv)?.text = resources.getString(R.string.wdb80FragLeftMore_serviceTerms)
        // The terms and conditions entry is hidden for Chinese
        if (FGI.language == "zh" || FGI.language == "cn") {
            val termsAndConditions_rl = view!!.findViewById<RelativeLayout>(R.id.termsAndConditions_rl)
            termsAndConditions_rl.visibility = View.GONE
        } else {
            val termsAndConditions_rl = view!!.findViewById<RelativeLayout>(R.id.termsAndConditions_rl)
            termsAndConditions_rl.visibility = View.VISIBLE
        }
    }

    override fun onBack(): Boolean {
        activity?.apply {
            supportFragmentManager?.popBackStack()
        }
        // Returns true even when activity is null and nothing was popped.
        return true
    }

    override fun onSuccess() {
    }

    override fun onError(errorMsg: String?) {
    }
}
