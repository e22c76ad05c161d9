package com.syraLin

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.module.syraLin.R

object ShowDialogWdb80 {

    /**
     * Only the latest dialog is kept; a new showAlarm dismisses and replaces it, so closeAlarm
     * reaches the one shown.
     */
    internal var build: Dialog? = null

    fun showAlarm(context: Context, name: String) {
        build?.dismiss()
        build = Dialog(context, R.style.db80_dialog)
        val window = build?.window ?: throw NullPointerException()
        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_a0000000))

        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)
        window.setContentView(R.layout.wdb80_dialog_alarm)
        val button = build?.findViewById<View>(R.id.dialogOk_btn) as Button
        (build?.findViewById<View>(R.id.dialog_msg) as TextView).text = name

        // The OK button dismisses and clears build through closeAlarm.
        button.setOnClickListener { closeAlarm() }
        build?.show()
    }

    fun closeAlarm() {
        if (build != null) {
            build?.dismiss()
            build = null
        }
    }

}
