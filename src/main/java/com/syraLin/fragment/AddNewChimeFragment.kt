/*
 * Shows the add-new-chime settings page. It sets the page title in the activity's settings title
 * bar and returns to the previous screen when the settings back button is tapped.
 */
package com.syraLin.fragment

import android.widget.RelativeLayout
import android.widget.TextView
import com.module.syraLin.R
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class AddNewChimeFragment: SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView{

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_addnewchime
    }

    override fun onSuccess() {
        TODO("not implemented")
    }

    override fun onError(errorMsg: String?) {
        TODO("not implemented")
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
        activity?.let {
            val backBtn = it.findViewById<RelativeLayout>(R.id.settingsBack_rl)
            backBtn?.let {
                it.setOnClickListener {
                    onBack()
                }
            }
        }
    }

    /**
     * Looks up the title view on the activity, not this fragment's layout, so the text shows in
     * the shared settings header.
     */
    private fun initTitle(){
        activity?.let {
            val actionLeft = it.findViewById<TextView>(R.id.settingsTitle_tv)
            actionLeft?.let {
                it.text = resources.getString(R.string.wdb80DeviceSettingFrag_addNewChime)
            }
        }
    }

    /**
     * Pops the activity's fragment back stack, or does nothing without an activity, and always
     * reports the back press as handled.
     */
    override fun onBack(): Boolean {
        activity?.let {
            it.supportFragmentManager?.let {
                it.popBackStack()
            }
        }
        return true
    }
}
