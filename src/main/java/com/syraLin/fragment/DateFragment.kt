/*
 * Sets the shared settings title and back button, and during view setup requests the account for
 * the cached device id through CM.accountMger.getAccount. When the presenter reports success, the
 * screen closes through onBack. Errors are ignored.
 */
package com.syraLin.fragment

import android.widget.RelativeLayout
import android.widget.TextView

import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class DateFragment : SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {


    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_date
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

        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener {
            onBack()
        }

        // The !! throws if no device id has been cached yet.
        CM.accountMger.getAccount(CM.mCache.wdB80Gid!!)

    }

    private fun initTitle() {
        activity?.findViewById<TextView>(R.id.settingsTitle_tv)?.text = resources.getString(R.string.wdb80DeviceSettingFrag_deviceName)
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onError(errorMsg: String?) {

    }

    override fun onSuccess() {
        onBack()
    }
}
