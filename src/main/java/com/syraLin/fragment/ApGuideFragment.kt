package com.syraLin.fragment

import android.content.Intent
import android.support.v4.app.FragmentTransaction
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.syraLin.R
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

/**
 * AP-mode guide: the user puts the doorbell in AP mode and joins its hotspot, then Next opens
 * ApWiFiFragment, which reports back (request code 1) when the user gives up after a timeout.
 */
class ApGuideFragment : AddDeviceMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {
    private var isTimeOutRetry = false

    override fun getLayoutId(): Int = R.layout.wdb80_frag_apmode

    override fun registerPresenter(): Class<Presenter> = Presenter::class.java

    override fun initView() {
        super.initView()
        activity?.findViewById<RelativeLayout>(R.id.addDeviceBack_rl)?.setOnClickListener { onBack() }
        requireView().findViewById<Button>(R.id.apPage1Next_btn).setOnClickListener {
            val next = ApWiFiFragment()
            next.setTargetFragment(this, 1)
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(R.id.addDeviceMain_frame, next)
                ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    override fun initData() {
        super.initData()
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.text = getString(R.string.wdb80AddDeviceActivity_addDevice)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == resultCode) {
            isTimeOutRetry = data!!.getBooleanExtra("isretry", false)
        }
    }

    override fun onResume() {
        super.onResume()
        // After a give-up the guide leaves too, back to the choice of setup.
        if (isTimeOutRetry) {
            onBack()
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onSuccess() {}
    override fun onError(errorMsg: String?) {}
}
