/*
 * Singleton that exposes the native caches and account manager, and routes an incoming alarm push
 * either to a popup dialog or to a call screen, depending on device type and event. armPushMsg
 * first drops alarms for accounts with auth 2 that fail the date check. It then branches on the
 * device ID: several device families can suppress the popup when notifications are off, and two
 * families turn event "35" into a call activity. The feedback fields are shared mutable state that
 * lives as long as the process.
 */
package com.syraLin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import com.daldeVio.AlarmInfo
import com.daldeVio.DeviceAlarmPopupDialogDialog
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.utils.AccountMger
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.LogCtrl
import com.base.utils.acMger
import com.base.utils.task.StartModuleActivity
import com.syraLin.activity.CallActivity

object CM {
    private val LOG = LogCtrl.getLog()

    /**
     * These getters have no backing field, so each access calls CMCache or acMger again instead of
     * holding a reference.
     */
    val mCache: Cache
        get() = CMCache.getCache()

    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    val accountMger: AccountMger
        get() = acMger.getAcMger()


    /**
     * Plain global fields with no synchronisation; nothing in this object reads them.
     */
    var titleFeedback: String = ""
    var contentFeedback: String = ""
    var aboutFeedback: String = ""
    var mfeedBacktList: ArrayList<Bitmap> = ArrayList()

    fun armPushMsg(context: Context, event: AlarmInfo, db20PhoneTime: Long) {
        val deviceID = event.deviceID
        var account = accountMger.getAccount(deviceID)
        // Only accounts with auth 2 go through the date check; a null account or any other auth
        // value skips it, and the later nickname lookups fall back to an empty string.
        if (account != null && account.auth == 2) {
            if (!DateUtils.myChecAuthDate(account)) {
                return
            }
        }
        if (CGI.isAW1Device(deviceID)) {
            // toInt throws NumberFormatException if itemEvent is not numeric. The popup is
            // suppressed only when all three conditions hold: the device's notify flag is "0", the
            // event's usr equals the cached username, and the event type is 12 to 14. For example,
            // type 15 with notifications off still shows the dialog.
            val eventType = event.itemEvent.toInt()
            if (mCache.getDeviceNotifyEn(deviceID) == "0") {
                if (event.usr != null && mCache.username == event.usr) {
                    if (eventType in 12..14) {
                        return //关闭了通知就不弹通知
                    }
                }
            }
            DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
        } else if (CGI.isOV2Device(deviceID) || CGI.isOXDevice(deviceID)) {
            // Same suppression rule as the AW1 branch, repeated for these device types.
            val eventType = event.itemEvent.toInt()
            if (mCache.getDeviceNotifyEn(deviceID) == "0") {
                if (event.usr != null && mCache.username == event.usr) {
                    if (eventType in 12..14) {
                        return //关闭了通知就不弹通知
                    }
                }
            }
            DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
        } else if (CGI.isH4sDevice(deviceID)) {
            val eventType = event.itemEvent.toInt()
            if (mCache.getDeviceNotifyEn(deviceID) == "0") {
                if (event.usr != null && mCache.username == event.usr) {
                    if (eventType in 12..14) {
                        return //关闭了通知就不弹通知
                    }
                }
            }
            DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
        } else if (CGI.isWDB70Device(deviceID)) {
            val eventType = event.itemEvent
            val timeStamp = event.timeStamp

            // Event "35" records the ID in the cache, then opens the module call activity by its
            // route string with the device ID and the event time; any other event shows the
            // dialog.
            if (eventType != null && "35" == eventType) {
                mCache.setWDB70Gid(deviceID)
                val bundle = Bundle()
                bundle.putString("gid", deviceID)
                bundle.putLong("timeStamp", timeStamp)
                // 开始通话
                StartModuleActivity.turn2Acitivity(
                    context,
                    "module_prisaTec/DB20CallActivity",
                    deviceID,
                    bundle
                )

            } else {

                DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
            }
        } else if (CGI.isWDB80Device(deviceID)) {
            val eventType = event.itemEvent
            val currentTime = System.currentTimeMillis() / 1000
            val timeStamp = event.timeStamp
            val timeZone = event.timeZone
            val dst = event.dst
            // While a forced update is pending, every WDB80 alarm is dropped with no call screen
            // and no dialog.
            if (FCI.wdb80ForceUpdate != null) {
                return
            }

            if (eventType != null && "35" == eventType) { //门铃呼叫
                // Both times are in seconds. A zero db20PhoneTime always opens the call.
                // Otherwise, with db20PhoneTime 1000, a push at 1030 (30 s) opens CallActivity,
                // while one at 1050 (50 s) falls back to the dialog.
                if (db20PhoneTime == 0L || currentTime - db20PhoneTime < 39) {

                    mCache?.setWDB80Gid(deviceID)

                    // Writes back the account read above, which is null when no account exists for
                    // this ID.
                    accountMger.setAccount(deviceID, account)

                    val intent = Intent(context, CallActivity::class.java)
                    intent.putExtra("timeZone", timeZone)
                    intent.putExtra("dst", dst)
                    intent.putExtra("timeStamp", timeStamp)
                    context.startActivity(intent)

                } else {
                    DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
                }
            } else {

                DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
            }
        } else {
            DeviceAlarmPopupDialogDialog.showDialog(context, event, mCache.username, account?.nickName ?: "")
        }
    }

}
