/*
 * Item callbacks keyed by a gid string; deletion also passes an Account.
 */
package com.syraLin.mvp.contract

import com.base.utils.Account

interface onCallBack {
    fun onCheckItem(gid: String)
    fun onDelDevice(gid: String, ac: Account)
}
