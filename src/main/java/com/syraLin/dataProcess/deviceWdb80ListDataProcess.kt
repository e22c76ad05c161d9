/*
 * Turns a device list response into the shared account list on a background thread. Each device
 * that passes isCheckDevice is merged into an existing or new Account, registered with the native
 * layer and collected into a fresh list and map. Only after the loop are both installed on
 * CM.accountMger, sorted, and the sorted list posted on LiveDataBus.
 */
package com.syraLin.dataProcess

import android.content.Context
import com.base.am.mode.DeviceListResp
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.livebus.LiveDataBus
import com.base.utils.Account
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.module.syraLin.R
import com.syraLin.CM
import kotlin.concurrent.thread

object deviceWdb80ListDataProcess {

    private val LOG: LogCtrl = LogCtrl.getLog()

    fun dataProcess(
            data: DeviceListResp,
            ctx: Context
    ) {
        thread {
            val accounts = ArrayList<Account>()
            val accountMap: HashMap<String, Account> = HashMap()

            val list =data.list?.list
            // A null inner list counts as empty, which still replaces the accounts with an empty
            // list and posts it.
            for (dev in list.orEmpty()) {
                val deviceId = dev.deviceID
                var alias = dev.deviceAlias
                LOG.d("dataProcess deviceId \uff1a" + deviceId)
                if (!appConfig.isCheckDevice(deviceId, ctx)) {
                    continue
                }
                val isWdb80Device = CGI.isWDB80Device(deviceId)
                if (isWdb80Device) {
                    // A WDB80 device with no alias gets the wdb80_name string, while other devices
                    // keep a null or empty alias.
                    if (alias.isNullOrEmpty()) {
                        alias = ctx.getString(R.string.wdb80_name)
                    }
                }
                // An existing account keeps its earlier state, including clientId. Only a new one
                // gets online 3 and a gid equal to the device id.
                var account = CM.accountMger.getAccount(deviceId)
                if (account == null) {
                    account = Account(deviceId)
                    account.online = 3
                    account.gid = deviceId
                }
                if (account.clientId == null) {
                    // Gives "android_" followed by a whole number from 0 to 999999; for example, a
                    // random value of 0.4213 gives android_421300.
                    account.clientId = "android_" + (Math.random() * 1000000).toInt()
                }

                // Admin, advance and general map to auth 0, 1 and 2, and any other value leaves
                // the account's previous auth.
                if (dev.auth == CGI.AM_AUTH_ADMIN)
                    account.auth = 0
                if (dev.auth == CGI.AM_AUTH_ADVANCE)
                    account.auth = 1
                if (dev.auth == CGI.AM_AUTH_GENERAL)
                    account.auth = 2

                account.productID = dev.productID
                account.model = dev.enu_modelid
                account.nickName = alias
                if (dev.deviceOrder != null && !dev.deviceOrder!!.isBlank()) {
                    val positionNumber = Integer.parseInt(dev.deviceOrder)
                    account.position = positionNumber
                }
                account.cmdIP = dev.cmdIP
                account.cmdDomain = dev.cmdDomain
                account.setmPeriod(dev.period)
                account.setmTime(dev.time)
                account.setmDay(dev.day)
                account.timezone = dev.timezone
                accounts.add(account)
                // A device id listed twice is added to the list twice, while the map keeps the
                // later account.
                accountMap[deviceId!!] = account
                NativeAgent.getInstance().avAddLocalDevice(deviceId)
                NativeSendMsg.getInstance().onDeviceConnectServer(deviceId, account.cmdIP)
            }

            // Both collections are replaced whole, so devices missing from this response drop out.
            CM.accountMger.accountList = accounts
            CM.accountMger.accountMap = accountMap

            CM.accountMger.sortAccountList()

            LiveDataBus
                .get("AM_key_device_list_process_success", ArrayList::class.java)
                .post(CM.accountMger.accountList)
        }

    }
}
