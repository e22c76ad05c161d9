/*
 * Hosts the module's fragments in R.id.cloud_frame after pointing FuelHelper at the cloud server
 * URL. On first creation it opens a PlanSubscritionFragment when the "autoPay" extra equals
 * "autoPay", and a DevicesFragment otherwise. While resumed it listens on the "key_alarm_event"
 * LiveDataBus channel. A "LOGOUT_USER" event opens a delete-account dialog, and confirming it
 * (onClickDialog) removes the cached account image, blanks the stored credentials and opens the
 * configured login activity. Back presses go first to a listener that a fragment can register.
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
import com.base.utils.Log
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.OnFragmentBackListener
import com.view.StatusBarUtils
import com.cloud.fragment.DevicesFragment
import com.cloud.fragment.PlanSubscritionFragment
import com.cloud.mvp.contract.CloudContract
import com.cloud.mvp.presenter.CloudPresenter
import com.module.cloud.R
import java.io.File

class CloudActivity : BaseMvpFragmentActivity<CloudContract.IPresenter>(), CloudContract.IView, OnAlarmDialogCallBack {
    override fun getLayoutId(): Int {
        return R.layout.cloud_activity_main
    }

    private var mCloud: DevicesFragment? = null

    override fun registerPresenter(): Class<CloudPresenter> {
        return CloudPresenter::class.java
    }

    private var isActyStart: Boolean = false
    private var db20PhoneTime = 0L
    /**
     * Null when the extra is absent, which selects the DevicesFragment path.
     */
    private var autoPay: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoPay = intent.getStringExtra("autoPay")
        FuelHelper.initFuel(CloudAPIURL.ClOUD_SERVER_URL)
        // The savedInstanceState checks keep a recreated activity from adding a second fragment,
        // because the FragmentManager restores the first one. The first fragment is put on the
        // back stack, so unless the registered listener consumes it, the first back press pops it
        // and leaves the frame empty.
        if (null == savedInstanceState && "autoPay" == autoPay) {
            val fuel = PlanSubscritionFragment()
            val manager = supportFragmentManager
            val transaction = manager?.beginTransaction()
            val bundle = Bundle()
            transaction?.replace(R.id.cloud_frame, fuel)
            transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // The fragment receives the same "autoPay" string as its argument.
            bundle.putString("autoPay", autoPay)
            fuel.setArguments(bundle)
            transaction?.addToBackStack(null)
            transaction?.commit()
        } else if (null == savedInstanceState) {
            mCloud = DevicesFragment()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.cloud_frame, mCloud!!)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    private var mOnFragmentBackListener: OnFragmentBackListener? = null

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

    override fun initData() {
        // If CM.mMemoryCache is null, the token is null and the branch below runs.
        val token = CM.mMemoryCache?.get("Cloud_token") as CharSequence?
        if (null == token || token?.length == 0) {
            CM.mCache?.getPassword()
            CM.mCache?.getUsername()
        }
    }

    override fun initView() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_282C37)
    }


    override fun onResume() {
        super.onResume()
        isActyStart = true
        // The observer is registered with observeForever, so only the matching removal in onStop
        // ends delivery while the activity is not in the foreground.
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
     * One observer instance is kept in a field, so removeObserver detaches the same object that
     * onResume registered. Any other event is stamped in whole seconds, for example 12345 ms
     * becomes 12, then parsed and passed on. The !! operators throw if the event is null or if
     * disMantlingMessang returns null.
     */
    private val alarmObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (null != t && t == "LOGOUT_USER") {
                DeviceAlarmPopupDialogDialog.showDeleteUserDialog(
                        this@CloudActivity,
                        getString(R.string.user_delete_account),
                        "LOGOUT_USER",
                        this@CloudActivity)
            } else {
                db20PhoneTime = System.currentTimeMillis() / 1000
                var msg = DeviceAlarmPopupDialogDialog.disMantlingMessang(t!!)
                CM.armPushMsg(this@CloudActivity, msg!!, db20PhoneTime)
            }
        }
    }

    /**
     * Runs when the delete-account dialog is confirmed. The username is read before it is blanked
     * because it keys the image lookup. If no login activity is configured, it logs and stays on
     * this screen.
     */
    override fun onClickDialog() {
        val imageURI = CM.mCache.getAccountImageURI(CM.mCache.getUsername())
        if (null != imageURI && imageURI!!.length != 0) {
            val accountImageFile = File(imageURI)
            if (accountImageFile.exists()) {
                accountImageFile.delete()
            }
        }
        CM.mCache.setUsername("")
        CM.mCache.setPassword("")
        val logingActivity: String = appConfig.getLoginActivity()
        if (logingActivity.length == 0) {
            Log.e("------>>>>>> ", "logingActivity is null$logingActivity")
            return
        }
        StartModuleActivity.turn2Acitivity(this, logingActivity, "")
    }

}
