/*
 * Shows a full-screen popup with two non-cycling wheels for picking an hour, 00 to 23, and a
 * minute, 00 to 59, and reports the choice through IGroupTimeCallback. The constructor fills two
 * string lists and binds each wheel to an inner adapter that renders rows from its list, so a
 * wheel position is also an index into that list. Submit reads both positions, looks up the
 * zero-padded strings, passes them to onBirthCallBack and then dismisses; cancel only dismisses.
 * The starting indices are capped at the last entry before being applied as selections.
 */
package com.syraLin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView

import com.module.syraLin.R
import com.view.IGroupTimeCallback
import com.view.TosGallery
import com.view.WheelView

class SetGroupTimeWheelPopupWindow(
    context: Context,
    callback: IGroupTimeCallback,
    hourIndex: Int,
    minuteIndex: Int
) : PopupWindow(context) {
    private val context: Context
    private val mMenuView: View
    private val mCancel: TextView
    private val mSubmit: TextView
    var tag = 0
    internal var hourWheel: WheelView? = null //时间
    internal var minuteWheel: WheelView? = null
    internal var mStart = false//是否刚开始
    private val hourShowViewList = ArrayList<String>()
    private val minuteShowViewList = ArrayList<String>()
    private val yearMonthShowViewList = ArrayList<String>()
    private var dayTime: String? = null
    internal var mDecorView: View? = null


    /**
     * Multiplies dp by the screen density; for example, 50 dp at density 2.0 gives 100 px.
     */
    fun dpToPixel(context: Context, value: Float): Float {
        val scale = context.getResources().getDisplayMetrics().density
        return value * scale
    }

    /**
     * Serves hourShowViewList as fixed-height, centred, black 16 dp text rows, where row i shows
     * the i-th string.
     */
    private inner class hourAdapter : BaseAdapter() {
        internal var mHeight = 50

        init {
            // Converts 50 dp to pixels once per adapter; it reads the outer context, which must
            // already be assigned.
            mHeight = dpToPixel(context, mHeight.toFloat()).toInt()

        }

        override fun getCount(): Int {
            return hourShowViewList.size
        }

        override fun getItem(position: Int): Any {
            return hourShowViewList[position]
        }

        /**
         * Every id is 0; the selection is read by position, never by id.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            var convertView = convertView
            var text: TextView? = null
            // A recycled view is reused as-is, and only a newly created TextView gets its layout
            // and styling.
            if (convertView == null) {
                text = TextView(context)
                convertView = text
                text.layoutParams = TosGallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                text.setTextColor(Color.BLACK)
                text.gravity = Gravity.CENTER
            }
            (text ?: convertView as TextView).text = hourShowViewList[position]
            return convertView
        }
    }

    /**
     * Mirrors hourAdapter row for row, but renders minuteShowViewList.
     */
    private inner class minuteAdapter : BaseAdapter() {
        internal var mHeight = 50

        init {
            mHeight = dpToPixel(context, mHeight.toFloat()).toInt()

        }

        override fun getCount(): Int {
            return minuteShowViewList.size
        }

        override fun getItem(position: Int): Any {
            return minuteShowViewList[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            var convertView = convertView
            var text: TextView? = null
            if (convertView == null) {
                text = TextView(context)
                convertView = text
                text.layoutParams = TosGallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                text.setTextColor(Color.BLACK)
                text.gravity = Gravity.CENTER
            }
            (text ?: convertView as TextView).text = minuteShowViewList[position]
            return convertView
        }
    }

    /**
     * Runs after the property initializers above, so both lists already exist; context is assigned
     * first because each adapter's init reads it.
     */
    init {
        this.context = context
        val inflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.view_chime_setting_timing,
            null)
        mCancel = mMenuView.findViewById<View>(R.id.sd_device_cancel) as TextView
        mSubmit = mMenuView.findViewById<View>(R.id.sd_device_submit) as TextView
        mSubmit.setTextColor(this.context.resources.getColor(R.color.color_4A90E2))

        yearMonthShowViewList.clear()
        // Zero-pads single digits: 7 becomes "07" and 15 stays "15", giving 24 entries.
        for (i in 0..23) {
            if (i < 10) {
                hourShowViewList.add("0$i")
            } else {
                hourShowViewList.add(i.toString() + "")
            }
        }
        minuteShowViewList.clear()
        // Builds 60 entries, "00" to "59", padded the same way as the hours.
        for (i in 0..59) {
            if (i < 10) {
                minuteShowViewList.add("0$i")
            } else {
                minuteShowViewList.add(i.toString() + "")
            }
        }
        this.contentView = mMenuView
        this.width = ViewGroup.LayoutParams.FILL_PARENT
        this.height = ViewGroup.LayoutParams.FILL_PARENT
        this.isFocusable = true

        this.animationStyle = R.style.AnimBottom
        val dw = ColorDrawable(
            this.context.resources.getColor(R.color.color_80141519))
        this.setBackgroundDrawable(dw)
        hourWheel = mMenuView.findViewById<View>(R.id.format_day) as WheelView
        minuteWheel = mMenuView.findViewById<View>(R.id.format_Math) as WheelView
        // Forces the minute wheel visible, whatever its state in the layout.
        minuteWheel!!.visibility = View.VISIBLE
        // With cycling off, scrolling stops at the first and last rows instead of wrapping.
        hourWheel!!.setScrollCycle(false)
        hourWheel!!.setAdapter(hourAdapter())
        minuteWheel!!.setScrollCycle(false)
        minuteWheel!!.setAdapter(minuteAdapter())

        mCancel.setOnClickListener { dismiss() }
        mSubmit.setOnClickListener {
            // Positions index straight into the lists because the adapters render them in order;
            // for example, positions 9 and 5 give "09" and "05".
            val hourIndex = hourWheel!!.getSelectedItemPosition()
            val minuteIndex = minuteWheel!!.getSelectedItemPosition()
            val hour = hourShowViewList[hourIndex]
            val minute = minuteShowViewList[minuteIndex]
            callback.onBirthCallBack(hour, minute)
            dismiss()
        }
        var mHourIndex = hourIndex
        var mminuteIndex = minuteIndex
        // Only the upper end is capped: an hourIndex of 30 becomes 23, and a minuteIndex of 75
        // becomes 59.
        if (mHourIndex >= 24) {
            mHourIndex = 23
        }
        if (mminuteIndex >= 60) {
            mminuteIndex = 59
        }

        hourWheel!!.setSelection(mHourIndex)
        minuteWheel!!.setSelection(mminuteIndex)
    }

}
