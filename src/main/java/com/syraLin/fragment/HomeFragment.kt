/*
 * Shows one device's cloud event history in a pull-to-refresh list, with the device's online,
 * sleep and battery state in the title bar. History is requested through
 * AMpubReq.sendGetHistroyBean and arrives through LiveDataBus observers that onResume registers
 * and onStop removes. A bean goes to onListSuccess, which replaces or extends rowsList, and
 * onCheckisMissUpdateAdapter then gives HistoryAdapter either all rows or only missed ones.
 * Overridden callbacks such as onCheckDelItem, onSelectAll, onCancelAllSel and onShareVideo enter
 * selection mode, sync the select-all box and share a video. Most handlers share rowsList, gid,
 * token and isNoCheckIteam, and initView must run before onResume.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.util.DisplayMetrics
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.am.AMpubReq
import com.base.am.mode.HistoryCloudBean
import com.base.livebus.LiveDataBus
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.DateUtils
import com.syraLin.StatusBarUtils
import com.syraLin.ToastUtil
import com.syraLin.activity.AddDeviceActivity
import com.syraLin.adapter.HistoryAdapter
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter
import com.view.jcview.JCVideoPlayer
import com.view.jcview.onCallBack
import com.view.pulltorefresh.PullToRefreshBase
import com.view.pulltorefresh.PullToRefreshListView
import kotlinx.android.synthetic.main.wdb80_frag_home.*

import java.io.File
import java.io.IOException
import java.util.ArrayList

/**
 * Also implements the SurfaceHolder and MediaPlayer callbacks, so a player set up by initPlay can
 * draw on a SurfaceView. The prepare, completion and seek callbacks do nothing.
 */
