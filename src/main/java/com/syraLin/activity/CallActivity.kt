/*
 * Runs the incoming-call and live-view screen for the device whose id is read from the cache into
 * gid. onCreate reads the time zone, DST flag and timestamp extras and builds the formatter for
 * on-screen times. onResume registers the native callback and the bus observers, then connects;
 * while the call is still ringing it asks for a preview snapshot after 2 s and hangs up after 39
 * s. A decoded preview image sets isConnect, which unlocks accepting and settings; accepting
 * starts playback. Bus events, native callbacks and the talk, mute and snapshot buttons post to
 * one main-thread Handler, and onStop cancels everything queued on it.
 */
package com.syraLin.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.daldeVio.AlarmInfo
import com.daldeVio.DeviceAlarmPopupDialogDialog
import com.daldeVio.OnAlarmDialogCallBack
import com.base.ImageEvent
import com.base.am.AMpubReq
import com.base.jninative.GLRenderer
import com.base.jninative.JinNativeLiveCallBack
import com.base.jninative.NativeAgent
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.DateUtils
import com.syraLin.FGI
import com.syraLin.HomeWatcherReceiver
import com.syraLin.StatusBarUtils
import com.syraLin.mvp.contract.CallContract
import com.syraLin.mvp.presenter.CallPresenter
import com.prisaTec.server.FxService
import com.view.rounded.RoundedImageView

