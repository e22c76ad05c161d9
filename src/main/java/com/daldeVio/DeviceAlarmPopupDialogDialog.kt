/*
 * Builds and shows one alarm popup from push payloads that carry an item event. disMantlingMessang
 * parses the raw JSON into an AlarmInfo. gatAlarmMsgTime and gatAlarmMsgValueHub turn that
 * AlarmInfo into a time line and a message line, and showDialog passes both to initDate, which
 * builds the dialog. The object keeps one shared Dialog and dismisses it before each new show; it
 * also keeps one shared formatter whose time zone is reset on every call. showDeleteUserDialog
 * reuses the same dialog for caller text and sets onAlarmDialogCall, which the OK button calls
 * only when msg is LOGOUT_USER.
 */
package com.daldeVio

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.module.view.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

object DeviceAlarmPopupDialogDialog
{
    // The dialog that is open or was last shown. Each show path dismisses it before initDate
    // builds a new one.
    private var dialog: Dialog? = null

    // Set only by showDeleteUserDialog. showDialog passes a null msg, so its button never reads
    // this property.
    lateinit var onAlarmDialogCall: OnAlarmDialogCallBack

    // Only the value APP_AW1PLUS_AGL has an effect: initDate then recolors the time text and the
    // button background.
    private var mColor = 0

    val APP_AW1PLUS = 1

    val APP_H4PLUS = 2

    val APP_H4PLUS_ERA = 3

    val APP_OV2 = 4

    val APP_AW1PLUS_AGL = 6

    // Shared formatter. gatAlarmMsgTime sets its time zone on every call before formatting, so one
    // alarm's zone lasts only until the next call.
    private val sdf: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    fun setViewColor(color: Int)
    {
        this.mColor = color
    }

    // Dismisses any open dialog first, so even a null alarm closes the previous popup. An empty
    // time string hides the time row, and an empty message line from gatAlarmMsgValueHub means no
    // new popup appears.
    fun showDialog(context: Context, alarmInfo: AlarmInfo?, mEmail: String, nickName: String?)
    {
        if (null != dialog)
        {
            dialog!!.dismiss()
        }

        if (alarmInfo == null)
        {
            return
        }

        val pushMsgTime: String = gatAlarmMsgTime(alarmInfo)

        val pushMsgName: String =
            gatAlarmMsgValueHub(context, alarmInfo, mEmail, nickName)

        initDate(context, pushMsgTime, pushMsgName, null)
    }

    fun showDeleteUserDialog(
        context: Context, pushMsg: String, msg: String, alarmDialogCall: OnAlarmDialogCallBack
    )
    {

        if (null != dialog)
        {
            dialog!!.dismiss()
        }

        // The callback is stored before the dialog is built because the click handler reads it
        // when msg is LOGOUT_USER.
        onAlarmDialogCall = alarmDialogCall

        // No time is passed, so the time row is hidden. pushMsg is the visible text, and msg is
        // only compared on click.
        initDate(context, null, pushMsg, msg)

    }