class HomeFragment : WdbMvpBaseFragment<Wdb80Contract.IPresenter>(),
    Wdb80Contract.IView, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, onCallBack {

    /**
     * Marks the device online only when the posted gid matches the one shown, so events for other
     * devices are ignored. It also rereads the cached sleep value under the key gid + "sleep".
     */
    private val onlineObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (t == gid) {
                sleepStatus = CM.mMemoryCache?.get(gid + "sleep")
                battery_iv.visibility = View.VISIBLE
                sleepStatus_tv.visibility = View.GONE
                action_Name.alpha = 1.0f
                device_icon.alpha = 1.0f
            }
        }
    }

    /**
     * Shows the offline label for the current gid only. A cached sleep value of "0" reads as
     * offline. Any other value, null included, reads as deep dormancy. Both cases dim the name and
     * icon to 0.3.
     */
    private val offlineObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (t == gid) {
                sleepStatus = CM.mMemoryCache?.get(gid + "sleep")
                sleepStatus_tv.visibility = View.VISIBLE
                battery_iv.visibility = View.GONE
                if (sleepStatus == "0") {
                    sleepStatus_tv.text = getString(R.string.wdb80FragHome_offline)
                    action_Name.alpha = 0.3f
                    device_icon.alpha = 0.3f
                } else {
                    sleepStatus_tv.text = getString(R.string.wdb80FragHome_deepDormancy)
                    action_Name.alpha = 0.3f
                    device_icon.alpha = 0.3f
                }
            }
        }
    }

    /**
     * Takes a token only while none is held. It stores the first non-empty token in the memory
     * cache under "Cloud_token" and sends the first-page request that was skipped for lack of one.
     * Later tokens are ignored until onResume or onChangeDevice reload token from the cache.
     */
    private val cloudTokenObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (token.isNullOrEmpty()) {
                if (!t.isNullOrEmpty()) {
                    token = t
                    Log.e("Cloud_token", "Cloud_token received")
                    CM.mMemoryCache!!.set("Cloud_token", t)
                    // gid!! throws if a token arrives before any gid has been read.
                    AMpubReq.sendGetHistroyBean(
                        token!!, cur_time, startTime, endTime, gid!!, isCheckTime!!
                    )
                }
            }
        }
    }

    /**
     * A null bean ends loading as an empty result: the empty image shows, the progress bar hides
     * and the refresh spinner stops. A non-null bean goes to onListSuccess, which stops the
     * spinner itself.
     */
    private val cloudHistroyObserver = object : Observer<HistoryCloudBean> {
        override fun onChanged(t: HistoryCloudBean?) {
            if (t != null) {
                onListSuccess(t)
            } else {
                noReconds_iv.visibility = View.VISIBLE
                db80_live_history_pb.visibility = View.GONE
                requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).onRefreshComplete()
            }
        }
    }

    /**
     * Only the exact reply "200" counts as a successful delete and triggers the toast and reload.
     * Any other reply is ignored without a message.
     */
    private val cloudDelAlarmObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (t != null && t == "200") {
                onDelAlarmSuccess()
            }
        }
    }

    /**
     * Current device id. It is reread from CM.mCache.wdB80Gid in initData, onResume,
     * onChangeDevice and onListSuccess, and every history request and per-device cache key depends
     * on it.
     */
    private var gid: String? = null
    private var sleepStatus: String? = null

    /**
     * Every history and delete request needs this token. While it is empty, the refresh handlers
     * stop the spinner instead of sending a request.
     */
    private var token: String? = null
    private var isStop = false

    /**
     * Time bounds and cursor passed to the first-page history requests. A pull-up request sends
     * the oldest row's id in place of cur_time.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var cur_time: Long = 0
    /**
     * True while a pull-up load is pending. It makes onListSuccess append rows instead of
     * replacing them and scroll to curIndex, and onListSuccess clears it afterwards.
     */
    private var isUpRefresh: Boolean = false

    private var player: MediaPlayer? = null
    private var holder: SurfaceHolder? = null
    private var mAccountAdapter: HistoryAdapter? = null
    /**
     * Makes onListSuccess show the open-cloud prompt at most once per device. onChangeDevice
     * clears it.
     */
    private var isCloudLater: Boolean = false

    private var sensorManager: SensorManager? = null
    private var sensorEventListener: JCVideoPlayer.JCAutoFullscreenListener? = null
    /**
     * Passed with !! to every history request, so it must stay non-null despite its nullable type.
     */
    private var isCheckTime: Boolean? = false
    /**
     * Row count before a pull-up load, which is also the index of the first appended row.
     */
    private var curIndex: Int = 0
    /**
     * showOpenCloudBuild dismisses any earlier dialog held here before it makes a new one, so at
     * most one open-cloud prompt is held.
     */
    private var mCloudBuild: Dialog? = null
    /**
     * Download-tips dialog, kept in a field so its button listener can dismiss it.
     */
    private var build: Dialog? = null


    /**
     * All rows loaded for the current device, with older pages appended at the end. Each row's
     * flag field holds its selection state for delete.
     */
    private var rowsList: MutableList<HistoryCloudBean.RowsBean>? = ArrayList()
    /**
     * Set while onSelectAll or onCancelAllSel change the select-all box from code, so the box's
     * listener skips rewriting every row's flag.
     */
    private var isCancelAllSel: Boolean = false
    private var deviceName: String? = null

    private var mListView: ListView? = null
    private var isPulltoRefresh: Boolean = false

    private var PackagePath: String? = null

    /**
     * Missed-only view of rowsList. It holds the same row objects, so flags set while it is shown
     * are still found when the delete button scans rowsList.
     */
    private var rowsListMissed: MutableList<HistoryCloudBean.RowsBean> = java.util.ArrayList()

    /**
     * True when the Missed tab is chosen. It decides which list onCheckisMissUpdateAdapter shows.
     */
    private var isMissFlags: Boolean = false
    /**
     * True outside selection mode. While it is false, onListSuccess leaves rowsList and the
     * adapter untouched, so a page that arrives during selection is dropped.
     */
    private var isNoCheckIteam: Boolean = true

    override fun registerPresenter(): Class<Presenter> {

        return Presenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_home
    }

    /**
     * StartModuleActivity.init() runs once per creation, before showOpenCloudBuild can call
     * turn2Acitivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartModuleActivity.init()
    }

    /**
     * observeForever is not tied to a lifecycle, so each observer stays attached until
     * onLiveDataEventRemove. onResume calls this and onStop undoes it, so bus events are handled
     * only between those two calls.
     */
    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_online_state", String::class.java)
            .observeForever(onlineObserver)
        LiveDataBus.get("key_device_offline_state", String::class.java)
            .observeForever(offlineObserver)
        LiveDataBus.get("key_cloud_token_event", String::class.java)
            .observeForever(cloudTokenObserver)
        LiveDataBus.get("AM_key_cloud_histroy_bean", HistoryCloudBean::class.java)
            .observeForever(cloudHistroyObserver)
        LiveDataBus.get("AM_key_cloud_del_alarm", String::class.java).observeForever(cloudDelAlarmObserver)
    }

    /**
     * Must use the same keys and observer instances as onLiveDataEventForever, or the observers
     * stay attached after the fragment stops.
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_online_state", String::class.java)
            .removeObserver(onlineObserver)
        LiveDataBus.get("key_device_offline_state", String::class.java)
            .removeObserver(offlineObserver)
        LiveDataBus.get("key_cloud_token_event", String::class.java)
            .removeObserver(cloudTokenObserver)
        LiveDataBus.get("AM_key_cloud_histroy_bean", HistoryCloudBean::class.java)
            .removeObserver(cloudHistroyObserver)
        LiveDataBus.get("AM_key_cloud_del_alarm", String::class.java).removeObserver(cloudDelAlarmObserver)
    }

    override fun initView() {
        super.initView()

        StatusBarUtils.setTransparent(requireActivity())
        StatusBarUtils.setWindowStatusBarColor(requireActivity(), R.color.color_3543BD)

        // The screen width in pixels is handed to HistoryAdapter.
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val window_width = dm.widthPixels
        val window_height = dm.heightPixels
        // Hides the activity's shared title bar. The !! throws if the activity has no
        // actionTitle_incl view.
        activity?.findViewById<View>(R.id.actionTitle_incl)!!.visibility = View.GONE
        // With no accounts, the no-device layout replaces the title bar. onResume repeats this
        // check, so the screen follows accounts added while it was away.
        if (CM.accountMger.getAccountList().size == 0) {
            requireView().findViewById<View>(R.id.noDdeviceLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.db30_title_background).visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.db30_title_background).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.noDdeviceLayout).visibility = View.GONE
        }

        mAccountAdapter = HistoryAdapter(requireActivity(), window_width, this)
        // Every view setup starts outside selection mode.
        isNoCheckIteam = true

        requireView().findViewById<ImageView>(R.id.leftMenu_iv).setOnClickListener {
            requireActivity().finish()
        }
        // Back first lets JCVideoPlayer handle a playing video, then leaves selection mode if it
        // is on. It finishes the activity in every case.
        requireView().findViewById<ImageButton>(R.id.homeBack_iBtn).setOnClickListener {
            JCVideoPlayer.backPress()
            if (!isNoCheckIteam) {
                mAccountAdapter?.hideCheckbox()
                mAccountAdapter?.notifyDataSetChanged()
                requireView().findViewById<RelativeLayout>(R.id.sel_rt).setVisibility(View.GONE)
                requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(false)
                onCheckisMissUpdateAdapter()

                isNoCheckIteam = true
            }

            requireActivity().finish()
        }
        requireView().findViewById<ImageView>(R.id.addDeviceBtn_iv).setOnClickListener {
            startActivity(Intent(requireActivity(), AddDeviceActivity::class.java))
        }
        // A change made from code under isCancelAllSel only clears the guard. A user tap writes
        // the new state into every row's flag and switches allSet_tv between
        // wdb80FragHome_UnselectAll and wdb80FragHome_selectAll. For example, checking the box
        // with 5 rows sets all 5 flags to true.
        requireView().findViewById<CheckBox>(R.id.selAll_cb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (this.isCancelAllSel) {
                isCancelAllSel = false
            } else {
                if (isChecked) {
                    // Flags are set on every row in rowsList, including rows that the Missed
                    // filter hides.
                    for (i in rowsList!!.indices) {
                        rowsList!![i].flag = true
                    }
                    requireView().findViewById<TextView>(R.id.allSet_tv)
                        .setText(R.string.wdb80FragHome_UnselectAll)
                } else {
                    for (i in rowsList!!.indices) {
                        rowsList!![i].flag = false
                    }
                    requireView().findViewById<TextView>(R.id.allSet_tv)
                        .setText(R.string.wdb80FragHome_selectAll)
                }
                if (mAccountAdapter != null) {
                    mAccountAdapter!!.setData(rowsList!!)
                }

                mAccountAdapter?.notifyDataSetChanged()
            }
        }

        // Collects the ids of flagged rows from the full list. With no row flagged, the button
        // does nothing.
        requireView().findViewById<ImageButton>(R.id.selDel_IBtn).setOnClickListener {
            var alarmList = ArrayList<Int>()
            for (i in rowsList!!.indices) {
                if (rowsList!![i].flag) {
                    alarmList.add(rowsList!![i].id)
                }
            }
            if (alarmList.size > 0) {
                deleteVideoDialog(alarmList)
            }
        }
        // Leaves selection mode without deleting. It clears all flags, hides the checkboxes and
        // both selection bars, and allows pulling in both directions again.
        requireView().findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            for (i in rowsList!!.indices) {
                rowsList!![i].flag = false
            }
            requireView().findViewById<TextView>(R.id.allSet_tv)
                .setText(R.string.wdb80FragHome_selectAll)
            mAccountAdapter?.hideCheckbox()
            mAccountAdapter?.notifyDataSetChanged()
            requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(false)
            requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv)
                .setMode(PullToRefreshBase.Mode.BOTH)
            requireView().findViewById<RelativeLayout>(R.id.sel_rt).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.sel2_rt).setVisibility(View.GONE)

            isNoCheckIteam = true
        }
        // Switching tabs only changes isMissFlags and redraws. No request is sent, and the filter
        // runs on rows already loaded.
        requireView().findViewById<RadioGroup>(R.id.allCheck_rg)
            .setOnCheckedChangeListener { group, checkedId ->
                when (group.checkedRadioButtonId) {
                    R.id.titleAllRadioBtn -> {
                        isMissFlags = false
                        onCheckisMissUpdateAdapter()
                    }
                    R.id.titleMissedRadioBtn -> {
                        isMissFlags = true
                        onCheckisMissUpdateAdapter()
                    }
                }

            }


        // mListView is the inner ListView of the pull-to-refresh wrapper.
        // onCheckisMissUpdateAdapter sets the adapter on it, and onListSuccess scrolls it.
        mListView = requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv)
            .refreshableView
        mListView?.setClickable(false)
        mListView?.setDivider(null)
        mListView?.setDividerHeight(0)

        requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
            PullToRefreshBase.Mode.BOTH

        requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv)
            .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
                // Reloads the first page, and isUpRefresh false makes onListSuccess replace
                // rowsList. Without a token or gid, the spinner is stopped at once because no
                // request is sent.
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                    isUpRefresh = false
                    isPulltoRefresh = true
                    if (!token.isNullOrEmpty() && !gid.isNullOrEmpty()) {
                        AMpubReq.sendGetHistroyBean(token!!, cur_time, startTime, endTime, gid!!, isCheckTime!!)
                    } else {
                        refreshView?.onRefreshComplete()
                    }
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                    // keep the current position so the list can scroll back to it after loading
                    isUpRefresh = true
                    // With 20 rows loaded, curIndex becomes 20, the index the first appended row
                    // will take.
                    curIndex = rowsList?.size ?: 0
                    if (!token.isNullOrEmpty() && !gid.isNullOrEmpty()) {
                        // the oldest row's id is the cursor: the server sends the page older than it
                        AMpubReq.sendGetHistroyBean(token!!, rowsList?.lastOrNull()?.id?.toLong() ?: 0, startTime, endTime, gid!!, isCheckTime!!)
                    } else {
                        refreshView?.onRefreshComplete()
                    }
                }
            })
        // The listener is created here but registered only in onResume and removed in onStop.
        // onResume's sensorManager!! depends on this line having run first.
        sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensorEventListener = JCVideoPlayer.JCAutoFullscreenListener()
        // Only pull-down is allowed until the first list update. After that,
        // onCheckisMissUpdateAdapter allows pull-up when more than 2 rows are shown.
        requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
            PullToRefreshBase.Mode.PULL_FROM_START
    }

    /**
     * Asks before deleting. The message is wdb80FragHome_delOne for exactly one id and
     * wdb80FragHome_delall otherwise. Confirming sends delCloudAlarm and leaves selection mode at
     * once. The list reloads only when cloudDelAlarmObserver receives "200".
     */
    private fun deleteVideoDialog(alarmList: ArrayList<Int>) {
        var contentTextId = R.string.wdb80FragHome_delall
        if (alarmList.size == 1) {
            contentTextId = R.string.wdb80FragHome_delOne
        }

        // This dialog is local. The build field belongs to the download-tips dialog.
        val build = Dialog(requireActivity(), R.style.db80_dialog)
        val window = build.window!!

        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_a0000000
            )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_account_delete_account_dialog)
        // Outside taps do not dismiss the dialog, so only its two buttons close it.
        build.setCanceledOnTouchOutside(false)
        val confirmBtn = build.findViewById<Button>(R.id.deleteAccountContinue_btn)
        val cancelBtn = build.findViewById<Button>(R.id.deleteAccountCancel_btn)
        val contentTV = build.findViewById<TextView>(R.id.deleteAccountContent_tv)
        val reminderTV = build.findViewById<TextView>(R.id.deleteAccountReminder_tv)
        reminderTV.setText(R.string.wdb80FragHome_ImporNoti)
        contentTV.setText(contentTextId)
        cancelBtn.setText(R.string.wdb80FragHome_cancel)
        confirmBtn.setText(R.string.wdb80FragHome_del)
        confirmBtn.setOnClickListener {
            AMpubReq.delCloudAlarm(token!!, alarmList)
            // Flags are cleared before the adapter is redrawn, so no row stays checked when
            // selection mode ends.
            for (i in rowsList!!.indices) {
                if (rowsList!![i].flag) {
                    rowsList!![i].flag = false
                }
            }
            mAccountAdapter?.hideCheckbox()
            mAccountAdapter?.notifyDataSetChanged()
            requireView().findViewById<RelativeLayout>(R.id.sel_rt).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.sel2_rt).setVisibility(View.GONE)
            requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(false)
            onCheckisMissUpdateAdapter()
            isNoCheckIteam = true
            build.dismiss()
            alarmList.clear()
        }
        cancelBtn.setOnClickListener {
            build.dismiss()
            alarmList.clear()
        }
        build.show()
    }

    /**
     * Shown by shareMultipleHistory when the local video file is missing. Its single button only
     * dismisses it.
     */
    private fun showDownLoadVideoTips() {
        build = Dialog(requireActivity(), R.style.db80_dialog)
        val window = build!!.window!!

        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_a0000000
            )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_left_account_showhint_dialog)
        val cancleBtn = build!!.findViewById<Button>(R.id.account_btn)

        val versionTv = build!!.findViewById<TextView>(R.id.account_tv)
        val contentTV = build!!.findViewById<TextView>(R.id.content_tv)
        val titleTV = build!!.findViewById<TextView>(R.id.title_tv)
        titleTV.setText(resources.getString(R.string.wdb80FragDialog_reminder))
        versionTv.visibility = View.GONE
        contentTV.text = resources.getString(R.string.wdb80FragHome_downLoadVideoTips)
        cancleBtn.setOnClickListener {
            build?.dismiss()
        }

        build?.show()
    }

    /**
     * Wires a new MediaPlayer to a SurfaceView. The holder callback lets surfaceCreated and
     * surfaceChanged attach the player's display. The seek, prepared and completion listeners
     * point back to this fragment.
     */
    private fun initPlay(mSurfaceView: SurfaceView) {
        holder = mSurfaceView.holder
        holder!!.addCallback(this)
        holder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        player = MediaPlayer()
        player!!.setOnSeekCompleteListener(this)
        player!!.setOnPreparedListener(this)
        player!!.setOnCompletionListener(this)
    }

    override fun onPrepared(mp: MediaPlayer) {

    }

    override fun onCompletion(mp: MediaPlayer?) {

    }

    /**
     * setDisplay runs on every create and change, so the player always draws to the current
     * surface.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        player?.setDisplay(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    /**
     * Undoes onResume. It removes the bus observers and the sensor listener, stops the player,
     * sets isStop and releases JCVideoPlayer videos. Pending handler messages are dropped last.
     */
    override fun onStop() {
        onLiveDataEventRemove()
        if (player != null) {
            player!!.stop()
            isStop = true
        }
        sensorManager?.unregisterListener(sensorEventListener)
        JCVideoPlayer.releaseAllVideos()
        super.onStop()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * setDataSource must come before prepareAsync, and onPrepared does nothing. The surface is
     * sized to the video thumbnail. If no thumbnail can be made, the method returns before the
     * media-scanner broadcast. With no file in PackagePath there is nothing to play or scan.
     */
    @Throws(IOException::class)
    override fun onSuccess() {
        PackagePath ?: return
        //开始播放
        player?.let {
            it.setDataSource(PackagePath)
            it.prepareAsync() //异步加载
            // let is inline, so this return exits onSuccess itself, not just the lambda.
            val bitmap = ThumbnailUtils.createVideoThumbnail(PackagePath!!, MediaStore.Images.Thumbnails.MINI_KIND) ?: return
            val videoWidth = bitmap.width
            val videoHeight = bitmap.height
            holder?.setFixedSize(videoWidth, videoHeight)
        }

        val uri = Uri.parse(PackagePath)
        val intent_uri = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        activity?.sendBroadcast(intent_uri)

    }

    /**
     * Loads the first page at once when a token is already cached. Otherwise cloudTokenObserver
     * sends the request when a token is posted. gid!! throws if a token is cached but no gid is
     * stored.
     */
    override fun initData() {
        super.initData()
        gid = CM.mCache.wdB80Gid
        token = CM.mMemoryCache?.get("Cloud_token")
        if (!token.isNullOrEmpty()) {
            AMpubReq.sendGetHistroyBean(token!!, cur_time, endTime, endTime, gid!!, isCheckTime!!)
        }


    }

    /**
     * Observers are registered before the gid check, so they stay attached until onStop even when
     * no device is selected. Everything after the check needs a gid.
     */
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        gid = CM.mCache.wdB80Gid
        if (gid.isNullOrEmpty()) {
            return
        }
        token = CM.mMemoryCache?.get("Cloud_token")
        if (!token.isNullOrEmpty()) {
            AMpubReq.sendGetHistroyBean(token!!, cur_time, startTime, endTime, gid!!, isCheckTime!!)
        }
        val mAccountMger = CM.accountMger
        val account = mAccountMger.getAccount(gid!!)
        deviceName = account?.getNickName()
        onCheckBattery()
        // sensorManager!! requires initView to have run. onStop removes the listener again.
        val mSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager!!.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL)
        if (mAccountMger.getAccountList().size == 0) {
            requireView().findViewById<View>(R.id.noDdeviceLayout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.db30_title_background).visibility =
                View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.db30_title_background).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.noDdeviceLayout).visibility = View.GONE
        }
        if (deviceName.isNullOrEmpty()) {
            action_Name.setText(resources.getString(R.string.wdb80DeviceSettingFrag_defaultDeviceName))
        } else {
            action_Name.setText(deviceName)
        }
        // A non-zero auth means access is checked by date, and
        // when that check fails the share notice replaces the list. INVISIBLE keeps the list's
        // layout space.
        if (account != null && account.getAuth() != 0) {
            val checkflag = DateUtils.myChecAuthDate(account)
            if (!checkflag) {
                requireView().findViewById<TextView>(R.id.share_tv).visibility = View.VISIBLE
                requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.share_tv).visibility = View.INVISIBLE
                requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Reads the battery and sleep values cached under gid + "power_value" and gid + "sleep". The
     * online or offline display changes only when the account for gid is the one in
     * CM.mCache.wdB80Gid. Any getOnline value other than 1 counts as offline.
     */
    fun onCheckBattery() {
        val battery = CM.mMemoryCache?.get(gid + "power_value")
        sleepStatus = CM.mMemoryCache?.get(gid + "sleep")
        var wdb80_gid = CM.mCache.wdB80Gid
        val dm = DM

        val account = dm.getAccount(gid!!)
        if (account?.getGid() == wdb80_gid) {
            if (account.getOnline() != 1) {
                sleepStatus_tv.visibility = View.VISIBLE
                battery_iv.visibility = View.GONE
                if (sleepStatus == "0") {
                    sleepStatus_tv.text = getString(R.string.wdb80FragHome_offline)
                    action_Name.alpha = 0.3f
                    device_icon.alpha = 0.3f
                } else {
                    sleepStatus_tv.text = getString(R.string.wdb80FragHome_deepDormancy)
                    action_Name.alpha = 0.3f
                    device_icon.alpha = 0.3f
                }
            } else {
                battery_iv.visibility = View.VISIBLE
                sleepStatus_tv.visibility = View.GONE
                action_Name.alpha = 1.0f
                device_icon.alpha = 1.0f
            }
        }
        // Maps the cached percentage to one of five icons: up to 10, 11–24, 25–49, 50–74, and 75
        // and up. For example, "30" shows battery03. Integer.parseInt throws NumberFormatException
        // on a non-numeric value. An empty or missing value hides the icon, even for an online
        // device.
        if (!battery.isNullOrEmpty()) {
            if (Integer.parseInt(battery!!) <= 10) {
                battery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery04)
            } else if (11 <= Integer.parseInt(battery) && 24 >= Integer.parseInt(battery)) {
                battery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery05)
            } else if (25 <= Integer.parseInt(battery) && 49 >= Integer.parseInt(battery)) {
                battery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery03)
            } else if (50 <= Integer.parseInt(battery) && 74 >= Integer.parseInt(battery)) {
                battery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery02)
            } else if (75 <= Integer.parseInt(battery)) {
                battery_iv.setImageResource(R.drawable.ic_wdb80_histroy_battery01)
            }
        } else {
            battery_iv.visibility = View.GONE
        }
    }

    /**
     * Switches the screen to the device now stored in CM.mCache.wdB80Gid. Clearing isCloudLater
     * lets the open-cloud prompt appear for the new device. The first page is requested, then the
     * old rows are cleared and the empty image shows until a bean reaches onListSuccess.
     */
    fun onChangeDevice() {
        isCloudLater = false
        gid = CM.mCache.wdB80Gid
        val mAccountMger = CM.accountMger
        token = CM.mMemoryCache?.get("Cloud_token")
        val account = mAccountMger.getAccount(gid!!)
        if (account != null) {
            // deviceName is replaced only when the account is found.
            deviceName = account.getNickName()
        }
        if (deviceName.isNullOrEmpty()) {
            action_Name.setText(resources.getString(R.string.wdb80DeviceSettingFrag_defaultDeviceName))
        } else {
            action_Name.setText(deviceName)
        }
        if (!token.isNullOrEmpty()) {
            AMpubReq.sendGetHistroyBean(token!!, cur_time, startTime, endTime, gid!!, isCheckTime!!)
        }
        requireView().findViewById<ImageView>(R.id.noReconds_iv).setVisibility(View.VISIBLE)
        rowsList?.clear()
        onCheckisMissUpdateAdapter()
        onCheckBattery()
        // When the date check fails, the empty image is hidden too, so only the share notice
        // shows.
        if (account != null && account.getAuth() != 0) {
            val checkflag = DateUtils.myChecAuthDate(account)
            if (!checkflag) {
                requireView().findViewById<TextView>(R.id.share_tv).visibility = View.VISIBLE
                requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).visibility =
                    View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.noReconds_iv).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.share_tv).visibility = View.INVISIBLE
                requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).visibility =
                    View.VISIBLE
            }
        }

    }


    /**
     * Applies one page. A pull-up page is appended, and any other page replaces rowsList. In
     * selection mode the page is dropped, but the spinner still stops. The open-cloud prompt shows
     * when checkPlan is 0, accounts exist, auth is 0 and isCloudLater is false.
     */
    fun onListSuccess(info: HistoryCloudBean?) {
        val cutRow = info!!.rows.size
        if (isNoCheckIteam) {
            isPulltoRefresh = false
            if (isUpRefresh) {
                for (i in info.rows.indices) {
                    rowsList!!.add(info.rows.get(i))
                }
            } else {
                // rowsList becomes the bean's own list, so later appends and flag changes act on
                // that list.
                rowsList = info.rows
            }
            onCheckisMissUpdateAdapter()
        }
        requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).onRefreshComplete()
        var checkPlan = info.checkPlan
        gid = CM.mCache.wdB80Gid
        val account = DM.getAccount(gid!!)
        var auth = account?.getAuth()
        if (checkPlan == 0 && !isCloudLater && cutRow >= 0 && DM.getAccountList().size != 0 && auth == 0) {
            isCloudLater = true
            showOpenCloudBuild()
        }
        // Runs after the adapter was set on the list again. setSelection moves to the first
        // appended row: with 20 old rows and 10 new ones, that is index 20.
        if (isUpRefresh) {
            mListView!!.setSelection(curIndex)
            isUpRefresh = false
        }
    }

    /**
     * Reuses the layout wdb80_frag_apmode_show_enter_password_dialog with apEnterWiFiPwd_rl hidden
     * and its own button and tip texts. Activate opens the route module_qCloud/CloudActivity
     * through StartModuleActivity. Both buttons dismiss the dialog and clear mCloudBuild.
     */
    private fun showOpenCloudBuild() {
        mCloudBuild?.dismiss()
        mCloudBuild = Dialog(requireActivity(), R.style.db80_dialog)

        mCloudBuild?.show()
        val window = mCloudBuild!!.window!!

        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_a0000000
            )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)
        mCloudBuild?.setCanceledOnTouchOutside(false)
        val activateBtn = mCloudBuild!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val cancelBtn = mCloudBuild!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val apEnterWiFiPwd_tv = mCloudBuild!!.findViewById<TextView>(R.id.apEnterWiFiPwd_tv)
        val apEnterWiFiPwdEye_iv = mCloudBuild!!.findViewById<ImageView>(R.id.apEnterWiFiPwdEye_iv)
        val apEnterWiFiPwdTips_tv = mCloudBuild!!.findViewById<TextView>(R.id.apEnterWiFiPwdTips_tv)
        val apEnterWiFiPwd_et = mCloudBuild!!.findViewById<EditText>(R.id.apEnterWiFiPwd_et)
        val apEnterWiFiPwd_rl = mCloudBuild!!.findViewById<RelativeLayout>(R.id.apEnterWiFiPwd_rl)

        apEnterWiFiPwd_rl.setVisibility(View.GONE)
        activateBtn.setText(R.string.wdb80FragHome_activate)
        apEnterWiFiPwdTips_tv.setText(R.string.wdb80FragHome_opencloud)
        cancelBtn.setOnClickListener {
            mCloudBuild?.dismiss()
            mCloudBuild = null

        }
        activateBtn.setOnClickListener {
            mCloudBuild?.dismiss()
            mCloudBuild = null
            StartModuleActivity.turn2Acitivity(requireActivity(), "module_qCloud/CloudActivity")

        }
    }

    /**
     * Gives the adapter either all rows or the missed subset, sets the adapter on the list again
     * and toggles the empty image. A row counts as missed when is_answer is 0 and itemEvent is
     * neither "15" nor "16". Pull-up is allowed only when more than 2 rows are shown: 3 rows give
     * BOTH, and 2 give PULL_FROM_START. A null rowsList returns before the progress bar is hidden.
     */
    fun onCheckisMissUpdateAdapter() {
        if (rowsList == null) {
            return
        } else {
            if (isMissFlags == true) {
                // Rebuilt from scratch on every call, so it never keeps rows that have left
                // rowsList.
                rowsListMissed.clear()
                for (i in rowsList!!.indices) {
                    var is_answer = rowsList!![i].is_answer
                    var listItem = rowsList!![i].itemEvent
                    if (is_answer == 0) {
                        if (listItem != "15" && listItem != "16") {
                            rowsListMissed.add(rowsList!![i])
                        }
                    }
                }
                if (mAccountAdapter != null) {
                    mAccountAdapter!!.setData(rowsListMissed)
                    mListView?.setAdapter(mAccountAdapter)
                    mAccountAdapter!!.notifyDataSetChanged()
                    if (rowsListMissed.size == 0) {
                        requireView().findViewById<ImageView>(R.id.noReconds_iv).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.noReconds_iv).visibility =
                            View.GONE
                    }
                }
                if (rowsListMissed.size > 2) {
                    requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
                        PullToRefreshBase.Mode.BOTH
                } else {
                    requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
                        PullToRefreshBase.Mode.PULL_FROM_START
                }
            } else {
                if (mAccountAdapter != null) {
                    mAccountAdapter!!.setData(rowsList!!)
                    mListView?.setAdapter(mAccountAdapter)
                    mAccountAdapter!!.notifyDataSetChanged()
                    if (rowsList!!.size == 0) {
                        requireView().findViewById<ImageView>(R.id.noReconds_iv).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.noReconds_iv).visibility =
                            View.GONE
                    }
                }
                if (rowsList!!.size > 2) {
                    requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
                        PullToRefreshBase.Mode.BOTH
                } else {
                    requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
                        PullToRefreshBase.Mode.PULL_FROM_START
                }
            }
        }
        requireView().findViewById<ProgressBar>(R.id.db80_live_history_pb).visibility = View.GONE

    }

    /**
     * Reloads the first page after a delete. token!! and gid!! require both to be set, as token
     * was when delCloudAlarm was sent.
     */
    fun onDelAlarmSuccess() {
        ToastUtil.showToast(requireActivity(), R.string.wdb80FragHome_deleted)
        AMpubReq.sendGetHistroyBean(token!!, cur_time, startTime, endTime, gid!!, isCheckTime!!)
    }

    override fun onShareVideo(url: String, fileVideoUrl: String) {
        shareMultipleHistory(url, fileVideoUrl)
    }

    fun shareMultipleHistory(url: String, fileVideoUrl: String) {
        var file = File(fileVideoUrl);
        if (!file.exists()) {
            showDownLoadVideoTips()
            return
        }
        val imageUris: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            var authority = appConfig.getFileProvider()
            imageUris = FileProvider.getUriForFile(requireActivity(), authority, File(fileVideoUrl))
        } else {
            imageUris = Uri.fromFile(File(fileVideoUrl))
        }
        val intent = Intent()
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("video/*");
        startActivity(Intent.createChooser(intent, ""));
        val intent_uri = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileVideoUrl));
        requireActivity().sendBroadcast(intent_uri);
    }

    /**
     * Enters selection mode once. It unchecks the select-all box if any row is unflagged, shows
     * the checkboxes and both bars, and disables pulling. Further calls do nothing until
     * isNoCheckIteam becomes true again.
     */
    override fun onCheckDelItem() {
        if (isNoCheckIteam) {
            for (i in rowsList!!.indices) {
                if (rowsList!![i].flag == false) {
                    requireView().findViewById<TextView>(R.id.allSet_tv)
                        .setText(R.string.wdb80FragHome_selectAll)
                    requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(false)
                }
            }
            mAccountAdapter?.showCheckbox()
            mAccountAdapter?.notifyDataSetChanged()
            requireView().findViewById<PullToRefreshListView>(R.id.PullToRefresh_lv).mode =
                PullToRefreshBase.Mode.DISABLED
            requireView().findViewById<RelativeLayout>(R.id.sel_rt).setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.sel2_rt).setVisibility(View.VISIBLE)
            isNoCheckIteam = false
        }
    }

    override fun onBack(): Boolean {
        requireActivity().finish()
        return super.onBack()
    }

    /**
     * Unchecks the select-all box when any row is unflagged. It runs inside the isCancelAllSel
     * guard, so the listener leaves the other rows' flags alone. When every row is flagged,
     * nothing changes.
     */
    override fun onCancelAllSel() {
        isCancelAllSel = true
        for (i in rowsList!!.indices) {
            if (rowsList!![i].flag == false) {
                requireView().findViewById<TextView>(R.id.allSet_tv)
                    .setText(R.string.wdb80FragHome_selectAll)
                requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(false)
            }
        }
        isCancelAllSel = false
    }

    /**
     * Syncs the select-all box and its label with whether every row is flagged. An empty list
     * counts as all selected. isCancelAllSel wraps the programmatic update so the select-all
     * listener does not rewrite every row's flag.
     */
    override fun onSelectAll() {
        isCancelAllSel = true
        var isAllSelect = true
        for (i in rowsList!!.indices) {
            if (rowsList!![i].flag == false) {
                isAllSelect = false
                break
            }
        }
        if (isAllSelect) {
            requireView().findViewById<TextView>(R.id.allSet_tv)
                .setText(R.string.wdb80FragHome_UnselectAll)
            requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(true)
        } else {
            requireView().findViewById<TextView>(R.id.allSet_tv)
                .setText(R.string.wdb80FragHome_selectAll)
            requireView().findViewById<CheckBox>(R.id.selAll_cb).setChecked(false)
        }
        isCancelAllSel = false

    }

    /**
     * The player is released only here; onStop just stops it.
     */
    override fun onDestroy() {
        if (player != null) {
            player!!.release()
            player = null
        }
        super.onDestroy()

    }

    override fun onSeekComplete(mp: MediaPlayer) {
    }

    override fun onError(errorMsg: String?) {
    }

    /**
     * Handles no messages itself. onStop clears its queue with removeCallbacksAndMessages(null).
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
}
