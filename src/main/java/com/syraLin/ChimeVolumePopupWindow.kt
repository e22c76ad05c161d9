/*
 * Bottom popup offering mute, low and high chime volume, highlighting the current level and
 * reporting the user's choice through CallBack. The constructor's index picks which option starts
 * highlighted. A tap sets chosenIndex, calls the matching callback with the text from setText,
 * recolours the three options and dismisses. Cancel only dismisses, without calling back.
 */
package com.syraLin

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.module.syraLin.R

/**
 * 铃声音量选择
 */
class ChimeVolumePopupWindow(ctx: Context, index: Int) : PopupWindow(ctx) {
    private var low: TextView? = null
    private var high: TextView? = null
    private var mute: TextView? = null
    private var cancel: TextView? = null
    private var mMenuView: View? = null
    private var callBack: CallBack? = null
    private var text = ""
    /**
     * Set to 1, 2 or 3 by the mute, low and high taps; it starts at 0 and is not read anywhere in
     * this class.
     */
    private var chosenIndex = 0

    private fun init(context: Context, index: Int) {
        val inflater = LayoutInflater.from(context)
        mMenuView = inflater.inflate(R.layout.view_chime_setting_fragment_volume, null)
        mute = mMenuView!!.findViewById<View>(R.id.chimeVolumeMute_tv) as TextView
        low = mMenuView!!.findViewById<View>(R.id.chimeVolumeLow_tv) as TextView
        high = mMenuView!!.findViewById<View>(R.id.chimeVolumeHigh_tv) as TextView
        cancel = mMenuView!!.findViewById<View>(R.id.chimeVolumeCancel_tv) as TextView
        contentView = mMenuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        animationStyle = R.style.AnimBottom
        val dw = ColorDrawable(context.resources.getColor(R.color.color_80141519))
        setBackgroundDrawable(dw)
        // The callback runs before recolouring and dismissal, and is skipped when none is set; the
        // recolour turns the tapped option blue and the other two grey.
        mute?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chosenIndex = 1
                if (callBack != null) {
                    callBack!!.setMute(text)
                }
                mute?.setTextColor(context.resources.getColor(R.color.color_4A90E2))
                low?.setTextColor(context.resources.getColor(R.color.color_565D66))
                high?.setTextColor(context.resources.getColor(R.color.color_565D66))
                dismiss()
            }

        })

        low?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chosenIndex = 2
                if (callBack != null) {
                    callBack!!.setLow(text)
                }
                low?.setTextColor(context.resources.getColor(R.color.color_4A90E2))
                mute?.setTextColor(context.resources.getColor(R.color.color_565D66))
                high?.setTextColor(context.resources.getColor(R.color.color_565D66))
                dismiss()
            }

        })

        high?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                chosenIndex = 3
                if (callBack != null) {
                    callBack!!.setHigh(text)
                }
                high?.setTextColor(context.resources.getColor(R.color.color_4A90E2))
                mute?.setTextColor(context.resources.getColor(R.color.color_565D66))
                low?.setTextColor(context.resources.getColor(R.color.color_565D66))
                dismiss()
            }

        })

        // Cancel closes without a callback and without changing chosenIndex.
        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })

        // All three options are reset to grey first so that only the one matching index turns
        // blue: index 0 is mute, 1 is low, 2 is high, and any other value leaves none highlighted.
        mute?.setTextColor(context.resources.getColor(R.color.color_565D66))
        low?.setTextColor(context.resources.getColor(R.color.color_565D66))
        high?.setTextColor(context.resources.getColor(R.color.color_565D66))
        when (index) {
            0 -> { //静音
                mute?.setTextColor(context.resources.getColor(R.color.color_4A90E2))
            }
            1 -> { //低
                low?.setTextColor(context.resources.getColor(R.color.color_4A90E2))
            }
            2 -> { //高
                high?.setTextColor(context.resources.getColor(R.color.color_4A90E2))
            }
        }
    }

    init {
        init(ctx, index)
    }

    fun setCallBack(callBack: ChimeVolumePopupWindow.CallBack) {
        this.callBack = callBack
    }

    interface CallBack {

        fun setMute(content: String)
        fun setLow(content: String)
        fun setHigh(content: String)
    }

    /**
     * Must be called before a tap for the text to reach the callback, since the value is read only
     * when an option is clicked.
     */
    fun setText(text: String) {
        this.text = text
    }

    /**
     * Shown at the bottom with a vertical offset of 300, and only if it is not already showing.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 300)
        }
    }
}
