package com.cloud

/**
 * The fragment in front of CloudActivity or MyOrderActivity, which hands it the back press.
 */
interface OnFragmentBackListener {
    fun onBack(): Boolean
}
