/*
 * List callbacks keyed by position; deletion also passes an email string.
 */
package com.syraLin.mvp.contract

interface onEmailCallBack {
    fun onCheckItem(position: Int)
    fun onDelDevice(position: Int, email: String)
}