import kotlinx.android.synthetic.main.wdb80_frag_call.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CallActivity : BaseMvpFragmentActivity<CallContract.IPresenter>(), CallContract.IView,
    OnAlarmDialogCallBack,JinNativeLiveCallBack {
    /**
     * Neither startTime nor endTime is read anywhere in the shown class.
     */
    private var startTime: Long = 0
    private var endTime : Long = 0
    private var gid: String? = null
    private var cur_time: Long = 0
    private var t0: Long = 0
    /**
     * Set in seconds, not milliseconds, when a non-logout alarm event arrives.
     */
    private var db20PhoneTime = 0L // 呼叫设备 那一刻的时间戳
    /**
     * True once the call is accepted and false after a refusal; onResume, onStop, onDestroy, the
     * home-key observer and the offline observer all branch on it.
     */
    private var isLiving = false
    /**
     * Last presentation timestamp from the native player in milliseconds, shifted by the DST hour
     * when the dst extra is "1".
     */
    private var mTmpPTS: Long = 0
    /**
     * Default pattern for the live time label; onCreate may replace it with one of dateFormate
     * before applying the device time zone.
     */
    private var formatter = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)
    /**
     * The cached date format value indexes this array, so it must parse to 0, 1 or 2.
     */
    private val dateFormate = arrayOf("yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss")
    /**
     * Raw zone from the intent; a value without "GMT" gets that prefix added, so "+8" becomes
     * "GMT+8".
     */
    private var timeZone: String? = null
    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_call
    }

    override fun registerPresenter(): Class<CallPresenter> {
        return CallPresenter::class.java
    }
    private val LOG = LogCtrl.getLog()
    /**
     * Stays false until callbackPicObserver decodes a preview picture; the accept and settings
     * buttons do nothing before then.
     */
    private var isConnect = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // initSnapSound runs first so that the shutter player exists before any snapshot click can
        // call Capture.
        super.onCreate(savedInstanceState)
        initSnapSound()
        // gid is read again in initView and onResume, so later changes to the cached id are picked
        // up.
        gid = CM.mCache.getWDB80Gid()
        registerHomeKeyReceiver(this)
        // These extras may be absent; timeZone and dst stay null, and CloudTimeStamp defaults to
        // 0.
        timeZone = intent.getStringExtra("timeZone")
        dst = intent.getStringExtra("dst")
        CloudTimeStamp = intent.getLongExtra("timeStamp",0)
        // The cache key is the gid followed by "date_format", so each device keeps its own format
        // choice.
        val format = CM.mMemoryCache?.get(gid + "date_format")
        if (!format.isNullOrEmpty()) {
            val index = Integer.parseInt(format)
            // The formatter is replaced before the zone is set below, so the zone applies to the
            // chosen pattern rather than being lost with the old instance.
            formatter = SimpleDateFormat(dateFormate[index], Locale.US)
        }
        if (timeZone != null) {
            TimeZone.getDefault()
            // TimeZone.getTimeZone returns GMT for an id it cannot parse, so an unreadable value
            // shows GMT times rather than failing.
            val tz1: TimeZone = if (timeZone!!.contains("GMT")) {
                TimeZone.getTimeZone(timeZone)
            } else {
                TimeZone.getTimeZone("GMT$timeZone")
            }
            formatter.timeZone = tz1
        }
        checkPermission()
    }

    /**
     * On API 23 and up, if the app may not draw overlays, this opens the system overlay-permission
     * screen with request code 11. Below API 23 it does nothing.
     */
    fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val i = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName))
                startActivityForResult(i, 11)
            }
        }
    }
   /**
    * Uses observeForever, which ignores lifecycle state, so each registration made in onResume
    * must be matched by onLiveDataEventRemove in onStop to avoid duplicate delivery and leaks.
    */
   private fun onLiveDataEventForever() {
       LiveDataBus.get("key_p2p_play_buffing", String::class.java).observeForever(buffingObserver)
       LiveDataBus.get("key_p2p_play_living", String::class.java).observeForever(livingObserver)
       LiveDataBus.get("key_p2p_callback_pic", ImageEvent::class.java).observeForever(callbackPicObserver)
       LiveDataBus.get("key_alarm_event", String::class.java).observeForever(alarmEventObserver)
       LiveDataBus.get("key_get_device_list", String::class.java).observeForever(deviceListObserver)
       LiveDataBus.get("key_phone_home_event", String::class.java).observeForever(phoneHomeObserver)
       LiveDataBus.get("key_device_offline_state", String::class.java).observeForever(offlineObserver)
    }
   /**
    * Removes the same observer instances registered above; it relies on the observers being fields
    * rather than new objects each time.
    */
   private fun onLiveDataEventRemove() {
       LiveDataBus.get("key_p2p_play_buffing", String::class.java).removeObserver(buffingObserver)
       LiveDataBus.get("key_p2p_play_living", String::class.java).removeObserver(livingObserver)
       LiveDataBus.get("key_p2p_callback_pic", ImageEvent::class.java).removeObserver(callbackPicObserver)
       LiveDataBus.get("key_alarm_event", String::class.java).removeObserver(alarmEventObserver)
       LiveDataBus.get("key_get_device_list", String::class.java).removeObserver(deviceListObserver)
       LiveDataBus.get("key_phone_home_event", String::class.java).removeObserver(phoneHomeObserver)
       LiveDataBus.get("key_device_offline_state", String::class.java).removeObserver(offlineObserver)
    }
    override fun initView() {
        super.initView()
        // Makes the status bar transparent and then tints it; the later calls override the earlier
        // ones.
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_EBEBF0)
        StatusBarUtils.setStatusBar(this, 255255255)
        // Refusing tells the device the answer is 0, clears isLiving and only disconnects and
        // finishes; it does not stop playback or audio, which were never started while ringing.
        callRefuse_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NativeAgent.getInstance().onAnswer(0)
                isLiving = false
                onStopCall()
            }
        })
        // Accepting works only after a preview image has arrived. It marks the cloud event read
        // using the fixed code "35" and the timestamp from the intent, switches from the ringing
        // layout to the live layout, answers with 1, cancels the pending snapshot and timeout
        // messages so the call is not auto-refused, and starts playback.
        callAccept_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isConnect) {
                    presenter.sendSetHaveRead(gid!!,"35",CloudTimeStamp.toString())
                    findViewById<View>(R.id.live_rl).visibility = View.VISIBLE
                    findViewById<View>(R.id.call_rl).visibility = View.GONE
                    NativeAgent.getInstance().onAnswer(1)
                    handler.removeMessages(SNAPSHOT)
                    handler.removeMessages(SNAPSHOT_TIME_OUT)
                    isLiving = true
                    play()
                }
            }
        })
        gid = CM.mCache.getWDB80Gid()
        // The nickname replaces the name label only when the account exists and has a non-empty
        // nickname; otherwise the layout's default text stays.
        val account = CM.accountMger.getAccount(gid!!)
        if (account != null) {
            val nickName = account.nickName
            if (!nickName.isNullOrEmpty()) {
                name_tv.text = nickName
            }
        }
        // Portrait and landscape controls share one listener per action, so their state flags
        // (audioIsClick, isLongPressMode) are shared too.
        liveRefuse_iv.setOnClickListener(stopLive_oClickListener)
        talk_iv.setOnTouchListener(mic_onTouchListener)
        audio_iv.setOnClickListener(audio_oClickListener)
        camera_iv.setOnClickListener(snapshot_oClickListener)
        talkCross_iv.setOnTouchListener(mic_onTouchListener)
        audioCross_iv.setOnClickListener(audio_oClickListener)
        cameraCross_iv.setOnClickListener(snapshot_oClickListener)
        stopCross_iv.setOnClickListener(stopLive_oClickListener)
        // Applies fullscreen flags and video size for whatever orientation the activity starts in.
        changeLayout(resources.configuration)
        // Binds the GL surface to this gid in the native layer before any playback call uses it.
        NativeAgent.getInstance().initOneABView(gid, video_glsv)
        // Entering landscape shows the landscape control bar, hides the portrait bar and forces
        // orientation; onConfigurationChanged then resizes the video.
        videoVerScreen_iv.setOnClickListener {
            crossScreen_rl.visibility = View.VISIBLE
            videoVerScreen_iv.visibility = View.GONE
            live_bottom_rl.visibility = View.GONE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        fullCross_iv.setOnClickListener {
            crossScreen_rl.visibility = View.GONE
            videoVerScreen_iv.visibility = View.VISIBLE
            live_bottom_rl.visibility = View.VISIBLE
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Taps on the video toggle the landscape controls only in landscape; in portrait a tap
        // does nothing.
        video_glsv.setOnClickListener {  if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (crossScreen_rl.visibility == View.GONE){
                crossScreen_rl.visibility = View.VISIBLE
            }else{
                crossScreen_rl.visibility = View.GONE
            }
        } }
        // Settings opens only if the account is known, reports online as 1 and the preview has
        // connected. This activity finishes after starting SettingsActivity.
        callMenuSetting_iv.setOnClickListener {
            val gid = CM.mCache.getWDB80Gid()
            val account = CM.accountMger.getAccount(gid!!)
            if (account != null && account.getOnline() == 1 && isConnect) {
                presenter.enterSetting()
                val intent  = Intent(this,SettingsActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Shows a custom-layout toast centred horizontally and offset 100 pixels on the y axis.
     */
    private fun showToast() {
        val toast = Toast(this)
        val view = LayoutInflater.from(this).inflate(R.layout.wdb80_frag_setting_wakeup_tips, null)
        toast.view = view
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 100)
        toast.show()
    }

    override fun initData() {
        super.initData()
        // The isAlph guard keeps the two endless mic animations from being started twice if
        // initData runs again.
        call_rb.startRippleAnimation()
        if (!isAlph) {
            isAlph = true
            setAnim1()
            setAnim2()
        }
        // Sets the battery icon once from the cached value; it is not refreshed later in this
        // class.
        onCheckBattery()
    }

    /**
     * Runs on the native callback's thread, so it only formats the time and hands the string to
     * the handler for the TextView update. It is ignored while the activity is stopped. Example:
     * with dst "1" a pts of 1000 ms becomes 3601000 ms, so the label shows one hour later than the
     * raw value in the formatter's zone.
     */
    override fun JniLivePtsCallBack(pts: Long) {
        if (isActyStart) {
            mTmpPTS = pts
            if (dst != null && dst == "1") {
                mTmpPTS += 3600 * 1000
            }
            val d = Date(mTmpPTS)
            val time = formatter.format(d)
            mTime = time
            handler.sendEmptyMessageDelayed(TITLE_TIME, 0)
        }
    }

    /**
     * Maps the cached power percentage to one of five icons: 0–10, 11–24, 25–49, 50–74 and 75 or
     * more. Every integer falls into one range, and negatives fall into the first. For example, 30
     * shows the battery03 image. With no cached value the icon is left unchanged.
     */
    fun onCheckBattery() {
        val power = CM.mMemoryCache?.get(gid + "power_value")
        if (!power.isNullOrEmpty()) {
            val powerVal = Integer.parseInt(power)
            if (powerVal <= 10) {
                liveBattery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery04)
            } else if (11 <= powerVal && 24 >= powerVal) {
                liveBattery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery05)
            } else if (25 <= powerVal && 49 >= powerVal) {
                liveBattery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery03)
            } else if (50 <= powerVal && 74 >= powerVal) {
                liveBattery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery02)
            } else if (powerVal >= 75) {
                liveBattery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery01)
            }
        }
    }

    /**
     * The what codes are 1, 4, 5, 6, 7 and 8, and SHOW_BUFFERING is 0, so each handler branch is
     * distinct.
     */
    private val HIDE_BUFFERING = 1
    private val REPLAY = 4
    private val SNAPSHOT = 5
    private val SNAPSHOT_TIME_OUT = 6
    private val HIDE_HOLD_TALK = 7
    private val TITLE_TIME = 8

    /**
     * Asks for the buffering spinner after 1 s; livingObserver cancels that message, so the
     * spinner appears only if no living event follows within a second.
     */
    private val buffingObserver = object : Observer<String> {
        override fun onChanged(event: String?) {
            handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 1000)
        }
    }
    /**
     * First frames arrived: cancel the pending spinner, hide it through the handler, allow
     * snapshots and audio toggles, and hide the placeholder image over the video.
     */
    private val livingObserver = object : Observer<String> {
        override fun onChanged(event: String?) {
            handler.removeMessages(SHOW_BUFFERING)
            handler.sendEmptyMessage(HIDE_BUFFERING)
            isPlaying = true
            video_iv.visibility = View.GONE
        }
    }

    /**
     * Handles the preview picture of a ringing call. The bytes are decoded, then the centre square
     * is cut out, which assumes the frame is at least as wide as it is tall. Example: a 1280x720
     * frame is cropped at x = (1280 - 720) / 2 = 280 to a 720x720 square. The image fills the
     * round avatar, the accept and settings icons switch to their active look, and isConnect is
     * set. An undecodable image or a missing avatar view leaves everything unchanged.
     */
    private val callbackPicObserver = object : Observer<ImageEvent> {
        override fun onChanged(event: ImageEvent?) {
            val value = event!!.data
            val len = event.len
            val time = event.time
            if (value != null && time >= 0) {
                val bitmap = BitmapFactory.decodeByteArray(value, 0, value.size)
                if (bitmap == null) {
                    return
                }
                if(findViewById<RoundedImageView>(R.id.head_ri)==null){
                    return
                }
                val height = bitmap.height
                val squareBitmap =
                    Bitmap.createBitmap(bitmap, (bitmap.width - height) / 2, 0, height, height)
                findViewById<RoundedImageView>(R.id.head_ri).setImageBitmap(squareBitmap)
                icon_iv.visibility = View.GONE
                callAccept_iv.setImageDrawable(resources.getDrawable(R.drawable.wdb80_home_accept))
                callMenuSetting_iv.setImageDrawable(resources.getDrawable(R.drawable.ic_wdb80_home_settings_on))
                isConnect = true
            }
        }
    }

    /**
     * The string "LOGOUT_USER" opens the deleted-account dialog with this activity as callback,
     * which leads to onClickDialog. Any other string is parsed into an AlarmInfo and routed by
     * armPushMsg.
     */
    private val alarmEventObserver = object : Observer<String> {
        override fun onChanged(event: String?) {
            if (event != null && event == "LOGOUT_USER") {
                DeviceAlarmPopupDialogDialog.showDeleteUserDialog(
                    this@CallActivity,
                    getString(R.string.user_delete_account),
                    "LOGOUT_USER", this@CallActivity
                )
            } else {
                db20PhoneTime = System.currentTimeMillis() / 1000
                val alarmInfo = DeviceAlarmPopupDialogDialog.disMantlingMessang(event!!)
                armPushMsg(alarmInfo!!)
            }
        }
    }

    /**
     * Any event triggers a fresh device list request with the cached user and the current server
     * address and token; the event value itself is ignored.
     */
    private val deviceListObserver = object : Observer<String> {
        override fun onChanged(event: String?) {
            val user = CM.mCache.getUsername()
            AMpubReq.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), user)
        }
    }

    /**
     * The home key pressed during a live call starts the floating FxService so that video can
     * continue outside the activity. On API 26 and up it must start as a foreground service.
     * Without overlay permission, the first branch sends the user to the permission screen
     * instead. While only ringing, nothing happens.
     */
    private val phoneHomeObserver = object : Observer<String> {
        override fun onChanged(event: String?) {
            if (isLiving) {  // 通话中或者 视频监看的时候
                onHomeKeyDown = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(applicationContext)) {
                        val intent = Intent(this@CallActivity, FxService::class.java)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent)
                        } else {
                            startService(intent)
                        }
                    } else {
                        checkPermission()
                    }
                } else {
                    val intent = Intent(this@CallActivity, FxService::class.java)
                    startService(intent)
                }
            }
            if (isLiving) {
                onHomeKeyDown = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this@CallActivity)) {
                        val intent = Intent(this@CallActivity, FxService::class.java)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent)
                        } else {
                            startService(intent)
                        }
                    }
                } else {
                    val intent = Intent(this@CallActivity, FxService::class.java)
                    startService(intent)
                }
            }
        }
    }

    /**
     * Finishes only when the offline device is the current one and the call has not been accepted;
     * an active call stays open.
     */
    private val offlineObserver = object : Observer<String> {
        override fun onChanged(event: String?) {
            if (event == CM.mCache.getWDB80Gid() &&
                !isLiving) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers itself for native pts callbacks on each resume, before connecting, so time
        // updates reach this instance.
        NativeAgent.getInstance().setJinNativeLiveCallBack(this)
        onLiveDataEventForever()
        isActyStart = true
        gid = CM.mCache.getWDB80Gid()
        // Connects on every resume, because onStop clears the handler and stops playback.
        NativeAgent.getInstance().onConnect(gid, 0)
        // Resets the talk controls to idle, since a long press may have been cut short by the
        // activity stopping.
        findViewById<View>(R.id.micAnim_rl).visibility = View.VISIBLE;
        findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.wdb80_home_grey_talk)
        findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.wdb80_home_white_talk01)
        // Returning to an accepted call replays after 1 s and stops the floating window started by
        // the home key. A still-ringing call restarts the 2 s snapshot request and the 39 s
        // automatic hang-up, so the timeout counts from the last resume.
        if (isLiving) {
            findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.VISIBLE
            handler.sendEmptyMessageDelayed(REPLAY, 1000)
            stopService(Intent(this, FxService::class.java))
        } else {
            handler.sendEmptyMessageDelayed(SNAPSHOT, 2000)
            handler.sendEmptyMessageDelayed(SNAPSHOT_TIME_OUT, 39000)
        }
    }


    /**
     * Called for orientation changes the activity receives itself; it recomputes window flags and
     * video size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeLayout(newConfig!!)
    }


    /**
     * Starts YUV rendering for gid and unmutes, so audioIsClick becomes true to match the on
     * icons. The spinner stays visible until livingObserver hides it.
     */
    private fun play() {
        NativeAgent.getInstance().onPlayYUV(gid)
        NativeAgent.getInstance().onAudioMute(0)
        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.wdb80_home_grey_audio_on)
        findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.wdb80_home_white_audio_on)
        findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.VISIBLE
        audioIsClick = true
    }

    /**
     * Landscape hides the battery bar, ends any long-press talk state and goes fullscreen with no
     * layout limits. Portrait clears both flags. Either way the video box is then resized for the
     * new display size.
     */
    private fun changeLayout(newConfig: Configuration) {
        var params: WindowManager.LayoutParams?
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            liveBattery_llt.visibility = View.GONE
            isCrossScreen = true
            if (isLongPressMode) {
                isLongPressMode = false
            }
            window?.apply {
                params = attributes
                params?.flags = params!!.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                attributes = params
                addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        } else if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            liveBattery_llt.visibility = View.VISIBLE
            isCrossScreen = false
            window?.apply {
                params = attributes
                params?.flags = params!!.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                attributes = params
                clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
        initVideoWindowLayout()
    }

    /**
     * Portrait keeps a 16:9 box across the full width; for example, 1080 wide gives 1080 * 720 /
     * 1280 = 607 after integer division. Landscape fills the whole display.
     */
    private fun initVideoWindowLayout() {
        val mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmHeight = mWindowManager.defaultDisplay.height
        wmWidth = mWindowManager.defaultDisplay.width
        if (wmHeight > wmWidth) { // 竖屏
            mAViewHeight = wmWidth * 720 / 1280
            mAViewWidth = wmWidth
            findViewById<LinearLayout>(R.id.liveBattery_llt).visibility = View.VISIBLE
        } else {
            mAViewHeight = wmHeight
            mAViewWidth = wmWidth
            findViewById<LinearLayout>(R.id.liveBattery_llt).visibility = View.GONE
        }
        val fl_av_layoutParams =
            findViewById<RelativeLayout>(R.id.video_rl).layoutParams as RelativeLayout.LayoutParams
        fl_av_layoutParams.height = mAViewHeight

        fl_av_layoutParams.width = mAViewWidth
        findViewById<RelativeLayout>(R.id.video_rl).layoutParams = fl_av_layoutParams
    }

    /**
     * Status callbacks from the native layer and presenter success are ignored here.
     */
    override fun JniLiveCallBack(status: Int) {
    }

    override fun onSuccess() {
    }

    /**
     * Press and hold for 800 ms to talk. Releasing earlier cancels the pending runnable and
     * schedules the hold hint to hide after 1 s. Releasing after a long press stops mic audio and
     * unmutes playback. Every release restores the idle talk icons and the mic animation.
     */
    internal var mic_onTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Consuming ACTION_DOWN is required to receive the later UP or CANCEL for this
            // gesture.
            if (event.action == MotionEvent.ACTION_DOWN) {
                isCrossTalk = true
                handler.postDelayed(two_way_speaker, 800)
                return true;
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(two_way_speaker)
                isCrossTalk = !isCrossTalk
                if (isLongPressMode) {
                    isLongPressMode = false
                    audioIsClick = true
                    isMicTalking = false
                    findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.wdb80_home_grey_audio_on)
                    findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.wdb80_home_white_audio_on)
                    NativeAgent.getInstance().onStopAudio()
                    NativeAgent.getInstance().onAudioMute(0)
                } else {
                    findViewById<TextView>(R.id.micShow_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.micShowCross_tv).visibility = View.GONE
                    handler.removeMessages(HIDE_HOLD_TALK)
                    handler.sendEmptyMessageDelayed(HIDE_HOLD_TALK, 1000)
                }
                findViewById<View>(R.id.micAnim_rl).visibility = View.VISIBLE;
                findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.wdb80_home_grey_talk)
                findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.wdb80_home_white_talk01)
                return true;
            }
            return true;
        }
    }
    /**
     * Created on the main thread, so every message posted here updates views on the UI thread,
     * including those from native callbacks.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Disables the snapshot buttons while buffering, so snapshot and mute clicks are
                // ignored until HIDE_BUFFERING.
                SHOW_BUFFERING -> {
                    setPlaying(false)
                    findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.VISIBLE
                }
                HIDE_BUFFERING -> {
                    findViewById<ProgressBar>(R.id.videoBuffing_pBar).visibility = View.GONE
                    setPlaying(true)
                }
                SNAPSHOT -> {
                    NativeAgent.getInstance().avSnapshot()
                }
                REPLAY -> {
                    play()
                }
                // The call was not accepted within 39 s of resume, so it is refused with 0 and the
                // screen closes.
                SNAPSHOT_TIME_OUT -> {
                    NativeAgent.getInstance().onAnswer(0)
                    onStopCall()
                }
                HIDE_HOLD_TALK -> {
                    findViewById<TextView>(R.id.micShow_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.micShowCross_tv).visibility = View.GONE
                }
                TITLE_TIME -> {
                    findViewById<TextView>(R.id.liveTime_tv).text = mTime
                }
            }
        }
    }

    /**
     * The null check guards calls made while the layout has no camera view; it enables both
     * orientations' snapshot buttons together.
     */
    private fun setPlaying(state: Boolean) {
        isPlaying = state
        if (findViewById<View>(R.id.camera_iv) != null) {
            findViewById<ImageView>(R.id.camera_iv).isEnabled = state
            findViewById<ImageView>(R.id.cameraCross_iv).isEnabled = state
        }
    }

    private var mTmpX = 0f
    private var mTmpY = 0f

    /**
     * Tracks whether playback audio is on: true means unmuted, and the next audio click mutes.
     */
    private var audioIsClick = false
    private var isMicTalking = false
    /**
     * Ignored until frames are playing; each click flips the native mute (1 mutes, 0 unmutes) and
     * both icon sets.
     */
    internal var audio_oClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (!isPlaying) return
            if (audioIsClick) {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.wdb80_home_grey_audio_off)
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.wdb80_home_white_audio_off)
                NativeAgent.getInstance().onAudioMute(1)
            } else {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.wdb80_home_grey_audio_on)
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.wdb80_home_white_audio_on)
                NativeAgent.getInstance().onAudioMute(0)
            }
            audioIsClick = !audioIsClick
        }
    }

    private var isCrossScreen = false
    private var isCrossTalk = false
    private var firClick = 0L
    private var secClick = 0L
    /**
     * Ends the live call fully through onRefuse; if landscape, it also requests portrait for the
     * closing screen.
     */
    internal var stopLive_oClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            onRefuse()
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Ignored unless video is playing. The native snapshot and media scan run on a new thread; the
     * lock covers only starting that thread. The file is named with the picture prefix and a
     * second-resolution stamp, so two shots in the same second share one name. The UI then flashes
     * a white overlay from 0.3 to 0 alpha over 300 ms and plays the shutter sound.
     */
    internal var snapshot_oClickListener: View.OnClickListener = View.OnClickListener {
        if (!isPlaying) return@OnClickListener
        synchronized(lockShoot) {
            // save the snapshot on a worker thread and let the media scanner index it
            Thread(Runnable {
                val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val fileName = FGI.PIC_FILE_NAME + time + ".png"
                NativeAgent.getInstance().startYUV2snapshot("/mnt/sdcard/DCIM/Camera", fileName)
                val intent = Intent()
                val file = File("/mnt/sdcard/DCIM/Camera", fileName)
                // The scan broadcast lets the gallery index the new file.
                intent.action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE"
                intent.data = Uri.fromFile(file)
                sendBroadcast(intent)
            }).start()
        }
        val animator = ObjectAnimator.ofFloat(videoClickback_v, "alpha", 0.3f, 0.0f)
        animator.duration = 300
        animator.start()
        Capture()
    }

    private var isLongPressMode = false
    private var dst: String? = null
    /**
     * Fires 800 ms into a press. It marks long-press mode, mutes playback so the device audio does
     * not feed back, starts mic audio, and switches the icons to the talking look. Landscape icons
     * are switched only while isCrossTalk is still set from the press.
     */
    private val two_way_speaker: Runnable = object : Runnable {
        override fun run() {
            isLongPressMode = true
            audioIsClick = true
            isMicTalking = true
            if (isCrossTalk) {
                isCrossTalk = !isCrossTalk
                findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.wdb80_home_white_audio_off)
                findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.wdb80_home_white_talk02)
            }
            findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.wdb80_home_grey_audio_off)
            findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.wdb80_home_grey_talk_press)
            findViewById<RelativeLayout>(R.id.micAnim_rl).visibility = View.GONE;
            NativeAgent.getInstance().onAudioMute(1)
            NativeAgent.getInstance().onStartAudio()
        }
    }

    private var isAlph = false
    /**
     * First mic ring grows from 1.0x to 1.4x around its centre while fading from 1.0 to 0.5, every
     * 800 ms, without end.
     */
    private fun setAnim1() {
        val animationSet = AnimationSet(true)
        val animation = ScaleAnimation(
            1.0f,
            1.4f,
            1.0f,
            1.4f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0.5f)
        animation.duration = 800
        animation.repeatCount = -1
        alphaAnimation.repeatCount = -1
        animationSet.duration = 800
        animationSet.addAnimation(animation)
        animationSet.addAnimation(alphaAnimation)
        micAnim_iv1.startAnimation(animationSet)
    }

    /**
     * Second ring continues from 1.4x to 1.8x and from 0.5 to 0.1 alpha, so the two rings read as
     * one widening pulse.
     */
    private fun setAnim2() {
        val animationSet = AnimationSet(true)
        val animation = ScaleAnimation(
            1.4f,
            1.8f,
            1.4f,
            1.8f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val alphaAnimation = AlphaAnimation(0.5f, 0.1f)
        animation.duration = 800
        animation.repeatCount = -1
        alphaAnimation.repeatCount = -1
        animationSet.duration = 800
        animationSet.addAnimation(animation)
        animationSet.addAnimation(alphaAnimation)
        micAnim_iv2.startAnimation(animationSet)
    }

    /**
     * Full teardown of an accepted call: stop talk, mute, stop the player, shut down the
     * presenter, disconnect and finish.
     */
    fun onRefuse() {
        NativeAgent.getInstance().onStopAudio()
        NativeAgent.getInstance().onAudioMute(1)
        NativeAgent.onStopPlayer()
        presenter.shutDown()
        NativeAgent.getInstance().avDisConnect()
        finish()
    }

    /**
     * Teardown for a call that never started playback: disconnect and close only.
     */
    fun onStopCall() {
        NativeAgent.getInstance().avDisConnect()
        finish()
    }

    /**
     * Plays the shutter sound only if initSnapSound succeeded and releaseMedia has not run.
     */
    fun Capture() {
        if (mediaPlayer != null) {
            mediaPlayer!!.start()
        }
    }

    /**
     * Zoom and pan state reset in onStop and passed to GLRenderer.zoom to return the view to 1x
     * with no offset.
     */
    private var currentRatio = 1.0f
    private var translationX = 0.0f
    private var translationY = 0.0f
    private var zoom_picture = false
    private var zoomDis = 0
    private var SHOW_BUFFERING = 0


    private var mAViewWidth = 0
    private var mAViewHeight = 0
    private var bitmap: Bitmap?=null
    private var mListView: ListView? = null

    private var isActyStart = false

    /**
     * Unregisters the bus observers and clears transient gesture, zoom and recording state. An
     * accepted call also stops talk, mutes, resets the zoom and stops recording and playback.
     * Removing all handler callbacks also cancels the ringing timeout and any pending long-press
     * runnable. The controls are left in their idle, muted and disabled state for onResume.
     */
    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
        isActyStart = false
        currentRatio = 1.0f
        translationX = 0.0f
        translationY = 0.0f
        zoom_picture = false
        isCrossScreen = false
        isSvisible = true
        isStartRecord = false
        isLongPressMode = false
        Translate = false
        is_mic = false
        mTmpX = 0f
        mTmpY = 0f
        mTempY = 0f
        mTempX = 0f
        recordNum = 0
        count = 0
        if (isLiving) {
            if (isMicTalking) {
                NativeAgent.getInstance().onStopAudio()
                isMicTalking = false
            }
            if (audioIsClick) {
                NativeAgent.getInstance().onAudioMute(1)
                audioIsClick = false
            }
            GLRenderer.zoom(currentRatio, translationX, translationY)
            NativeAgent.getInstance().onStopRecordMP4()
            NativeAgent.getInstance().onStopPlayerOnly()
            findViewById<TextView>(R.id.micShow_tv).visibility = View.GONE
            findViewById<TextView>(R.id.micShowCross_tv).visibility = View.GONE
        }
        audioIsClick = false
        handler.removeCallbacksAndMessages(null)
        findViewById<RelativeLayout>(R.id.micAnim_rl).visibility = View.VISIBLE;
        findViewById<ImageView>(R.id.talk_iv).setImageResource(R.drawable.wdb80_home_grey_talk)
        findViewById<ImageView>(R.id.talkCross_iv).setImageResource(R.drawable.wdb80_home_white_talk01)
        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.drawable.wdb80_home_grey_audio_off)
        findViewById<ImageView>(R.id.audioCross_iv).setImageResource(R.drawable.wdb80_home_white_audio_off)
        setPlaying(false)
    }

    /**
     * An accepted call also stops saving and playback and removes the floating window. Every path
     * frees the shutter sound, disconnects the native session and drops the home-key receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isLiving) {
            NativeAgent.getInstance().stopSave()
            NativeAgent.getInstance().stopPlayer()
            findViewById<TextView>(R.id.micShow_tv).visibility = View.GONE
            findViewById<TextView>(R.id.micShowCross_tv).visibility = View.GONE
            stopService(Intent(this, FxService::class.java))
        }
        releaseMedia()
        NativeAgent.getInstance().onDisConnect()
        unregisterHomeKeyReceiver(this)
    }

    private var count = 0
    private var isStartRecord = false
    private var recordNum = 0

    /**
     * Guards the home-key receiver so it is registered and unregistered at most once each.
     */
    private var mReceiveTag = false

    private var isSvisible = true
    private var mTime: String? = null

    private var mHomeKeyReceiver: HomeWatcherReceiver? = null
    private var isStarTalk = true
    private var onHomeKeyDown = false

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the home key is
     * pressed.
     */
    private fun registerHomeKeyReceiver(context: Context) {
        if (!mReceiveTag) {
            mReceiveTag = true
            LOG.e("registerHomeKeyReceiver")
            mHomeKeyReceiver = HomeWatcherReceiver()
            val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            registerReceiver(mHomeKeyReceiver, homeFilter)
        }
    }

    /**
     * 注销 HomeKey 监听器
     * @param context
     */
    private fun unregisterHomeKeyReceiver(context: Context) {
        // Does nothing if the receiver was never registered, so it is harmless to call twice.
        if (mReceiveTag) {
            mReceiveTag = false
            LOG.e("wdb80CallActivity unregisterHomeKeyReceiver")
            if (null != mHomeKeyReceiver) {
                unregisterReceiver(mHomeKeyReceiver)
                mHomeKeyReceiver = null
            }
        }
    }

    private val SCALE_MAX = 10f
    private val SCALE_MID = 1f
    private val START_CLICK = 6
    private val STOP_CLICK = 7
    private val lock = ByteArray(0)
    /**
     * Used only as the monitor object for the snapshot click.
     */
    val lockShoot = ByteArray(100)

    private var mediaPlayer: MediaPlayer? = null
    private var mTempX = 0f
    private var mTempY = 0f
    private var Translate = false
    private var is_mic = false

    private var isPlaying = false


    /**
     * @Description: 初始化快照提示音
     */
    fun initSnapSound() {
        // Prepares the shutter sound from the raw camera resource on the music stream at 0.6
        // volume per channel. It prepares synchronously and creates the player at most once. The
        // descriptor is closed right after setDataSource. On IOException the player is dropped, so
        // Capture stays silent.
        val amanager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            val file = resources.openRawResourceFd(R.raw.camera)
            try {
                if (mediaPlayer != null) {
                    mediaPlayer!!.setDataSource(
                        file.fileDescriptor,
                        file.startOffset,
                        file.length
                    )
                }
                file.close()
                // Both channels play at 0.6.
                mediaPlayer!!.setVolume(0.6f, 0.6f)
                mediaPlayer!!.prepare()
            } catch (ioe: IOException) {
                mediaPlayer = null
            }
        }
    }

    /**
     * @Description: 释放快照提示音资源
     */
    fun releaseMedia() {
        // Stops and frees the player and clears the field so Capture and later releases skip it.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Routes a parsed alarm by device type. For accounts with auth 2, DateUtils.myChecAuthDate
     * must pass or the alarm is dropped. AW1 and H4s devices show a dialog unless notifications
     * are set to "0" and the event came from the logged-in user with a code from 12 to 14. A WDB70
     * event "35" opens DB20CallActivity with the gid and timestamp. WDB80 shows only codes 15 and
     * 16. Any other device always shows the dialog.
     */
    fun armPushMsg(info: AlarmInfo?){
        val gid = info!!.deviceID
        val accountgid = CM.accountMger.getAccount(gid)
        if(accountgid!=null && accountgid.auth == 2) {
            if (!DateUtils.myChecAuthDate(accountgid)) {
                return
            }
        }
        if (CGI.isAW1Device(gid)) {
            val event = info.itemEvent
            // itemEvent must be numeric here, since it is parsed to an integer before the range
            // check.
            val alarm = Integer.valueOf(event)
            val enable = CM.mCache.getDeviceNotifyEn(gid)
            if ("0" == enable) {
                if (info.usr != null) {
                    val username = CM.mCache.getUsername()
                    if (username == info.usr) {
                        if (alarm >= 12 && alarm <= 14) return
                    }
                }
            }
            DeviceAlarmPopupDialogDialog.showDialog(this,info,CM.mCache.getUsername(),accountgid?.nickName ?: "")
        }else if (CGI.isH4sDevice(gid)) {
            val event = info.itemEvent
            val alarm = Integer.valueOf(event)
            val enable = CM.mCache.getDeviceNotifyEn(gid)
            if ("0" == enable) {
                if (info.usr != null) {
                    val username = CM.mCache.getUsername()
                    if (username == info.usr) {
                        if (alarm >= 12 && alarm <= 14) return
                    }
                }
            }
            DeviceAlarmPopupDialogDialog.showDialog(this,info,CM.mCache.getUsername(),accountgid?.nickName ?: "")
        } else if (CGI.isWDB70Device(gid)) {
            val alarm = info.getItemEvent()
            val timestamp = info.getTimeStamp()
            if (TextUtils.isEmpty(alarm) == false && alarm == "35") {
                // Stores the calling gid first, so the opened call screen reads the right device.
                CM.mCache.setWDB70Gid(gid)
                var bundle = Bundle()
                bundle.putString("gid", gid)
                bundle.putLong("timeStamp",timestamp)
                StartModuleActivity.turn2Acitivity(this,
                    "module_prisaTec/DB20CallActivity",
                    gid,
                    bundle
                )
            }else{
                DeviceAlarmPopupDialogDialog.showDialog(this,info,CM.mCache.getUsername(),accountgid?.nickName ?: "")
            }
        }
        else if (CGI.isWDB80Device(gid)) {
            val alarm = info.getItemEvent()
            if (alarm == "15"||alarm == "16") {
                DeviceAlarmPopupDialogDialog.showDialog(this,info,CM.mCache.getUsername(),accountgid?.nickName ?: "")
            }
        }
        else {
            DeviceAlarmPopupDialogDialog.showDialog(this,info,CM.mCache.getUsername(),accountgid?.nickName ?: "")
        }
    }
    /**
     * Runs after the deleted-account dialog: deletes the user's cached avatar file if present,
     * clears the saved username and password, then opens the login screen.
     */
    override fun onClickDialog() {
        val imagePath = CM.mCache.getAccountImageURI(CM.mCache.getUsername())
        if (imagePath != null && imagePath.length != 0) {
            val headImgFile = File(imagePath)
            if (headImgFile.exists()) {
                headImgFile.delete()
            }
        }
        CM.mCache.setUsername("")
        CM.mCache.setPassword("")
        StartModuleActivity.turn2Acitivity(
            this, appConfig.getLoginActivity(), ""
        )
    }
    /**
     * Display size measured in initVideoWindowLayout; height greater than width counts as
     * portrait.
     */
    private var wmHeight = 0
    private var wmWidth = 0
    /**
     * Cloud event timestamp from the intent, sent back when marking the call as read on accept.
     */
    private var CloudTimeStamp : Long = 0
}
