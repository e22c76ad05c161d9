/*
 * Shows a full-screen popup with take-photo, pick-photo and cancel buttons, and passes the user's
 * choice to a caller-supplied CallBack. The constructor inflates the layout and wires the buttons
 * once. The listeners read callBack and text only when tapped, so setCallBack and setText can be
 * called any time before a tap. Each button dismisses the popup; with no callback set, the take
 * and pick buttons only dismiss.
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

class SelectPicturePopupWindow(ctx: Context) : PopupWindow(ctx) {

    interface CallBack {
        fun takePhoto(content: String)
        fun choosePhoto(content: String)
    }

    private var callBack: CallBack? = null

    private var mMenuView: View? = null
    private var btn_take_photo: TextView? = null
    private var btn_pick_photo: TextView? = null
    private var btn_cancel: TextView? = null
    /**
     * Handed unchanged to whichever callback method fires; it stays empty unless setText is
     * called.
     */
    private var text = ""

    init {
        init(ctx)
    }

    /**
     * 设置回调
     */
    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setText(text: String) {
        this.text = text
    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        mMenuView =
            inflater.inflate(R.layout.view_dialog_fragment_headicon, null)
        btn_take_photo = mMenuView!!.findViewById<View>(R.id.btn_take_photo) as TextView
        btn_pick_photo = mMenuView!!.findViewById<View>(R.id.btn_pick_photo) as TextView
        btn_cancel = mMenuView!!.findViewById<View>(R.id.btn_cancel) as TextView
        this.contentView = mMenuView
        this.width = ViewGroup.LayoutParams.FILL_PARENT
        this.height = ViewGroup.LayoutParams.FILL_PARENT
        // Focusable so the popup, rather than the window behind it, receives touch and key input
        // while shown.
        this.isFocusable = true

        this.animationStyle = R.style.AnimBottom
        val dw = ColorDrawable(context.resources.getColor(R.color.color_80141519))
        this.setBackgroundDrawable(dw)
        btn_take_photo?.setOnClickListener {
            // callBack and text are read at click time, so setter calls made after construction
            // still take effect here.
            callBack?.takePhoto(text)
            dismiss()
        }
        btn_pick_photo?.setOnClickListener {
            callBack?.choosePhoto(text)
            dismiss()

        }
        btn_cancel?.setOnClickListener { dismiss() }
    }

    fun showPopupWindow(parent: View) {
        // Skips showAtLocation while the popup is already visible, so repeated calls do not show
        // it twice.
        if (!this.isShowing) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 300) // 设置layout在PopupWindow中显示的位置
        }
    }
}
