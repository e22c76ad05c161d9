/*
 * Shows a full-screen, bottom-anchored confirmation popup with cancel and continue buttons, and
 * passes each press, together with a caller-supplied string, to a registered CallBack. The
 * constructor inflates the view and wires both listeners at once. setCallBack and setText can
 * therefore be called any time before a button is pressed, because both values are read when the
 * click happens, not when the popup is built.
 */
package com.syraLin

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import com.module.syraLin.R

/**
 * 删除账号
 */
class AccountDeletePopupWindow(ctx: Context) : PopupWindow(ctx) {
    private var cancelBtn: Button? = null
    private var continueBtn: Button? = null
    private var mMenuView: View? = null
    private var inflater: LayoutInflater? = null
    private var callBack: CallBack? = null
    /**
     * Passed unchanged to both callback methods; it stays empty unless setText is called before a
     * press.
     */
    private var text = ""
    private fun init(context: Context) {
        inflater = LayoutInflater.from(context)
        mMenuView = inflater!!.inflate(R.layout.view_dialog_account_delete, null)
        cancelBtn = mMenuView!!.findViewById<View>(R.id.accountDeleteCancel_btn) as Button
        continueBtn = mMenuView!!.findViewById<View>(R.id.accountDeleteContinue_btn) as Button
        this.contentView = mMenuView
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        this.animationStyle = R.style.AnimBottom
        val dw = ColorDrawable(context.resources.getColor(R.color.color_80141519))
        this.setBackgroundDrawable(dw)
        // Cancel notifies first and then dismisses, so the callback runs while the popup is still
        // showing; with no callback set it just closes.
        cancelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (callBack != null) {
                    callBack!!.cancelBtn(text)
                }
                dismiss()
            }

        })
        // Continue only notifies the callback and leaves the popup showing.
        continueBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (callBack != null) {
                    callBack!!.continueBtn(text)
                }

            }

        })
    }

    init {
        init(ctx)
    }

    fun setCallBack(callBack: AccountDeletePopupWindow.CallBack) {
        this.callBack = callBack
    }

    interface CallBack {

        fun cancelBtn(content: String)
        fun continueBtn(content: String)
    }

    fun setText(text: String) {
        this.text = text
    }

    /**
     * The isShowing check means a second call while the popup is visible does nothing.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        }
    }
}
