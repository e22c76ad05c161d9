package com.cloud

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Epoch milliseconds as text, in the phone's time zone, e.g. "1700000000000" with "yyyy-MM-dd"
     * gives "2023-11-14". Text that is no number gives "".
     */
    fun getFormatedDateTime(time: String?, pattern: String): String {
        val ms = time?.trim()?.toLongOrNull() ?: return ""
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))
    }
}
