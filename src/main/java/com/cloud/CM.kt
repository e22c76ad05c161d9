/*
 * Process-wide state for the cloud module plus the alarm-push router. Premium price strings and
 * feedback form text are held in private fields behind plain getters and setters, which keep
 * values only until the process ends. Cache access goes through CMCache on every read. armPushMsg
 * looks up the account for an alarm's device, then chooses, by device family, whether to drop the
 * event, show the alarm popup, or open a full-screen call activity with the event's details.
 */
package com.cloud

import android.content.Context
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
import com.base.utils.acMger
import com.base.utils.task.StartModuleActivity

object CM {
    /**
     * Both premium strings stay null until their setters run, so getPermiumMonth and
     * getPermiumAnnually can return null.
     */
    private var perMonth: String? = null
    private var perAnnually: String? = null
    /**
     * The three feedback texts start as empty strings. Each setter overwrites the previous value,
     * and nothing in this object clears them.
     */
    private var titleFeedback = ""
    private var contentFeedback = ""
    private var aboutFeedback = ""
    /**
     * Shared bitmap list that callers fill and read directly. CM itself never adds to it or clears
     * it.
     */
    var mfeedBacktList = ArrayList<Bitmap>()

    /**
     * Fetched from CMCache on each access, not stored, so it always reflects whatever CMCache
     * currently returns.
     */
    val mCache: Cache
        get() = CMCache.getCache()

    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    /**
     * 获取账户单例
     */
    fun getAccountMger(): AccountMger {
        return acMger.getAcMger()
    }


    fun getPermiumMonth(): String? {
        return perMonth
    }


    fun setPermiumMonth(month: String) {
        perMonth = month
    }


    fun getPermiumAnnually(): String? {
        return perAnnually
    }


    fun setPermiumAnnually(annually: String) {
        perAnnually = annually
    }


    fun getTitleFeedback(): String {
        return titleFeedback
    }


    fun setTitleFeedback(value: String) {
        titleFeedback = value
    }


    fun getContentFeedback(): String {
        return contentFeedback
    }


    fun setContentFeedback(value: String) {
        contentFeedback = value
    }


    fun getAboutFeedback(): String {
        return aboutFeedback
    }


    fun setAboutFeedback(value: String) {
        aboutFeedback = value
    }

    /**
     * Does nothing when no account exists for the event's device id. The timeStamp parameter is
     * used only by the WDB80 branch, in seconds, to judge whether a doorbell ring is still fresh.
     */
    fun armPushMsg(context: Context, event: AlarmInfo, timeStamp: Long) {
        val gid = event.deviceID
        val account = getAccountMger().getAccount(gid) ?: return

        // Suppression rule: with notifications set to "0" for this device and the event carrying a
        // user, an event from the logged-in user with command 12, 13 or 14 is dropped. For
        // example, itemEvent "13" is dropped, while "15" still shows the popup. A non-numeric
        // itemEvent makes toInt throw before any popup is shown.
        if (CGI.isAW1Device(gid)) {
            val cmdID = event.itemEvent.toInt()
            if (mCache.getDeviceNotifyEn(gid) == "0" && event.usr != null) {
                if (mCache.getUsername() == event.usr && cmdID in 12..14) {
                    return
                }
            }

            DeviceAlarmPopupDialogDialog.showDialog(
                context,
                event,
                mCache.getUsername(),
                account.nickName
            )
        } else if (CGI.isOXDevice(gid) || CGI.isOV2Device(gid)) {
            // Same suppression rule as the AW1 branch, applied to OX and OV2 devices.
            val cmdID = event.itemEvent.toInt()
            if (mCache.getDeviceNotifyEn(gid) == "0" && event.usr != null) {
                if (mCache.getUsername() == event.usr && cmdID in 12..14) {
                    return
                }
            }

            DeviceAlarmPopupDialogDialog.showDialog(
                context,
                event,
                mCache.getUsername(),
                account.nickName
            )
        } else if (CGI.isH4sDevice(gid)) {
            // Same suppression rule again, for H4s devices.
            val cmdID = event.itemEvent.toInt()
            if (mCache.getDeviceNotifyEn(gid) == "0" && event.usr != null) {
                if (mCache.getUsername() == event.usr && cmdID in 12..14) {
                    return
                }
            }

            DeviceAlarmPopupDialogDialog.showDialog(
                context,
                event,
                mCache.getUsername(),
                account.nickName
            )
        } else if (CGI.isWDB70Device(gid)) {
            val itemEvent = event.itemEvent
            val time = event.timeStamp
            // Event "35" records this device as the current WDB70 and opens the call screen with
            // the event's own timestamp. Any other event, or a null one, falls back to the popup.
            if (itemEvent != null && "35" == itemEvent) {
                mCache.setWDB70Gid(gid)
                val bundle = Bundle()
                bundle.putString("gid", gid)
                bundle.putLong("timeStamp", time)
                StartModuleActivity.turn2Acitivity(
                    context,
                    "module_prisaTec/DB20CallActivity", gid, bundle
                )
            } else {
                DeviceAlarmPopupDialogDialog.showDialog(
                    context,
                    event,
                    mCache.getUsername(),
                    account.nickName
                )
            }
        } else if (CGI.isWDB80Device(gid)) {
            val itemEvent = event.itemEvent
            val curTime = System.currentTimeMillis() / 1000
            val time = event.timeStamp
            val timeZone = event.timeZone
            val dst = event.dst
            // While a forced update is pending for WDB80, every event from it is dropped, with no
            // popup and no call screen.
            if (FCI.wdb80ForceUpdate != null) {
                return
            }
            // A ring opens the call screen only if timeStamp is 0 or under 39 s old. With curTime
            // 1000: timeStamp 970 gives 30, so the call screen opens; 950 gives 50, so the popup
            // shows instead. A future timeStamp gives a negative difference and also passes.
            if (itemEvent != null && "35" == itemEvent && (timeStamp == 0L || curTime - timeStamp < 39)) {
                mCache.setWDB80Gid(gid)
                // The bundle carries the event's own time, time zone and DST values, not the
                // timeStamp parameter checked above.
                val bundle = Bundle()
                bundle.putString("gid", gid)
                bundle.putString("itemEvent", itemEvent)
                bundle.putLong("timeStamp", time)
                bundle.putString("timeZone", timeZone)
                bundle.putString("dst", dst)

                StartModuleActivity.turn2Acitivity(
                    context,
                    "module_syraLin/CallActivity", gid, bundle
                )
            } else {
                DeviceAlarmPopupDialogDialog.showDialog(
                    context,
                    event,
                    mCache.getUsername(),
                    account.nickName
                )
            }
        } else {
            // Every device type not matched above always gets the popup, with no suppression
            // check.
            DeviceAlarmPopupDialogDialog.showDialog(
                context,
                event,
                mCache.getUsername(),
                account.nickName
            )
        }
    }
}
