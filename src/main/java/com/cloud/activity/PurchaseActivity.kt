/*
 * Shows the cloud purchase plans in a ViewPager of one or two fragments chosen by intent extras,
 * and passes price results from the presenter on to those fragments. initView reads the
 * "plantype", "ispurchase" and "isclickpremium" extras, builds the fragment list and attaches an
 * adapter that reads that list. initData then asks the presenter for the plan list, and its price
 * callbacks call upDataPice on the matching fragment. While resumed, the activity listens on the
 * "key_alarm_event" bus: "LOGOUT_USER" opens a delete-user dialog whose confirm callback clears
 * the cached login and opens the login screen, and any other message is handled as an alarm
 * through CM.
 */
package com.cloud.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.daldeVio.AlarmInfo
import com.daldeVio.DeviceAlarmPopupDialogDialog
import com.daldeVio.OnAlarmDialogCallBack
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.cloud.CM
import com.cloud.fragment.PurchaseBasicFragment
import com.cloud.fragment.PurchasePremiumFragment
import com.cloud.mvp.contract.PurchaseContract
import com.cloud.mvp.mode.PlanListBean
import com.cloud.mvp.presenter.PurchasePresenter
import com.module.cloud.R
import kotlinx.android.synthetic.main.cloud_activity_purchase.*

import java.io.File

/**
 * @Des: Puchase界面
 */
class PurchaseActivity : BaseMvpFragmentActivity<PurchaseContract.IPresenter>(), PurchaseContract.IView,
        OnAlarmDialogCallBack {

    /**
     * Backing list for mAdapter, whose order sets the page order: with both fragments, basic is
     * page 0 and premium is page 1.
     */
    private val list = ArrayList<Fragment>()

    private var basicFrag: PurchaseBasicFragment? = null
    private var premiumFrag: PurchasePremiumFragment? = null
    private val LOG = LogCtrl.getLog()
    /**
     * True between onResume and onStop.
     */
    private var isActyStart: Boolean = false
    /**
     * Receive time in seconds of the last alarm, passed along with that alarm to CM.armPushMsg.
     */
    private var db20PhoneTime = 0L

    var PlanType: Boolean = false
    var isPu: Boolean = false
    var isClickPremium:Boolean = false
    private var BasicID: String? = null
    private var PremiunID: String? = null
    private var tags: String? = null

    override fun getLayoutId(): Int {
        return R.layout.cloud_activity_purchase
    }

    override fun registerPresenter(): Class<PurchasePresenter> {
        return PurchasePresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        //获取Intent参数，为PlanType赋值
        var intent = this.intent
        var planBoolean = Bundle()
        //接受intent传来的参数，并赋值
        PlanType = intent.getBooleanExtra("plantype", false)
        isPu = intent.getBooleanExtra("ispurchase", false)
        isClickPremium = intent.getBooleanExtra("isclickpremium", false)

        super.initView()
        //判断top显示basic还是premium

        //ViewPager的adapter
        premiumFrag = PurchasePremiumFragment(PlanType,isPu)
        // When premium was clicked, only the premium page is shown and basicFrag stays null, so
        // onBasicPiceSuccess then has nothing to update.
        if (isClickPremium == true){
            list.add(premiumFrag!!)
            ViewPagerPurchase.adapter = mAdapter(supportFragmentManager)
            ViewPagerPurchase.setOffscreenPageLimit(1)
        }else{
            basicFrag = PurchaseBasicFragment(isPu)
            list.add(basicFrag!!)
            list.add(premiumFrag!!)
            ViewPagerPurchase.adapter = mAdapter(supportFragmentManager)
            ViewPagerPurchase.setOffscreenPageLimit(2)
        }

        //点击back退出
        back_ibtn.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Registered with this activity as the dialog callback, so confirming the "LOGOUT_USER" dialog
     * runs onClickDialog; any other string is parsed into an AlarmInfo.
     */
    private val alarmObserver = Observer<String> {
        if (it != null && it == "LOGOUT_USER")
        {
            DeviceAlarmPopupDialogDialog.showDeleteUserDialog(this, getString(R.string.user_delete_account), "LOGOUT_USER", this)
        }
        else
        {
            // Milliseconds divided by 1000 give whole seconds, e.g. 12345678 ms becomes 12345.
            db20PhoneTime = System.currentTimeMillis() / 1000
            val alarm_message: AlarmInfo? = DeviceAlarmPopupDialogDialog.disMantlingMessang(it!!)
            CM.armPushMsg(this, alarm_message!!, db20PhoneTime)
        }
    }

    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_alarm_event", String::class.java).removeObserver(alarmObserver)
    }

    /**
     * observeForever is not tied to the lifecycle, so this runs in onResume and is undone in
     * onStop; each resume adds the same observer again.
     */
    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_alarm_event", String::class.java).observeForever(alarmObserver)
    }

    override fun initData() {
        // After base setup, requests the plan list; prices arrive through onBasicPiceSuccess and
        // onPremiumPiceSuccess.
        super.initData()
        //获取Purchase价格
        getPresenter().onGetPlanList(true,true)
    }


    /**
     * The image path is looked up by the current username, so the file must be deleted before the
     * username is cleared; the password is cleared too, then the login activity opens.
     */
    override fun onClickDialog() {
        val uriString = CM.mCache.getAccountImageURI(CM.mCache.getUsername())
        if (uriString.isNotEmpty())
        {
            val file = File(uriString)
            if (file.exists())
            {
                file.delete()
            }
        }
        CM.mCache.setUsername("")
        CM.mCache.setPassword("")
        StartModuleActivity.turn2Acitivity(this@PurchaseActivity, appConfig.getLoginActivity(), "")
    }
    //************************************************触发UI改变的方法************************************************/
    override fun onSuccess(planList: PlanListBean?) {
    }

    override fun onPremiumPiceSuccess(result: String?) {
        premiumFrag?.upDataPice(result)
    }

    override fun onBasicPiceSuccess(result: String?) {
        // Safe call because basicFrag is null when the activity was opened from the premium
        // choice.
        basicFrag?.upDataPice(result)
    }

    override fun onSuccess() {

    }

    override fun onError(errorMsg: String?) {
    }

    /**
     * Reads the activity's list directly; the list is filled before the adapter is set, so the
     * count is 1 or 2.
     */
    private inner class mAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
           return list.size
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        list.clear()
    }
    override fun onResume() {
        super.onResume()
        isActyStart = true
        onLiveDataEventForever()
    }

    override fun onStop() {
        super.onStop()
        isActyStart = false//判断Acty是否调用onStop()
        // Matches the registration in onResume, so no observer is left after the activity stops.
        onLiveDataEventRemove()
    }
}
