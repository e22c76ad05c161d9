/*
 * Shows a setup result screen. onCreate reads the cached username and password and the "deviceId"
 * argument, initData styles the status bar and hides the host activity's title row, and the single
 * button closes the host activity.
 */
package com.syraLin.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.StatusBarUtils
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter
import java.util.TimeZone

class ApSuccessFullyFragment : AddDeviceMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {
    private var mGid: String? = null
    private var mEmail: String? = null
    private var mPwd: String? = null
    private var timeZoneID: String? = null
    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_apmode_ap_successfully
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe calls leave both fields null when CM.mCache is null, with no exception.
        mEmail = CM.mCache?.username
        mPwd = CM.mCache?.password
        // With no arguments bundle, mGid stays null.
        val bundle = arguments
        if (bundle != null) {
            mGid = bundle.getString("deviceId")
        }
    }

    override fun initData() {
        super.initData()
        // activity!! throws if the fragment is not attached, so this must run while attached.
        StatusBarUtils.setTransparent(activity!!)
        StatusBarUtils.setWindowStatusBarColor(activity!!, R.color.color_EBEBF0)
        StatusBarUtils.setStatusBar(activity!!, 255255255)
        // The title row is searched in the host activity's layout, not this fragment's view; the
        // null check covers hosts whose layout lacks it.
        val addDeviceTitle_rl = activity?.findViewById<RelativeLayout>(R.id.addDeviceTitle_rl)
        if (addDeviceTitle_rl != null) {
            addDeviceTitle_rl.visibility = View.GONE
        }
    }

    override fun initView() {
        super.initView()

        view!!.findViewById<Button>(R.id.apSuccessfully_btn).setOnClickListener {
            // The time zone id is taken only when a device id is present; the activity is finished
            // either way.
            if (!TextUtils.isEmpty(mGid)) {
                timeZoneID = TimeZone.getDefault().id
            }
            activity!!.finish()
        }
    }

    override fun onSuccess() {
        TODO("not implemented")
    }

    override fun onError(errorMsg: String?) {}
}
