package com.view

import android.app.Activity
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager

/**
 * Status bar helpers for an activity's window. Java callers reach them through INSTANCE.
 */
object StatusBarUtils {

    /** Draws the status bar transparent over the content. */
    fun setTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Colours the status bar with the colour resource colorRes. */
    fun setWindowStatusBarColor(activity: Activity, colorRes: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    /**
     * Picks the icon colour for the bar behind them. The value is the bar colour as decimal
     * "RRRGGGBBB": 255255255 is a white bar and gets dark icons; any other value gets light icons.
     */
    fun setStatusBar(activity: Activity, barColor: Int) {
        setDarkIcons(activity, barColor == 255255255)
    }

    /** White status bar with dark icons. */
    fun setStatusBarWhite(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.WHITE
        setDarkIcons(activity, true)
    }

    private fun setDarkIcons(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
