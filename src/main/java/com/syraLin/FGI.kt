package com.syraLin

import android.app.Activity
import android.content.Context
import android.widget.EditText
import com.base.utils.FCI
import java.util.Locale
import java.util.TimeZone

/**
 * Module-wide values and helpers of the WDB80 screens; the helpers are those of FCI.
 */
object FGI {
    const val PIC_FILE_NAME = "WDB80_saved picture_"
    var sendGCMNotifiaction: String? = null
    var notificationActivity: String? = null
    /** The WDB80 activity last shown. */
    var activity: Activity? = null

    val language: String
        get() = Locale.getDefault().language

    /** The phone's time zone id. */
    val timeZone: String?
        get() = TimeZone.getDefault().id

    fun getActivity(activity: Activity) {
        this.activity = activity
    }

    fun getAppVersion(ctx: Context): String = FCI.getAppVersion(ctx)

    fun isCheckEmail(email: String): Boolean = FCI.isCheckEmail(email)

    fun limitEditTextSize(edit: EditText) = FCI.limitEditTextSize(edit)
}
