/*
 * Rebuilds the aw1 account manager's list and map on a new thread from a device-list response,
 * keeping only AW1, IP116, WDB70 and WDB80 devices and giving unnamed ones a default string for
 * their type. Existing accounts are reused from the manager, new ones start with online 3 and gid
 * set to the device ID, and each kept device is registered natively and told to connect through
 * its command IP. Afterwards the cached default AW1 gid is reconciled with the new map, and the
 * manager's account list is posted on the live-data bus.
 */
package com.norreria.dataProcess

import android.content.Context
import android.os.SystemClock
import com.norreria.aw1Ctrl
import com.base.am.mode.DeviceListResp
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.livebus.LiveDataBus
import com.base.utils.Account
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.module.aw1s.R
import kotlin.concurrent.thread

object deviceListDataProcess {
    private val LOG = LogCtrl.getLog()
    fun dataProcess(data: DeviceListResp, ctx: Context) {

        thread(isDaemon = false, contextClassLoader = null, name = null, start = true) {
            // Holds the last AW1 device ID seen in the loop, or null if none appeared.
            var aw1sGid: String? = null
            val hashMap: HashMap<String, Account> = HashMap()
            val list: ArrayList<Account> = ArrayList()
            // When the response carries no list, the manager and cache stay untouched, and the bus
            // still receives the current account list.
            if (data.list?.list != null) {
                for (bean in data.list!!.list!!) {

                    var nickName = bean.deviceAlias
                    val deviceId = bean.deviceID
                    if (CGI.isAW1Device(deviceId)) {
                        if (nickName.isNullOrEmpty()) {
                            nickName = ctx.getString(R.string.aw1s_name)
                        }
                        aw1sGid = deviceId
                    } else if (CGI.isIP116Device(deviceId)) {
                        if (nickName.isNullOrEmpty()) {
                            nickName = ctx.getString(R.string.ip116s_name)
                        }
                    } else if (CGI.isWDB70Device(deviceId)) {
                        if (nickName.isNullOrEmpty()) {
                            nickName = ctx.getString(R.string.db70_name)
                        }
                    } else if (CGI.isWDB80Device(deviceId)) {
                        if (nickName.isNullOrEmpty()) {
                            nickName = ctx.getString(R.string.db80_name)
                        }
                    } else {
                        // Any other device type is dropped before an account is looked up.
                        continue
                    }
                    var account: Account? = aw1Ctrl.getAcMger().getAccount(deviceId)
                    if (account == null) {
                        account = Account(deviceId)
                        account.online = 3
                        account.gid = deviceId
                    }

                    if (account.clientId == null) {
                        // A missing client ID becomes "android_" plus a random integer in
                        // 0..999999.
                        account.clientId = "android_" + (1000000 * Math.random()).toInt()
                    }

                    if (bean.auth == CGI.AM_AUTH_ADMIN) {
                        account.setAuth(0)
                    } else if (bean.auth == CGI.AM_AUTH_ADVANCE) {
                        account.setAuth(1)
                    } else if (bean.auth == CGI.AM_AUTH_GENERAL) {
                        account.setAuth(2)
                    }
                    account.productID = bean.productID
                    account.model = bean.enu_modelid

                    account.nickName = nickName
                    // A non-blank deviceOrder must be integer text; otherwise the position keeps
                    // its earlier value.
                    if (!bean.deviceOrder.isNullOrBlank()) account.position = bean.deviceOrder!!.toInt()
                    account.cmdIP = bean.cmdIP
                    account.cmdDomain = bean.cmdDomain
                    account.setmPeriod(bean.period)
                    account.setmTime(bean.time)
                    account.setmDay(bean.day)
                    account.timezone = bean.timezone
                    list.add(account)
                    // deviceId must be non-null here; a repeated ID overwrites the map entry while
                    // the list keeps both entries.
                    hashMap[deviceId!!] = account

                    val mInstance = NativeAgent.getInstance()

                    mInstance.avAddLocalDevice(deviceId)
                    val nativeSendMsg = NativeSendMsg.getInstance()
                    nativeSendMsg.onDeviceConnectServer(deviceId, account.cmdIP)
                }
                aw1Ctrl.getAcMger().accountList = list
                aw1Ctrl.getAcMger().accountMap = hashMap
                aw1Ctrl.getAcMger().sortAccountList()

                // Example: the cached gid is A and the new map holds only AW1 device B, so A is
                // absent and B becomes the default. If A is still present it stays, and when no
                // AW1 devices arrive the cached gid is cleared.
                if (!aw1sGid.isNullOrEmpty()) {
                    val aw1sDefaultGid = aw1Ctrl.getCache().getAW1Gid()
                    if (aw1Ctrl.getAcMger().accountMap.get(aw1sDefaultGid) == null) {
                        aw1Ctrl.getCache().setAW1Gid(aw1sGid)
                    }
                } else {
                    aw1Ctrl.getCache().setAW1Gid(null)
                }

                // Pauses 300 ms after updating the manager and cache, before the post that
                // follows.
                SystemClock.sleep(300)
            }
            LiveDataBus.get("AM_key_device_list_process_success", ArrayList::class.java).post(aw1Ctrl.getAcMger().accountList)
        }
    }
}
