/*
 * A Handler on the creating thread's looper; handleMessage ignores every message, but posted
 * Runnables still run.
 */
package com.syraLin.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
class HomeFragmentHandler : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {

        }
    }
}