    private fun initDate(context: Context, pushMsgTime: String?, pushMsgName: String?, msg: String?)
    {
        // An empty name shows nothing. Any earlier dialog has already been dismissed, but dialog
        // still refers to it.
        if (null == pushMsgName || pushMsgName.isEmpty())
        {
            return
        }
        // Each call creates a fresh Dialog and replaces the stored reference. The old one was
        // dismissed by the caller.
        dialog = Dialog(context, R.style.dialog)

        dialog!!.show()

        // A dialog without a window throws here, after it has already been shown.
        val window: Window = dialog!!.window ?: throw NullPointerException()

        window.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        window.setContentView(R.layout.alarm_pushmsg_dialog)

        // Touches outside the dialog do not close it; the OK button dismisses it.
        dialog!!.setCanceledOnTouchOutside(false)

        val pushMsgNameTxt: TextView = dialog!!.findViewById(R.id.pushmsg_name) as TextView

        val pushMsgTimeTxt: TextView = dialog!!.findViewById(R.id.pushmsg_time) as TextView

        pushMsgNameTxt.setText(pushMsgName)

        // A null or empty time hides the row with GONE, so the row takes no space.
        if (null != pushMsgTime && !pushMsgTime.isEmpty())
        {
            pushMsgTimeTxt.setVisibility(View.VISIBLE)

            pushMsgTimeTxt.setText(pushMsgTime)
        }
        else
        {
            pushMsgTimeTxt.setVisibility(View.GONE)
        }

        val btn_ok: Button =
            dialog!!.findViewById(R.id.dialog_cancel) as Button

        if (mColor == APP_AW1PLUS_AGL)
        {
            pushMsgTimeTxt.setTextColor(context.getResources().getColor(R.color.color_FFA10F))

            btn_ok.setBackgroundResource(R.drawable.yell_selector_btn_next_bg)
        }

        btn_ok.setText(R.string.selnevik_ok)

        btn_ok.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                dialog?.dismiss()

                // Only the LOGOUT_USER text triggers the callback. showDialog passes null here, so
                // alarm popups just close.
                if (msg == "LOGOUT_USER")
                {
                    onAlarmDialogCall.onClickDialog()
                }

            }
        })

    }

    // Builds the message line for the popup. The fallback name is the code-list entry plus the
    // item's def number. The user name is the caller's nickname if that is non-empty, else the
    // fallback name. The device name is ctrlName if that is non-empty, else the fallback name. The
    // event number picks a template from the event list or one of three fixed strings.
    fun gatAlarmMsgValueHub(
        context: Context, alarmInfo: AlarmInfo?,
        mEmail: String?, mNickName: String?
    ): String
    {
        val array_code: Array<String> = context.getResources().getStringArray(R.array.itemnamecode_list)

        val array_event: Array<String> = context.getResources().getStringArray(R.array.itemevent_list)

        val deviceID: String = alarmInfo?.deviceID ?: ""

        val ctrlName: String = alarmInfo?.ctrlName ?: ""

        val itemEvent: String = alarmInfo?.itemEvent ?: ""

        val usr: String = alarmInfo?.usr ?: ""

        val itemNameCode: Int = alarmInfo?.itemNameCode ?: 0

        // itemNameCode defaults to 0, so an alarm without one takes the first entry of the code
        // list.
        var nickName: String? = if (itemNameCode < array_code.size) array_code[itemNameCode] else null

        nickName += " " + alarmInfo?.ctrlNameDefNum

        var msg: String? = null

        var event_num = 0

        // Only plain digit strings are parsed. Anything else, such as A0, leaves event_num at 0
        // and msg null.
        if (isNumeric(itemEvent))
        {

            event_num = Integer.parseInt(itemEvent)

            // Numbers below the list size index the list directly. Past the end, only 51, 52 and
            // 53 have fixed strings; any other number leaves msg null, which becomes empty below.
            if (event_num < array_event.size)
            {

                msg = array_event[event_num]
            }
            else if (event_num == 51)
            {

                msg = context.getResources().getString(R.string.itemevent_fail)
            }
            else if (event_num == 52)
            {

                msg = context.getResources().getString(R.string.itemevent_user_add)
            }
            else if (event_num == 53)
            {

                msg = context.getResources().getString(R.string.itemevent_inter_sig_dete)
            }

        }

        var mUserName = if (null != mNickName && !mNickName.isEmpty()) mNickName else nickName

        var mDeviiceName: String = if (!ctrlName.isEmpty()) ctrlName else nickName!!

        if (null == msg)
        {
            msg = ""
        }

        var mMsgValue: String? = ""

        // For events 12, 13 and 14 reported by the same account as mEmail, the empty return makes
        // initDate show nothing.
        if (event_num >= 12 && event_num < 15)
        {
            if (mEmail != null && mEmail == usr)
            {
                return ""
            }
        }

        // For these device families, the line is the user name, a colon, then the event text with
        // %@ replaced by the device name. Example: user Hub, device Sensor 2 and template "%@
        // opened" give "Hub: Sensor 2 opened".
        if (CGI.isAW1Device(deviceID) || CGI.isH4plusDevice(deviceID)
            || CGI.isOV2Device(deviceID) || CGI.isOXDevice(deviceID)
        )
        {
            var nMsg: String? = null

            // When the device name contains AutoTimer, that word is removed and the rest goes into
            // one of three templates for events 12, 13 and 14. No template is chosen for other
            // events.
            if (mDeviiceName.contains("AutoTimer"))
            {
                val prefix: String = StringReplaceAll(mDeviiceName, "AutoTimer", "")
                    ?: throw TypeCastException("null cannot be cast to non-null type kotlin.String")

                if (event_num == 12)
                {
                    nMsg = StringReplaceAll(context.getString(R.string.hub_h_disarm_auto), "%@", prefix)
                }
                else if (event_num == 13)
                {
                    nMsg = StringReplaceAll(context.getString(R.string.hub_h_arm_auto), "%@", prefix)
                }
                else if (event_num == 14)
                {
                    nMsg = StringReplaceAll(context.getString(R.string.hub_h_home_auto), "%@", prefix)
                }

            }
            else
            {
                nMsg = msg.replace("%@", mDeviiceName)
            }

            mMsgValue = "$mUserName: $nMsg"
        }
        else
        {
            // Other devices get a fixed sentence around the user name, without the event text.
            mMsgValue =
                context.getString(R.string.itemevent_activity_detected) + " " + mUserName + " " + context.getString(R.string.selnevik_alarm_at)
        }

        // For WDB70 devices, the raw event string overwrites the line built above. Codes not
        // matched below keep the earlier line.
        if (CGI.isWDB70Device(deviceID))
        {
            var event = itemEvent

            // An empty event counts as 0, so it takes the first list entry after the user name.
            if (TextUtils.isEmpty(event))
            {
                event = "0"
            }

            // Non-numeric events such as A0 give -1, so only the string comparisons can match
            // them.
            val code = event.toIntOrNull() ?: -1

            // A0 and 36 share one text, and 35 has its own. These string checks run before the
            // numeric ranges.
            if ("A0" == event || "36" == event)
            {
                mMsgValue =
                    context.getString(R.string.itemevent_front_doorbell) + " " + mUserName
            }
            else if ("35" == event)
            {
                mMsgValue =
                    context.getString(R.string.itemevent_press_doorbell) + " " + mUserName
            }
            else if (code in 0..10)
            {
                mMsgValue = mUserName + " " + array_event[Integer.valueOf(event)]
            }
            else if (code in 11..14)
            {
                // Here the user name goes where the template has %@. Example: template "%@ armed"
                // with user Hub gives "Hub armed".
                val eventText = array_event[Integer.valueOf(event)]

                mMsgValue = StringReplaceAll(eventText, "%@", mUserName)
            }
            else if (code in 15..19)
            {
                val eventText = array_event[Integer.valueOf(event)]

                // The placeholder is removed rather than filled, and the user name is put in
                // front. Codes 22 to 34 below work the same way.
                mMsgValue = mUserName + " " + StringReplaceAll(eventText, "%@", "")
            }
            else if ("20" == event)
            {
                mMsgValue =
                    mUserName + " " + context.getString(R.string.itemevent_power_disconnect)
            }
            else if ("21" == event)
            {
                mMsgValue =
                    mUserName + " " + context.getString(R.string.itemevent_power_connect)
            }
            else if (code in 22..34)
            {
                val eventText = array_event[Integer.valueOf(event)]

                mMsgValue = mUserName + " " + StringReplaceAll(eventText, "%@", "")
            }
        }

        return mMsgValue!!

    }

    // Formats the alarm time as HH:mm:ss in the alarm's own zone, followed by the zone id, plus
    // DST when dst is "1". timeStamp, timeZone and dst must all be set or a NullPointerException
    // is thrown, even when the stamp is too small to show.
    fun gatAlarmMsgTime(alarmInfo: AlarmInfo?): String
    {
        val timeStamp: Long = alarmInfo?.timeStamp ?: throw NullPointerException()

        val timeZone: String = alarmInfo?.timeZone ?: throw NullPointerException()

        val timeZoneId: String = timeZoneStr(timeZone)

        val dst: String = alarmInfo?.dst ?: throw NullPointerException()

        // Stamps under 100000 give an empty string, which hides the time row in initDate.
        if (timeStamp < 100000)
        {
            return ""
        }

        val tz: TimeZone = TimeZone.getTimeZone(timeZoneId)

        sdf.setTimeZone(tz)

        // timeStamp is in seconds. DST adds a flat hour instead of using zone rules. Example:
        // 200000 with +08:00 and dst 1 becomes 203600 seconds in GMT+8, which formats as 16:33:20
        // and returns "16:33:20 GMT+8 DST".
        val total = if ("1" == dst) timeStamp + 3600 else timeStamp

        val timedate = Date(total * 1000)

        var alarmValue: String = sdf.format(timedate) + " " + timeZoneId

        if ("1" == dst)
        {
            alarmValue = "$alarmValue DST"
        }

        return alarmValue
    }

    // Parses a push payload into an AlarmInfo, or returns null when the text never mentions
    // itemEvent. A payload containing both "message" and "response" is unwrapped twice, because
    // the response field of the message object is itself a JSON string. Only JSONException is
    // caught: it is printed, and the partly filled AlarmInfo is still returned.
    fun disMantlingMessang(message: String): AlarmInfo?
    {
        var jObj: JSONObject?
        var alarmInfo: AlarmInfo? = null

        var iterator: Iterator<String>
        if (!message.contains("itemEvent"))
        {
            return null
        }
        try
        {
            jObj = null
            alarmInfo = AlarmInfo()
            if (message.contains("message") && message.contains("response"))
            {
                jObj = JSONObject(message)
                    .getJSONObject("message")
                jObj = JSONObject(jObj.getString("response"))
            }
            else
            {
                jObj = JSONObject(message)
            }

            iterator = jObj!!.keys()

            alarmInfo.msg = message

            while (iterator.hasNext())
            {
                val key = iterator.next()
                // Every value is read as a string first. timeStamp is read again as a long below.
                val value = jObj!!.getString(key)
                if (key == "deviceID")
                {
                    alarmInfo!!.deviceID = value
                }
                else if (key == "itemDef")
                {
                    // itemDef holds a nested JSON object as a string. itemNameCode is taken only
                    // when it is all digits.
                    val def = JSONObject(value)
                    if (value.contains("itemNameCode") && isNumeric(def.getString("itemNameCode")))
                    {
                        val itemNameCode = Integer.valueOf(def.getString("itemNameCode"))

                        alarmInfo!!.itemNameCode = itemNameCode
                    }
                    if (value.contains("num"))
                    {
                        alarmInfo!!.ctrlNameDefNum = def.getString("num")
                    }
                }
                else if (key == "itemName")
                {
                    alarmInfo!!.ctrlName = value
                }
                else if (key == "usr")
                {
                    // usr and itemMail both fill usr, so when both are present, the key iterated
                    // later wins.
                    alarmInfo!!.usr = value
                }
                else if (key == "itemMail")
                {
                    alarmInfo!!.usr = value
                }
                else if (key == "itemID")
                {
                    alarmInfo!!.itemID = value
                }
                else if (key == "alarmType")
                {
                    // A non-numeric alarmType throws NumberFormatException, which the
                    // JSONException catch does not handle.
                    if (!TextUtils.isEmpty(value))
                    {
                        alarmInfo!!.alarmType = Integer.valueOf(value)
                    }
                }
                else if (key == "itemEvent")
                {
                    alarmInfo!!.itemEvent = jObj!!.getString(key)
                }
                else if (key == "timeStamp")
                {
                    alarmInfo!!.timeStamp = jObj!!.getLong(key)
                }
                else if (key == "timeZone")
                {
                    alarmInfo!!.timeZone = value
                }
                else if (key == "dst")
                {
                    alarmInfo!!.dst = value
                }
            }
        }
        catch (e: JSONException)
        {
            e.printStackTrace()
        }

        return alarmInfo
    }

    // The pattern is a regular expression; the replacement is literal text. A null replacement
    // throws.
    fun StringReplaceAll(value: String, regex: String, replacement: String?): String?
    {
        val pattern = regex.toRegex()

        return pattern.replace(value, Regex.escapeReplacement(replacement ?: throw NullPointerException()))
    }

    // True only for one or more ASCII digits. Null and empty give false, and signs or spaces are
    // rejected.
    fun isNumeric(str: String?): Boolean
    {
        if (str == null)
        {
            return false
        }
        val pattern = Pattern.compile("[0-9]+")

        return pattern.matcher(str).matches()
    }


    // Turns an offset into an id for TimeZone.getTimeZone, and keeps GMT as is. With a colon, the
    // two characters before it are the hour and the two after it are the minutes. Zero minutes are
    // dropped, and the sign is + only if the text contains one, otherwise -. Examples: +05:30
    // gives GMT+5:30 and -03:00 gives GMT-3. Without a colon the text is appended, so +8 becomes
    // GMT+8.
    fun timeZoneStr(value: String): String
    {
        var timeZoneId = value
        if (!value.contentEquals("GMT"))
        {
            if (value.contains(":"))
            {
                // Needs two characters before the colon and two after it; fewer throw
                // StringIndexOutOfBoundsException. Parsing to int drops a leading zero, so 05
                // becomes 5.
                val hour = value.substring(value.indexOf(":") - 2, value.indexOf(":")).toInt()
                val minute =
                    value.substring(value.indexOf(":") + 1, value.indexOf(":") + 3)
                if (minute.toInt() > 0)
                {
                    if (value.contains("+"))
                    {
                        timeZoneId = "GMT+$hour:$minute"
                    }
                    else
                    {
                        timeZoneId = "GMT-$hour:$minute"
                    }
                }
                else
                {
                    if (value.contains("+"))
                    {
                        timeZoneId = "GMT+$hour"
                    }
                    else
                    {
                        timeZoneId = "GMT-$hour"
                    }
                }
            }
            else
            {
                timeZoneId = "GMT$value"
            }
        }
        return timeZoneId
    }

}
