/*
 * Shows a guide screen whose confirm button pushes ApxmSdkWifiFragment into the add-device
 * container, with this fragment set as its target for request code 1. A result delivered to
 * onActivityResult can set a retry flag. onResume checks that flag and pops the back stack, so a
 * retry result closes this guide once it is back in the foreground. The host activity's back row
 * and onBack both pop the back stack.
 */
package com.syraLin.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.syraLin.R
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class ApXmSdkGuideFragment : AddDeviceMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {
    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_apxmsdkmode
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    /**
     * Reset to false on every onCreate.
     */
    var isSetAp = false
    /**
     * Set only by onActivityResult and read in onResume.
     */
    private var isTimeOutRetry = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSetAp = false
    }

    override fun initData() {
        super.initData()
        initTitle()
    }

    override fun initView() {
        super.initView()
        val back_rl = activity?.findViewById<RelativeLayout>(R.id.addDeviceBack_rl)
        if (back_rl != null) {
            back_rl.setOnClickListener { onBack() }
        }

        view!!.findViewById<Button>(R.id.apxmsdkConfirm_btn).setOnClickListener {
            val mFragment: Fragment = ApxmSdkWifiFragment()
            // Request code 1 lets the pushed fragment hand its result back through this fragment's
            // onActivityResult.
            mFragment.setTargetFragment(this@ApXmSdkGuideFragment, 1)
            val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(R.id.addDeviceMain_frame, mFragment)
            fragmentTransaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // Because the transaction is on the back stack, a later popBackStack brings this guide
            // back.
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.commit()
        }
    }

    private fun initTitle() {
        val title_tv = activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)
        if (title_tv != null) {
            title_tv.text = resources.getString(R.string.wdb80FragApXmSdkGuide_addDevice)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra is read only when the result code equals the request code, for example result
        // 1 for request 1. data!! throws if that result arrives with no intent.
        if (requestCode == resultCode) {
            isTimeOutRetry = data!!.getBooleanExtra("isretry", false)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * This runs again when the guide returns after its child is popped. A pending retry then
     * removes the guide as well.
     */
    override fun onResume() {
        super.onResume()
        if (isTimeOutRetry) {
            onBack()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSuccess() {}
    override fun onError(errorMsg: String?) {}
}
