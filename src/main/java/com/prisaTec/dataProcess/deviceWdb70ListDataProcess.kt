/*
 * Turns a device-list server response into the controller's accounts. On a background thread it
 * keeps only devices accepted by appConfig.isCheckDevice and updates or creates an Account for
 * each. It also registers each device with the native layer and its command server. It then
 * replaces the manager's list and map, sorts the list and posts it on LiveDataBus under a fixed
 * key.
 */
package com.prisaTec.dataProcess

import android.content.Context
import com.base.am.mode.DeviceListResp
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.livebus.LiveDataBus
import com.base.utils.Account
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.module.prisaTec.R
import com.prisaTec.wdb70Ctrl
import kotlin.concurrent.thread

object deviceWdb70ListDataProcess {
    private val LOG = LogCtrl.getLog()
    fun dataProcess(data: DeviceListResp, ctx: Context) {
        // The work runs on a new thread, so the caller returns at once and observers learn of
        // completion only through the LiveDataBus post.
        thread(start = true, block = {
            val accountList: ArrayList<Account> = ArrayList()
            val accountMap: HashMap<String, Account> = HashMap()
            val listBeanX = data.list
            val beans = listBeanX?.list
            for (bean in beans.orEmpty()) {

               //支持的设备
                val deviceID = bean.deviceID
                var deviceAlias: String? = bean.deviceAlias
                LOG.d("dataProcess deviceId ：$deviceID")
                if (appConfig.isCheckDevice(deviceID, ctx)) {

                    //产品化控制
                    val isWDB70Device = CGI.isWDB70Device(deviceID)
                    if (isWDB70Device) {
                        // Only WDB70 devices with no alias get the localized default name; other
                        // devices keep a null or empty alias.
                        if (deviceAlias.isNullOrEmpty()) {

                            //设备名称读取全局字符串
                            deviceAlias = ctx.getString(R.string.db70_name)
                        }
                    }
                    // An existing account is reused, so its state carries over; a new one starts
                    // with online set to 3 and gid equal to the device ID.
                    var account = wdb70Ctrl.getAcMger().getAccount(deviceID)
                    if (account == null) {
                        account = Account(deviceID)
                        account.online = 3
                        account.gid = deviceID
                    }
                    if (account.clientId == null) {
                        // Math.random() is below 1, so the suffix runs from 0 to 999999; for
                        // 0.4321 the ID is android_432100.
                        account.clientId = "android_" + (Math.random() * 1000000).toInt()
                    }
                    // Admin, advance and general map to 0, 1 and 2; any other value leaves auth as
                    // it was.
                    if (bean.auth == CGI.AM_AUTH_ADMIN) {
                        account.auth = 0
                    }
                    if (bean.auth == CGI.AM_AUTH_ADVANCE) {
                        account.auth = 1
                    }
                    if (bean.auth == CGI.AM_AUTH_GENERAL) {
                        account.auth = 2
                    }
                    account.productID=(bean.productID)
                    account.model = bean.enu_modelid
                    account.setNickName(deviceAlias)
                    val deviceOrder: String? = bean.deviceOrder
                    // A null or blank order leaves the position unchanged; otherwise the text is
                    // read as a decimal integer.
                    if (!(deviceOrder == null || deviceOrder.isBlank())) {
                        account.setPosition(Integer.parseInt(deviceOrder))
                    }

                    //账号添加服务器信息
                    account.cmdIP = bean.cmdIP
                    account.cmdDomain = bean.cmdDomain

                    //账号添加云录制
                    account.mPeriod=(bean.period)
                    account.mTime=(bean.time)
                    account.mDay=(bean.day)

                    //时区
                    account.timezone=(bean.timezone)
                    accountList.add(account)
                    accountMap[deviceID!!] = account

                    //SDK库添加设备
                    NativeAgent.getInstance().avAddLocalDevice(deviceID)

                    //设置设备的命令服务器
                    NativeSendMsg.getInstance().onDeviceConnectServer(deviceID, account.cmdIP)
                }
            }
            wdb70Ctrl.getAcMger().accountList = accountList
            wdb70Ctrl.getAcMger().accountMap = accountMap
            wdb70Ctrl.getAcMger().sortAccountList()
            val observable = LiveDataBus.get("AM_key_device_list_process_success",
                ArrayList::class.java)
            observable.post(wdb70Ctrl.getAcMger().accountList)
        })



        }


}
