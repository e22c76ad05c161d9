package com.view

import android.view.View

/**
 * Converts dp to pixels with this view's display density, rounding to the nearest pixel. For
 * example 1 dp at density 3.0 gives 3 px.
 */
fun View.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
