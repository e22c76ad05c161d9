/*
 * Network settings screen inside the settings container, reached from the device settings. The
 * change-WiFi row swaps ChangeWiFiFragment into settingsMain_frame and adds it to the back stack.
 * The reconfiguration row starts AddDeviceActivity. The back control and onBack pop the fragment
 * back stack, so they return to the previous settings screen.
 */
package com.syraLin.fragment

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.widget.RelativeLayout
import android.widget.TextView

import com.module.syraLin.R
import com.syraLin.activity.AddDeviceActivity
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

import kotlinx.android.synthetic.main.wdb80_frag_device_setting_network.*

class NetworkFragment : SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {

    override fun getLayoutId(): Int = R.layout.wdb80_frag_device_setting_network
    override fun registerPresenter(): Class<Presenter> = Presenter::class.java

    override fun initData() {
        super.initData()
        initTitle()
    }
    private fun initTitle(){
        // Writes the title into the shared settings header owned by the activity, not into this
        // fragment's layout.
        activity?.findViewById<TextView>(R.id.settingsTitle_tv)?.let {
            it.text = resources.getString(R.string.wdb80DeviceSettingFrag_networkConfiguration)
        }
    }
    override fun initView() {
        super.initView()
        netWorkChangeWifi_rl.setOnClickListener {
            startFragment(ChangeWiFiFragment())
        }
        netWorkReconfiguration_rl.setOnClickListener {
            val it = Intent(activity, AddDeviceActivity::class.java)
            startActivity(it)
        }
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.let {
            it.setOnClickListener {
                onBack()
            }
        }
    }
    // Replaces the container's current fragment with a fade and records the change on the back
    // stack, so the next popBackStack returns here. The whole transaction is skipped when the
    // fragment is detached and activity is null.
    private fun startFragment(fra: Fragment) {
        val trans = activity?.supportFragmentManager?.beginTransaction()
        trans?.replace(R.id.settingsMain_frame, fra)
        trans?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        trans?.addToBackStack(null)
        trans?.commit()
    }
    // Always returns true after popping, whether or not anything was on the back stack.
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.run {
            this.popBackStack()
        }
        return true
    }

    override fun onSuccess() {
        TODO("not implemented")
    }

    override fun onError(errorMsg: String?) {
        TODO("not implemented")
    }
}
