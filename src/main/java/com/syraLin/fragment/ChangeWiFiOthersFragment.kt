package com.syraLin.fragment

import android.content.Intent
import android.widget.RelativeLayout
import com.login.mvp.contract.ChangeWiFiContract
import com.login.mvp.presenter.ChangeWiFiPresenter
import com.module.syraLin.R
import com.syraLin.mvp.mode.APWiFiBean

/**
 * Change Wi-Fi, a network the scan did not list: sends it to the doorbell (ChangeWiFiPresenter's
 * wifi_config) and goes back with "isother", "startconnect" and "mwifiname" so ChangeWiFiFragment
 * waits for the doorbell to come back online.
 */
class ChangeWiFiOthersFragment : SettingsMvpBaseFragment<ChangeWiFiContract.IPresenter>(), ChangeWiFiContract.IView {

    override fun getLayoutId(): Int = R.layout.wdb80_frag_apmode_other_network

    override fun registerPresenter(): Class<ChangeWiFiPresenter> = ChangeWiFiPresenter::class.java

    override fun initView() {
        super.initView()
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener { onBack() }
        OtherNetworkForm.bind(requireView()) { ssid, pwd, authMode ->
            presenter.sendSetWifi(ssid, pwd, authMode)
            targetFragment?.onActivityResult(targetRequestCode, 0, Intent().putExtra("isother", true)
                .putExtra("startconnect", true).putExtra("mwifiname", ssid))
            onBack()
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onSuccess() {}
    override fun onError(errorMsg: String?) {}
    override fun sendHanlder() {}
    override fun returnWifiBeanList(list: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>) {}
}
