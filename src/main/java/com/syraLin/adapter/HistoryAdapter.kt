/*
 * Fills a ListView of cloud history entries, each showing a video player row with an optional
 * checkbox, a status icon and a thumbnail loaded with Picasso. getView reuses inflated rows
 * through a tagged ViewHolder and rebinds every field on each call, so recycled rows carry no
 * stale state. Checkbox taps toggle the entry's flag in place and report the new state through
 * onCallBack. The date format mode is read from the memory cache, then the persistent cache, and
 * pushed into each entry before its day and time labels are read. The local video file name is
 * built from the entry's timestamp in seconds.
 */
package com.syraLin.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout

import com.base.am.mode.HistoryCloudBean.RowsBean
import com.base.utils.FCI
import com.base.utils.LogCtrl
import com.module.syraLin.R
import com.syraLin.CM
import com.squareup.picasso.Picasso
import com.view.jcview.JCVideoPlayerStandard
import com.view.jcview.onCallBack

import java.text.SimpleDateFormat
import java.util.Date

class HistoryAdapter(mContext: Context, width: Int, onCallback: onCallBack) : BaseAdapter() {

    private val LOG: LogCtrl = LogCtrl.getLog()

    var mContext: Context
    var width = 0
    /**
     * Only changes the next getView result; showCheckbox and hideCheckbox do not refresh the list
     * themselves.
     */
    private var isShowCheck = false
    var onCallback: onCallBack
    var dataList: List<RowsBean> = ArrayList()

