/*
 * Rebuilds the IP116s account manager's list and map from a device-list response on a new thread,
 * then sorts the list and posts it on the live-data bus. For each accepted device, the manager's
 * existing Account is reused when there is one, so fields not set here keep their earlier values;
 * new accounts start with online 3 and gid equal to the device ID. Every accepted device is also
 * registered with the native agent and asked to connect using its command IP.
 */
package com.dormeRia.dataProcess

import android.content.Context
import com.base.am.mode.DeviceListResp
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.livebus.LiveDataBus
import com.base.utils.Account
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.module.drataLor.R
import com.drataLor.IP116sCtrl
import kotlin.concurrent.thread

/**
 * Rebuilds the IP116s account list on a worker thread, then posts it on
 * AM_key_device_list_process_success.
 */
object deviceIP116sListDataProcess {
    private val LOG = LogCtrl.getLog()

    fun dataProcess(data: DeviceListResp, ctx: Context) {
        // The work runs on a fresh non-daemon thread, so the caller returns at once and the result
        // arrives only through the bus post at the end.
        thread(isDaemon = false, contextClassLoader = null, name = null, start = true) {
            val list = ArrayList<Account>()
            val map = HashMap<String?, Account>()

            for (bean in data.list?.list.orEmpty()) {
                var nickName: String?
                val deviceId = bean.deviceID

                nickName = bean.deviceAlias
                LOG.e("dataProcess deviceId \uff1a" + deviceId)

                // Devices that appConfig rejects are skipped entirely, with no account, no map
                // entry and no native registration.
                if (!appConfig.isCheckDevice(deviceId, ctx)){
                    continue
                }else if (CGI.isIP116Device(deviceId)) {
                    // Only IP116 devices get the default name when their alias is null or empty;
                    // other accepted devices keep the alias as given, even if it is empty.
                    if (nickName.isNullOrEmpty()){
                        ctx.getString(R.string.selnevik_ip116).also { nickName = it }
                    }
                }

                var account: Account? = IP116sCtrl.getAcMger().getAccount(deviceId)
                if (account == null) {
                    account = Account(deviceId)
                    account.online = 3
                    account.gid = deviceId
                }

                // A missing client ID becomes "android_" plus a random integer from 0 to 999999;
                // an existing one is kept.
                if (account.clientId == null) {
                    account.clientId = "android_" + (Math.random() * 1000000).toInt()
                }
                // An auth value that matches none of the three constants leaves the account's
                // previous auth level unchanged.
                if (bean.auth == CGI.AM_AUTH_ADMIN) {
                    account.setAuth(0)
                } else if (bean.auth == CGI.AM_AUTH_ADVANCE) {
                    account.setAuth(1)
                } else if (bean.auth == CGI.AM_AUTH_GENERAL) {
                    account.setAuth(2)
                }
                account.setProductID(bean.productID)
                account.setModel(bean.enu_modelid)

                account.setNickName(nickName)
                // A non-blank deviceOrder must parse as an integer; a null or blank one keeps the
                // account's earlier position.
                if (bean.deviceOrder?.isNotBlank() == true) account.setPosition(bean.deviceOrder!!.toInt())
                account.setCmdIP(bean.cmdIP)
                account.setCmdDomain(bean.cmdDomain)
                account.setmPeriod(bean.period)
                account.setmTime(bean.time)
                account.setmDay(bean.day)
                account.timezone = bean.timezone
                list.add(account)
                // If a device ID repeats, the map keeps the last account while the list holds both
                // entries.
                map.put(deviceId, account)

                NativeAgent.getInstance().avAddLocalDevice(deviceId)
                NativeSendMsg.getInstance()
                    .onDeviceConnectServer(deviceId,account.cmdIP)
            }

            // The manager's list and map are replaced only after the loop finishes, and the list
            // is sorted before the post.
            IP116sCtrl.getAcMger().accountList = list
            IP116sCtrl.getAcMger().accountMap = map
            IP116sCtrl.getAcMger().sortAccountList()
            LiveDataBus.get("AM_key_device_list_process_success", ArrayList::class.java).post(list)
            LOG.e("IP116Plus dataProcess accountList \uff1a" + list)

        }
    }
}
