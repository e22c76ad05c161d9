/*
 * Full-screen popup offering three date formats and a cancel option, with the current format
 * highlighted. formatType "2", "1" and "0" highlight day-month-year, month-day-year and
 * year-month-day respectively, and any other value highlights none. A tap on a format passes the
 * text from setText to the matching CallBack method and then dismisses the popup. The listeners
 * read callBack and text when tapped, so setCallBack and setText should be called before the user
 * taps.
 */
package com.syraLin.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.module.syraLin.R

class DatePopupWindow(ctx: Context,formatType: String) : PopupWindow(ctx) {

    interface CallBack {
        fun onDDMMYY(index:String)
        fun onMMDDYY(index:String)
        fun onYYMMDD(index:String)
    }

    private var ddmmyy_tv: TextView? = null
    private var mmddyy_tv: TextView? = null
    private var yymmdd_tv: TextView? = null
    private var cancel_tv: TextView? = null

    private var mMenuView: View? = null

    /**
     * Stays null until setCallBack is called, and until then a format tap only dismisses the
     * popup.
     */
    private var callBack: CallBack? = null

    /**
     * Empty by default and passed unchanged to whichever callback is tapped.
     */
    private var text = ""

    init {
        init(ctx,formatType)
    }

    private fun init(context: Context,formatType: String) {
        val inflater = LayoutInflater.from(context)
        mMenuView = inflater.inflate(R.layout.wdb80_frag_date_ppwind, null)

        ddmmyy_tv = mMenuView!!.findViewById<View>(R.id.ddmmyy_tv) as TextView
        mmddyy_tv = mMenuView!!.findViewById<View>(R.id.mmddyy_tv) as TextView
        yymmdd_tv = mMenuView!!.findViewById<View>(R.id.yymmdd_tv) as TextView
        cancel_tv = mMenuView!!.findViewById<View>(R.id.cancel_tv) as TextView

        // 设置PopupWindow的View
        contentView = mMenuView
        // 设置PopupWindow弹窗的宽度
        width = FrameLayout.LayoutParams.MATCH_PARENT
        // 设置PopupWindow弹窗的高度
        height = FrameLayout.LayoutParams.MATCH_PARENT
        // 设置PopupWindow弹窗可获得焦点
        isFocusable = true
        // 设置PopupWindow弹出窗体的动画效果
        animationStyle = R.style.AnimBottom
        // 设置PopupWindow背景半透明
        setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.color_80141519)))


        // For example, formatType "1" colours only mmddyy_tv, and an empty string leaves all three
        // in their default colour.
        if (formatType.isNotEmpty()){
            if (formatType == "2"){
                ddmmyy_tv?.setTextColor(context.resources.getColor(R.color.color_3748BA))
            }else if(formatType == "1"){
                mmddyy_tv?.setTextColor(context.resources.getColor(R.color.color_3748BA))
            }else if (formatType == "0"){
                yymmdd_tv?.setTextColor(context.resources.getColor(R.color.color_3748BA))
            }
        }

        ddmmyy_tv?.setOnClickListener{
            callBack?.onDDMMYY(text)
            dismiss()
        }
        mmddyy_tv?.setOnClickListener{
            callBack?.onMMDDYY(text)
            dismiss()
        }
        yymmdd_tv?.setOnClickListener {
            callBack?.onYYMMDD(text)
            dismiss()
        }
        cancel_tv?.setOnClickListener {
            dismiss()
        }

    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setText(text:String){
        this.text = text
    }

    /**
     * Does nothing if the popup is already showing; otherwise it is shown with bottom gravity in
     * parent's window, offset 300 pixels up from the bottom edge.
     */
    fun showPopupWindow(parent: View) {
        if (!isShowing) {
            // 在底部显示popupwindow
            showAtLocation(parent, Gravity.BOTTOM, 0, 300)
        }
    }




}