    init {
        this.mContext = mContext
        this.width = width
        this.onCallback = onCallback
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter.
     */
    fun setData(accountsList: List<RowsBean>) {
        this.dataList = accountsList
    }

    fun showCheckbox(){
        isShowCheck = true
    }

    fun hideCheckbox(){
        isShowCheck = false
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(position: Int): Any {
        return dataList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val returnConvertView: View
        // A fresh view is inflated only when no recycled one is given; its child views are looked
        // up once and kept in the tag.
        if (null == convertView) {
            holder = ViewHolder()
            returnConvertView = LayoutInflater.from(mContext).
                    inflate(R.layout.wdb80_frag_history_adaper_item, parent, false)
            holder.videoRl = returnConvertView.findViewById<View>(R.id.wdb80_video_rl) as RelativeLayout
            holder.checkBox = returnConvertView.findViewById<View>(R.id.cb_alarm_video_item) as CheckBox
            holder.hScrollView = returnConvertView.findViewById<View>(R.id.history_hs)
                    as HorizontalScrollView
            holder.jcVideoPlayer = returnConvertView.findViewById<View>(R.id.videoplayer)
                    as JCVideoPlayerStandard
            holder.missedIv = returnConvertView.findViewById<View>(R.id.missed_iv)
                    as ImageView
            returnConvertView.tag = holder
        } else {
            returnConvertView = convertView
            holder = returnConvertView.tag as ViewHolder
        }
        // The player is 50dp narrower than the width passed in, e.g. width 1080 at density 3.0
        // gives 1080 - 150 = 930 pixels.
        val params = RelativeLayout.LayoutParams(width-dip2px(mContext,50f), ViewGroup.LayoutParams.WRAP_CONTENT)
        holder.jcVideoPlayer!!.layoutParams = params
        if(isShowCheck){
            holder.checkBox?.visibility = View.VISIBLE
        }else{
            holder.checkBox?.visibility = View.GONE
        }
        // The checked state is reset from the entry on every bind, so a recycled row shows its new
        // entry's flag.
        holder.checkBox?.isChecked = dataList[position].flag
        holder.checkBox?.setOnClickListener {
            // The flag is flipped on the entry itself; unchecking reports onCancelAllSel and
            // checking reports onSelectAll.
            dataList[position].flag = !dataList[position].flag
            if (!dataList[position].flag) {
                onCallback.onCancelAllSel()
            } else {
                onCallback.onSelectAll()
            }
        }
        var imgUrl: String? = dataList[position].imgUrl
        var videoUrl: String? = dataList[position].videoUrl
        val gid = CM.mCache.getWDB80Gid()
        var dateFormatMode : Int = 0
        val dateFormat = CM.mMemoryCache.get(gid + "date_format")
        // A non-numeric cached value makes parseInt throw; only when both caches are empty does
        // the mode fall back to 0.
        dateFormatMode =  if (!dateFormat.isNullOrEmpty()) {
            Integer.parseInt(dateFormat)
        }else{
            val cachedDateFormat: String? = CM.mCache.getDeviceTime(gid + "date_format")
            if (!cachedDateFormat.isNullOrEmpty()) {
                Integer.parseInt(cachedDateFormat)
            }else {
                0
            }
        }

        // Must run before alarmTime, alarmDay and dateView are read below, since those labels are
        // taken after the format mode is applied.
        dataList[position].updateTime(dateFormatMode)

        val missed = dataList[position].is_answer
        val itemEvent = dataList[position].itemEvent
        val dst = dataList[position].dst
        val timeZone = dataList[position].timeZone
        // The icon is hidden only when is_answer is exactly 1.
        if (missed == 1) {
            holder.missedIv!!.visibility = View.GONE
        } else {
            holder.missedIv!!.visibility = View.VISIBLE
        }

        if (itemEvent == "15") {
            holder.missedIv!!.setImageDrawable(mContext.getDrawable(R.drawable.ic_wdb80_shape_yellow))
        } else {
            holder.missedIv!!.setImageDrawable(mContext.getDrawable(R.drawable.ic_wdb80_shape_red))
        }

        // For event "16" with is_answer not 1, this overrides the visibility set above, disables
        // the thumbnail and shows lowBattery_tv; every other case re-enables both so recycled rows
        // are restored.
        if (itemEvent == "16" && missed != 1) {
            holder.missedIv!!.visibility = View.GONE
            holder.jcVideoPlayer!!.thumbImageView.isEnabled = false
            holder.jcVideoPlayer?.lowBattery_tv?.visibility = View.VISIBLE
        } else {
            holder.jcVideoPlayer!!.thumbImageView.isEnabled = true
            holder.jcVideoPlayer?.lowBattery_tv?.visibility = View.GONE
        }
        var time = dataList[position].alarmTime
        var day = dataList[position].alarmDay
        // dateView 1 clears the day label and 2 replaces it with the yesterday string; any other
        // value keeps alarmDay.
        when (dataList[position].dateView) {
            1 -> day = ""
            2 -> day = mContext.getString(R.string.wdb80FragHome_historyItemYesterday)
        }
        val timestap = dataList[position].timeStamp

        val fileDir = FCI.getDir() + "/OX/cloud"
        var path: String? = returnThisName(timestap)
        val fileName = FCI.getDir() + "/OX/cloud/" + path
        // Blank URLs are replaced with a fixed placeholder so the player and Picasso always get a
        // non-empty string.
        if (imgUrl.isNullOrEmpty()) imgUrl = "http://wwww.xxxx.jpg"
        if (videoUrl.isNullOrEmpty()) videoUrl = "http://wwww.xxxx.mp4"
        holder.jcVideoPlayer?.setUp(onCallback, fileName, fileDir, path,
                videoUrl, time, day, timestap,timeZone,dst,itemEvent,1,"")
        val requestCreator = Picasso.with(mContext).load(imgUrl)
        requestCreator.into(holder.jcVideoPlayer?.thumbImageView)
        // Returning false leaves the long press unconsumed, so the view's other touch handling
        // still runs after onCheckDelItem.
        holder.jcVideoPlayer?.setOnLongClickListener {
            onCallback.onCheckDelItem()
            false
        }
        // Consume touches so the row cannot be scrolled horizontally
        holder.hScrollView?.setOnTouchListener { v, event -> true }
        return returnConvertView
    }

    class ViewHolder {
        var videoRl: RelativeLayout? = null
        var jcVideoPlayer: JCVideoPlayerStandard? = null
        var checkBox: CheckBox? = null
        var missedIv: ImageView? = null
        var hScrollView: HorizontalScrollView? = null
    }


    /**
     * Rounds dp to pixels by adding 0.5 before truncating, e.g. 50dp at density 2.625 gives 131.25
     * + 0.5 = 131.75, so 131.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date; it is formatted in the
     * device's default time zone. A null value throws on the !! and a non-numeric one throws
     * NumberFormatException.
     */
    private fun returnThisName(timeStamp: String?): String? {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val timeStamp = java.lang.Long.parseLong(timeStamp!!) * 1000
        return "WDB80_" + simpleDateFormat.format(Date(timeStamp)) + ".mp4"
    }
}
