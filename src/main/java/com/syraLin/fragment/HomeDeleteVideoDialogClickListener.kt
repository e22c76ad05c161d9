/*
 * A click listener that dismisses the dialog held in a Ref.ObjectRef and clears the list; the
 * dialog is read from the ref at click time, not at construction.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.view.View

import java.util.ArrayList

import kotlin.jvm.internal.Ref

class HomeDeleteVideoDialogClickListener : View.OnClickListener {
    private val build: Ref.ObjectRef<*>
    private val alarmList: ArrayList<*>
     constructor(build: Ref.ObjectRef<*>,alarmList:ArrayList<*>) : super()
     {
        this.build=build
        this.alarmList=alarmList
    }
    override fun onClick(v: View?) {
        (build.element as Dialog?)!!.dismiss()
                alarmList.clear()
    }
}
