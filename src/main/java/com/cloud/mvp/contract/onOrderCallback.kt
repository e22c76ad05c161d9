package com.cloud.mvp.contract

import android.os.Bundle

/** Opens the order detail with the given arguments. */
interface onOrderCallback {
    fun onStartFragment(bundle: Bundle)
}
