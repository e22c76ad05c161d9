/*
 * Hosts a MyOrderFragment in R.id.cloud_frame. FuelHelper is pointed at the cloud server URL
 * before the fragment is created. Alarm handling matches CloudActivity's. While resumed, a
 * "LOGOUT_USER" event on "key_alarm_event" opens the delete-account dialog, and any other event is
 * parsed and pushed through CM.armPushMsg with the time in seconds. Back presses reach a
 * fragment-registered OnFragmentBackListener before the default handling.
 */
package com.cloud.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import com.daldeVio.DeviceAlarmPopupDialogDialog
import com.daldeVio.OnAlarmDialogCallBack
import com.base.am.fuelhttp.FuelHelper
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.OnFragmentBackListener
import com.view.StatusBarUtils
import com.cloud.mvp.contract.MyOrderActivityContract
import com.cloud.mvp.presenter.MyOrderActivityPresenter
import com.cloud.order.MyOrderFragment
import com.module.cloud.R
import java.io.File

class MyOrderActivity : BaseMvpFragmentActivity<MyOrderActivityContract.IPresenter>(), MyOrderActivityContract.IView, OnAlarmDialogCallBack {
    override fun getLayoutId(): Int {
        return R.layout.cloud_activity_main
    }

    private var mCloud: MyOrderFragment? = null

    override fun registerPresenter(): Class<MyOrderActivityPresenter> {
        return MyOrderActivityPresenter::class.java
    }

    private var isActyStart: Boolean = false
    private var db20PhoneTime = 0L
    private val LOG = LogCtrl.getLog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var intent = getIntent()
        FuelHelper.initFuel(CloudAPIURL.ClOUD_SERVER_URL)
        // The fragment is created only on first launch; after recreation the FragmentManager
        // restores it. Because it is on the back stack, an unhandled back press pops it and
        // empties the frame before a second press leaves the activity.
        if (null == savedInstanceState) {
            mCloud = MyOrderFragment()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.cloud_frame, mCloud!!)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        isActyStart = true

        // The observer is registered with observeForever, so the removal in onStop is what ends
        // delivery once the screen is no longer visible.
        onLiveDataEventForever()
    }


    override fun onStop() {
        super.onStop()
        isActyStart = false

        onLiveDataEventRemove()
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_alarm_event", String::class.java)
                .removeObserver(alarmObserver)
    }

    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_alarm_event", String::class.java)
                .observeForever(alarmObserver)
    }

    /**
     * Kept in a field so that onResume and onStop register and remove the same instance.
     * Non-logout events are stamped in seconds, for example 12345 ms becomes 12. The !! operators
     * throw if the event is null or if disMantlingMessang returns null.
     */
    private val alarmObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (null != t && t == "LOGOUT_USER") {
                DeviceAlarmPopupDialogDialog.showDeleteUserDialog(
                        this@MyOrderActivity,
                        getString(R.string.user_delete_account),
                        "LOGOUT_USER",
                        this@MyOrderActivity)
            } else {
                db20PhoneTime = System.currentTimeMillis() / 1000
                var msg = DeviceAlarmPopupDialogDialog.disMantlingMessang(t!!)
                CM.armPushMsg(this@MyOrderActivity, msg!!, db20PhoneTime)
            }
        }
    }

    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    /**
     * A fragment registers here so that it can intercept back presses. Only one listener is held,
     * and a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        this.mOnFragmentBackListener = l
    }

    /**
     * The registered listener sees back presses first. When it does not handle them, or no listener
     * is registered, super handles them.
     */
    override fun onBackPressed() {
        mOnFragmentBackListener?.let {
            if (it.onBack()) {
                //如果fragment处理了后退按钮事件，Activity就不需要处理了
                return
            }
        }
        super.onBackPressed()
    }

    override fun initView() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_282C37)
    }

    /**
     * The username is read before it is blanked because it keys the image lookup. Unlike
     * CloudActivity, the configured login activity name goes to turn2Acitivity without an
     * empty-string check.
     */
    override fun onClickDialog() {
        val imageURI: String = CM.mCache.getAccountImageURI(CM.mCache.getUsername())
        if (null != imageURI && imageURI!!.length != 0) {
            val accountImageFile = File(imageURI)
            if (accountImageFile.exists()) {
                accountImageFile.delete()
            }
        }
        CM.mCache.setUsername("")
        CM.mCache.setPassword("")
        val loginActivity = appConfig.getLoginActivity()
        StartModuleActivity.turn2Acitivity(this, loginActivity, "")
    }

    override fun initData() {
    }
}
