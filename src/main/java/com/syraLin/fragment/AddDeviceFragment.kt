/*
 * Presents the add-device menu. One option opens ApXmSdkGuideFragment and the other
 * ApGuideFragment in the activity's addDeviceMain_frame, and the title bar's back button closes
 * the whole activity.
 */
package com.syraLin.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.syraLin.R
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class AddDeviceFragment: AddDeviceMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView{

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_add_device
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
    }

    override fun initView() {
        super.initView()
        // getView()!! requires the view to exist, so this must run after the layout is inflated.
        getView()!!.findViewById<LinearLayout>(R.id.smartConfig_ll).setOnClickListener{
            startFragment(ApXmSdkGuideFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.apModeConfig_ll).setOnClickListener{
            startFragment(ApGuideFragment())
        }

        activity?.let {
            val backBtn = it.findViewById<RelativeLayout>(R.id.addDeviceBack_rl)
            backBtn?.let {
                it.setOnClickListener {
                    onBack()
                }
            }
        }

    }

    private fun initTitle(){
        activity?.let {
            val addDeviceTitle = it.findViewById<TextView>(R.id.addDeviceTitle_tv)
            addDeviceTitle?.let {
                it.text = resources.getString(R.string.wdb80AddDeviceActivity_addDevice)
            }
        }
    }

    /**
     * Replaces the frame content with a fade and adds the step to the back stack, so pressing back
     * returns to this menu. Without an activity every call is skipped and nothing happens.
     */
    private fun startFragment(fragmen: Fragment) {
        val fragManager = activity?.supportFragmentManager
        val fragTran = fragManager?.beginTransaction()
        fragTran?.replace(R.id.addDeviceMain_frame, fragmen)
        fragTran?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        fragTran?.addToBackStack(null)
        fragTran?.commit()
    }
    /**
     * Finishes the host activity instead of popping, then returns whatever the base class's onBack
     * reports.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return super.onBack()
    }
}
