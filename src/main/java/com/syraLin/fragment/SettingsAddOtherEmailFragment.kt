/*
 * Provides a settings screen where the user enters an extra email address, requests a verification
 * code for it and then submits the address with that code for push notifications on the cached
 * device. Both requests go out through AMpubReq, and their status codes come back as strings on
 * two LiveDataBus keys, which the two observers handle. The observers are attached in onResume and
 * detached in onStop. The fields isSend and number, together with MyCountDownTimer, form a shared
 * 60-second resend lock: a successful code request starts it, and finishing or a successful add
 * releases it.
 */
package com.syraLin.fragment

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.am.AMpubReq
import com.base.livebus.LiveDataBus
import com.base.utils.CGI
import com.base.utils.appConfig
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.FGI
import com.syraLin.ToastUtil
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

class SettingsAddOtherEmailFragment :
    SettingsMvpBaseFragment<Wdb80Contract.IPresenter>(),
    Wdb80Contract.IView {

    private val SEND_CODE:String = "SEND_CODE"
    private val SEND_ADD_EMAIL = "SEND_ADD_EMAIL"
    /**
     * Account email of the signed-in user, read from the cache in onCreate. Both requests send it
     * as the owner, alongside the new address typed into the form.
     */
    public var userEmail: String? = null
    public var deviceId: String? = null
    /**
     * Gate for the send-code button: true while a code may be requested, false while the countdown
     * runs. onTick clears it, and onFinish and a successful add set it again.
     */
    private var isSend:Boolean = true
    /**
     * Seconds shown on the resend label. It is set to 60 before a countdown starts and decremented
     * on each tick, so the first tick shows 59.
     */
    private var number:Int = 0

    private var countDownTimer:MyCountDownTimer?=null

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_add_email
    }

    override fun registerPresenter(): Class<out Presenter> {
        return Presenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userEmail = CM.mCache.username
        deviceId = CM.mCache.wdB80Gid
    }

    override fun initData() {
        super.initData()
        initTitle()
        // Only builds a 60 s timer with 1 s ticks; it is not started here, and
        // pushEmailCodeobserver replaces it with a fresh one before starting.
        countDownTimer = MyCountDownTimer(60*1000,1000)//倒计时
    }

    override fun onResume() {
        super.onResume()
        // observeForever is not tied to the fragment lifecycle, so these observers stay attached
        // until onStop removes them.
        onLiveDataEventForever()
    }

    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
    }

    private fun onLiveDataEventForever() {
        LiveDataBus.get("AM_key_push_email_code_status", String::class.java)
            .observeForever(pushEmailCodeobserver);
        LiveDataBus.get("AM_key_add_push_email_code_status", String::class.java)
            .observeForever(addPushEmailCodeobserver);
    }

    private fun onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_push_email_code_status", String::class.java)
            .removeObserver(pushEmailCodeobserver);
        LiveDataBus.get("AM_key_add_push_email_code_status", String::class.java)
            .removeObserver(addPushEmailCodeobserver);
    }


    override fun initView() {
        super.initView()

        // The back control lives in the hosting activity's layout, not in this fragment's view, so
        // it is looked up through activity and may be null.
        val mAvt = activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)
        val mUser_email_del = requireView().findViewById<ImageView>(R.id.user_email_del)
        val mUser_email_et = requireView().findViewById<EditText>(R.id.user_email_et)
        val mEmail_code_et = requireView().findViewById<EditText>(R.id.email_code_et)
        val mSendAddPushEmailBtn = requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
        val mSendCode_btn = requireView().findViewById<RelativeLayout>(R.id.sendCode_btn)

        mAvt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBack()
            }
        })

        mUser_email_del?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mUser_email_et?.setText("")
            }
        })

        // The clear icon is shown only while the email field has focus.
        mUser_email_et?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    requireView().findViewById<ImageView>(R.id.user_email_del).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.user_email_del).visibility = View.INVISIBLE
                }
            }
        })
        mEmail_code_et?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Re-evaluated only when the code field changes. The submit button looks enabled only
            // when the email field passes FGI.isCheckEmail and the code field is non-empty;
            // otherwise it shows the disabled drawable and grey text. This changes appearance
            // only, because the click handler repeats the checks.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if(FGI.isCheckEmail(requireView().findViewById<EditText>(R.id.user_email_et).text.toString())) {
                    if(requireView().findViewById<EditText>(R.id.email_code_et).text.toString().length > 0) {
                        requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
                            .setBackgroundDrawable(resources.getDrawable(R.drawable.wdb80_setting_add_email_ok_true))
                        requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
                            .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
                    } else {
                        requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
                            .setBackgroundDrawable(resources.getDrawable(R.drawable.wdb80_setting_add_email_ok_false))
                        requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
                            .setTextColor(resources.getColor(R.color.color_D4D4D9))
                    }
                } else {
                    requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
                        .setBackgroundDrawable(resources.getDrawable(R.drawable.wdb80_setting_add_email_ok_false))
                    requireView().findViewById<Button>(R.id.sendAddPushEmailBtn)
                        .setTextColor(resources.getColor(R.color.color_D4D4D9))
                }
            }
        })

        mEmail_code_et?.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Done on the code field hides the keyboard. Returning false leaves the action
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(view?.windowToken, 0)
                    }
                }
                return false
            }

        })

        mUser_email_et?.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Next on the email field hides the clear icon and the keyboard, and again returns
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requireView().findViewById<ImageView>(R.id.user_email_del).visibility = View.INVISIBLE
                    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (imm.isActive) {
                        imm.hideSoftInputFromWindow(view?.windowToken, 0)
                    }
                }
                return false
            }

        })

        mSendAddPushEmailBtn?.setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {

                // This local shadows the userEmail field; the field (the account email) is passed
                // explicitly through this@SettingsAddOtherEmailFragment in the request below.
                var userEmail = requireView().findViewById<EditText>(R.id.user_email_et).text.toString()
                var passCode = requireView().findViewById<EditText>(R.id.email_code_et).text.toString()

                // Checks run in order (empty email, empty code, email format), and only the first
                // failure is toasted. The request is sent only when all three pass.
                if(userEmail.isEmpty()) { //邮箱空判断
                    ToastUtil.showToast(activity!!,R.string.wdb80Toast_qingshuruyouxiang)
                    return
                }
                if(passCode.isEmpty()) { //验证码空判断
                    ToastUtil.showToast(activity!!,R.string.wdb80Toast_shuruyanzhengma)
                    return
                }
                if(!FGI.isCheckEmail(userEmail)) { //邮箱不正确
                    ToastUtil.showToast(activity!!,R.string.wdb80Toast_youxianggeshibuzhengque)
                    return
                }
                // Arguments are server address, token, account email, new email, device id and
                // code. The outcome is not returned here; it arrives later as a status string on
                // the add key and is handled by addPushEmailCodeobserver.
                AMpubReq.sendAddPushEmail(CGI.getPsbIp(), CGI.getUacToken(),
                    this@SettingsAddOtherEmailFragment.userEmail,userEmail,this@SettingsAddOtherEmailFragment.deviceId,passCode) //发送添加推送邮箱
            }
        })

        mSendCode_btn?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // While a countdown is running, taps are ignored silently.
                if(!isSend) {
                    return
                } else {
                    val userEmail = requireView().findViewById<EditText>(R.id.user_email_et).text.toString()

                    if(userEmail != ""){
                        if(!FGI.isCheckEmail(userEmail)){
                            ToastUtil.showToast(activity!!,R.string.wdb80Toast_youxianggeshibuzhengque)
                        } else {
                            // Also sends appConfig.APP_TYPE. Success or failure arrives on the
                            // code-status key and is handled by pushEmailCodeobserver, which
                            // starts the countdown.
                            AMpubReq.sendPushEmailCode(CGI.getPsbIp(), CGI.getUacToken(),
                                this@SettingsAddOtherEmailFragment.userEmail,userEmail,this@SettingsAddOtherEmailFragment.deviceId,appConfig.APP_TYPE);
                        }

                    } else {
                        ToastUtil.showToast(activity!!,R.string.wdb80Toast_qingshuruyouxiang)
                    }
                }
            }
        })

    }

    private fun initTitle() {
        activity?.let {
            val mTitle_tv = it.findViewById<TextView>(R.id.settingsTitle_tv)
            mTitle_tv?.text = resources.getString(R.string.wdb80FragSetting_Notification_addEmail)
        }
    }

    /**
     * Pops the hosting activity's fragment back stack and returns true even when activity is null.
     */
    override fun onBack(): Boolean {
        activity?.let { it.supportFragmentManager?.popBackStack() }
        return true
    }

    /**
     * Inner class so its callbacks can update number, isSend and this fragment's views.
     * requireView() throws if the view is gone, so the timer is cancelled on success and in
     * onDestroy.
     */
    inner class MyCountDownTimer:CountDownTimer {
        constructor(millisInFuture: Long, countDownInterval: Long) : super(millisInFuture, countDownInterval)

        /**
         * Restores the send label, white text and enabled drawable, and sets isSend back to true
         * so a new code can be requested. number is reset to 60 ready for the next run.
         */
        override fun onFinish() {
            number = 60
            requireView().findViewById<TextView>(R.id.sendCode_tv).text =  getString(R.string.wdb80FragSetting_Notification_addEmail_send)
            requireView().findViewById<TextView>(R.id.sendCode_tv).setTextColor(resources.getColor(R.color.color_FFFFFFFF))
            isSend = true;
            requireView().findViewById<RelativeLayout>(R.id.sendCode_btn).setBackgroundDrawable(resources.getDrawable(R.drawable.wdb80_setting_add_email_send_true))
        }

        /**
         * Each tick redraws the disabled look, decrements number and shows, for example, "( 59 )"
         * after the resend text on the first tick. Because isSend is set false here, send-code
         * taps are blocked even before the observer's own assignment.
         */
        override fun onTick(millisUntilFinished: Long) {
            requireView().findViewById<RelativeLayout>(R.id.sendCode_btn).setBackgroundDrawable(resources.getDrawable(R.drawable.wdb80_setting_add_email_send_false))
            requireView().findViewById<TextView>(R.id.sendCode_tv).setTextColor(resources.getColor(R.color.color_A4A4B3))
            number--;
            isSend = false;
            requireView().findViewById<TextView>(R.id.sendCode_tv).text =  getString(R.string.wdb80FragSetting_Notification_addEmail_resend)+ "( "+ number +" )"
        }

    }

    /**
     * Status "200" always toasts success, but the countdown starts only if isSend is still true,
     * so a second "200" during a running countdown does not restart it. Any previous timer is
     * cancelled before a new one is created, so only one can tick at a time. "463" toasts failure,
     * and other values are ignored.
     */
    private val pushEmailCodeobserver: Observer<String> =Observer {
        if(it == "200") {
            ToastUtil.showToast(activity!!,resources.getString(R.string.wdb80FragSetting_Notification_addEmail_sendCode_success))
            if(isSend) {
                number = 60
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                    countDownTimer = null;
                }
                countDownTimer = MyCountDownTimer(60*1000,1000)//倒计时
                countDownTimer?.start();
                isSend = false
            }
        } else if(it == "463") {
            ToastUtil.showToast(activity!!,resources.getString(R.string.wdb80FragSetting_Notification_addEmail_sendCode_fail))
        }
    }

    private  val addPushEmailCodeobserver = Observer<String>{

        // Both "200" and "201" count as success. The timer is stopped first so no tick touches the
        // view afterwards. popBackStack is asynchronous, so requireView() still finds the view for
        // the reset that follows onBack.
        if(it == "200" || it == "201") {
            if (countDownTimer != null) {
                countDownTimer?.cancel()
                countDownTimer = null;
            }
            onBack()
            number = 60
            requireView().findViewById<TextView>(R.id.sendCode_tv).text = getString(R.string.wdb80FragSetting_Notification_addEmail_send)
            requireView().findViewById<RelativeLayout>(R.id.sendCode_btn).setBackgroundDrawable(resources.getDrawable(R.drawable.wdb80_setting_add_email_send_true))
            isSend = true;
        }  else if(it == "463") {
            // "463" shows the same failure text as a failed code request, and "460" shows the
            // wrong-code message. Other statuses produce no feedback.
            ToastUtil.showToast(activity!!,resources.getString(R.string.wdb80FragSetting_Notification_addEmail_sendCode_fail))
        } else if(it == "460") { //验证码错误
            ToastUtil.showToast(activity!!,resources.getString(R.string.wdb80FragSetting_Notification_addEmail_Code_fail))
        }
    }

    /**
     * Presenter callbacks do nothing here; the results this screen reacts to come only through the
     * two bus observers.
     */
    override fun onSuccess() {

    }
    override fun onError(errorMsg: String?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running countdown so its callbacks, which call requireView(), do not fire
        // after the fragment is destroyed.
        countDownTimer?.cancel()
    }

}
