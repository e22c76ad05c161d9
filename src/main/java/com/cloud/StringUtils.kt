package com.cloud

import java.util.Locale

object StringUtils {
    /** Two decimals, e.g. 5.98 from 5.979999, "29.99" from 29.99. */
    fun formatDouble(d: Double): String = String.format(Locale.US, "%.2f", d)
}
