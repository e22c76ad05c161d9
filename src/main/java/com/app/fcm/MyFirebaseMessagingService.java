/*
 * Receives Firebase push messages for camera, alarm and doorbell devices and turns their data into
 * a system notification. onMessageReceived checks for a cached password and the application's
 * isSendGCMNotifiaction flag. sendNotification then reads the payload keys and resolves an item
 * name, a ringtone index, a local time string and an event description. It hands these to
 * showNotification, which builds the tap intent, picks a bundled or default sound per device
 * family, and posts the notification. eventIndex, isNumeric and timeZoneStr are static helpers
 * shared by these steps.
 */
package com.app.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.app.MainApplication;
import com.base.jninative.CMCache;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.StringUtils;
import com.base.utils.appConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.module.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final Log LOG = Log.getLog();
    /**
     * Bundled tones for WDB70 devices, indexed by the resolved ringtone index 0 to 5;
     * showNotification plays one only for event "35".
     */
    private static Integer[] sound_db20 = {R.raw.ringtone1, R.raw.doorbell1, R.raw.doorbell2
            , R.raw.doorbell3, R.raw.doorbell4, R.raw.doorbell5};
    /**
     * Bundled tones for WDB80 devices, indexed 0 to 2 in the same way as sound_db20.
     */
    private static Integer[] sound_db80 = {R.raw.wdb80sound1, R.raw.wdb80sound2, R.raw.wdb80sound3};
    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_ID = 1;
    /**
     * Set on each received message and filled from getApplication() in showNotification if still
     * null, so the flag check there always has an instance.
     */
    private MainApplication mApp;
    boolean isAlarm = false;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> data = message.getData();

        mApp = MainApplication.getInstance();
        // With no password in the cache, the message is dropped and nothing is shown.
        if (TextUtils.isEmpty(CMCache.getCache().getPassword())) {
            return;
        }

        // A notification is built only when the flag is unset or equals "2"; any other value
        // suppresses all pushes, including those with data.
        if (mApp.isSendGCMNotifiaction == null || (mApp.isSendGCMNotifiaction != null && mApp.isSendGCMNotifiaction.equals("2"))) {
            if (data != null && data.size() > 0) {
                sendNotification(data);
            }
        }
    }


    /**
     * Only delegates to the superclass; the new token is not stored or sent anywhere here.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }


    /**
     * Returns without showing anything when the payload lacks "timeZone" or "timeStamp"; every
     * other key may be missing and falls back to defaults or empty text.
     */
    private void sendNotification(Map<String, String> data) {
        String cameraName = data.get("deviceAlias");
        String cameraId = data.get("deviceID");
        String timeZone = data.get("timeZone");
        String timeStamp = data.get("timeStamp");
        String dst = data.get("dst");
        String ringtone = data.get("tone");
        String iName = data.get("itemName");
        String itemEvent = data.get("itemEvent");
        String alarmType = data.get("alarmType");
        String itemDef = data.get("itemDef");

        // itemDef is a JSON object; a failure to parse it is caught, and iName keeps whatever
        // value it had reached before the failure.
        if ((itemDef != null) && (itemDef.length() > 0)) {
            JSONObject irsenserJson = null;
            try {
                irsenserJson = new JSONObject(itemDef);
                if (itemDef.contains("itemNameCode")) {
                    String itemNameCode = irsenserJson.getString("itemNameCode");
                    String[] itemevent_list = MainApplication.getInstance().getResources().getStringArray(R.array.itemnamecode_list);
                    // The code is used as an index into itemnamecode_list; a non-numeric or
                    // out-of-range code leaves the itemName from the payload.
                    int itemCode = eventIndex(itemevent_list, itemNameCode);
                    if (itemCode >= 0) {
                        iName = itemevent_list[itemCode];
                    }
                }
                if (itemDef.contains("num")) {
                    // Appends the number, so an iName "Door" with num "2" becomes "Door 2".
                    iName = String.format("%s %s",  iName,irsenserJson.getString("num"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean isAlarm = false;
        String eventDes = "";
        if (ringtone != null && ringtone.length() != 0) {
            String toneName = ringtone;
            String[] ringtone_list = new String[]{getString(R.string.aw1_ip116_Default)
                    , getString(R.string.aw1_ip116_classic)
                    , getString(R.string.aw1_ip116_bleep)
                    , getString(R.string.aw1_ip116_flow)
                    , getString(R.string.aw1_ip116_warning)
                    , getString(R.string.aw1_ip116_woof)
            };
            // Maps the tone's display name to a digit: names at positions 1 to 5 give "1" to "5",
            // while the default name or any unknown name gives "0".
            if (ringtone.equals(ringtone_list[1])) {
                ringtone = "1";
            } else if (ringtone.equals(ringtone_list[2])) {
                ringtone = "2";
            } else if (ringtone.equals(ringtone_list[3])) {
                ringtone = "3";
            } else if (ringtone.equals(ringtone_list[4])) {
                ringtone = "4";
            } else if (ringtone.equals(ringtone_list[5])) {
                ringtone = "5";
            } else {
                ringtone = "0";
            }

            //change toast ringtone value to push ringtone value
            if (CGI.isWDB70Device(cameraId)) {
                String[] nDb20ToneName = {
                        getString(R.string.db20_set_notification_ringtone),
                        getString(R.string.db20_set_notification_doorbell1),
                        getString(R.string.db20_set_notification_doorbell2),
                        getString(R.string.db20_set_notification_doorbell3),
                        getString(R.string.db20_set_notification_doorbell4),
                        getString(R.string.db20_set_notification_doorbell5)
                };
                for (int i = 0, len = nDb20ToneName.length; i < len; i++) {
                    if (nDb20ToneName[i].equals(toneName)) {
                        ringtone = "" + i;
                        break;
                    }
                }
            } else if (CGI.isWDB80Device(cameraId)) {
                String[] nDb80ToneName = {"Ringtone 1", "Ringtone 2", "Ringtone 3"};
                for (int i = 0, len = nDb80ToneName.length; i < len; i++) {
                    if (nDb80ToneName[i].equals(toneName)) {
                        ringtone = "" + i;
                        break;
                    }
                }
            }
        } else {
            // An empty tone counts as absent, so the cached per-device setting below is used.
            ringtone = null;
        }

        // fall back to the cached ringtone setting of the device
        if (ringtone == null || ringtone.length() == 0) {
            ringtone = CMCache.getCache().getPusMsgRingtone(cameraId);
        }

        if (timeZone == null) {
            return;
        }
        // timeZonestr is the display form ("+08:00" gives "GMT+8"). timeZone itself only gets a
        // "GMT" prefix ("GMT+08:00") so that TimeZone.getTimeZone can parse it.
        String timeZonestr = timeZoneStr(timeZone);
        if (timeZone.contains("GMT") != true) {
            timeZone = "GMT" + timeZone;
        }
        if (timeStamp == null) {
            return;
        }

        // timeStamp is in seconds, hence the multiplication by 1000 when building the Date.
        long alarmTime = Long.valueOf(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss ");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

        boolean isDst = dst != null && (dst != null && dst.equals("1"));
        // DST adds one hour in seconds before formatting. This shifted value is also the one later
        // put in the intent extra, e.g. timeStamp "1000" with dst "1" becomes 4600.
        if ((sdf != null) && (isDst)) {
            alarmTime += 3600;
        }
        // With timeStamp "0" and timeZone "+08:00", the result is the time "08:00:00" followed by
        // "GMT+8".
        String timeStr = sdf.format(new Date(alarmTime * 1000)) + " " + timeZonestr;
        if (isDst) {
            timeStr = timeStr + " DST";
        }

        // Without an alias, a generic product name is chosen from the device id; an unmatched id
        // leaves the name null or empty.
        if (cameraName == null || cameraName.equals("")) {
            if (CGI.isIP116Device(cameraId)) {
                cameraName = getString(R.string.ip116s_name);
            } else if (CGI.isAW1Device(cameraId)) {
                cameraName = getString(R.string.aw1s_name);
            } else if (CGI.isH4sDevice(cameraId)) {
                cameraName = getString(R.string.h4s_name);
            } else if (CGI.isWDB70Device(cameraId)) {
                cameraName = getString(R.string.db70_name);
            } else if (CGI.isWDB80Device(cameraId)) {
                cameraName = getString(R.string.db80_name);
            } else if (CGI.isOV2Device(cameraId)) {
                cameraName = getString(R.string.share_ov2_name);
            }
        }

        if (itemEvent != null) {
            // The emptiness check is needed because isNumeric accepts the empty string.
            if (isNumeric(itemEvent) && !itemEvent.isEmpty()) {
                int itemCode = Integer.valueOf(itemEvent);

                String[] itemevent_list = MainApplication.getInstance().getResources().getStringArray(R.array.itemevent_list);
                // Codes inside the array index it directly. Codes 51, 52 and 53 have their own
                // strings, and any other out-of-range code leaves the description empty.
                if (itemCode < itemevent_list.length) {
                    eventDes = itemevent_list[itemCode];
                } else if (itemCode == 51) {
                    eventDes = MainApplication.getInstance().getResources().getString(R.string.itemevent_fail);
                } else if (itemCode == 52) {
                    eventDes = MainApplication.getInstance().getResources().getString(R.string.itemevent_user_add);
                }else if (itemCode == 53) {
                    eventDes = MainApplication.getInstance().getResources().getString(R.string.itemevent_inter_sig_dete);
                }
                // Only codes 10, 11 and 15 (and "A0"/"A1" below) mark an alarm, which enables the
                // custom alarm sound in showNotification.
                if (itemCode == 10 || itemCode == 11 || itemCode == 15) {
                    isAlarm = true;
                }

                // For timer-driven events the "AutoTimer" marker is removed and the remainder
                // fills "%@". For example, iName "UserAutoTimer" with code 13 puts "User" into the
                // auto-arm text. Other codes keep the list text unchanged.
                if ((iName != null) && (iName.contains("AutoTimer"))) {
                    String preUsr = StringUtils.StringReplaceAll(iName, "AutoTimer", "");
                    if (itemCode == 12) {
                        eventDes = StringUtils.StringReplaceAll(MainApplication.getInstance().getResources().getString(R.string.aw1_h_disarm_auto), "%@", preUsr);
                    } else if (itemCode == 13) {
                        eventDes = StringUtils.StringReplaceAll(MainApplication.getInstance().getResources().getString(R.string.aw1_h_arm_auto), "%@", preUsr);
                    } else if (itemCode == 14) {
                        eventDes = StringUtils.StringReplaceAll(MainApplication.getInstance().getResources().getString(R.string.aw1_h_home_auto), "%@", preUsr);
                    }
                } else {
                    eventDes = eventDes.replace("%@", iName != null ? iName : "");
                }
                // Every numeric event is prefixed with the device name, e.g. "Front: " followed by
                // the text.
                eventDes = cameraName + ": " + eventDes;
            } else if (itemEvent != null && (itemEvent.equals("A0") || itemEvent.equals("A1"))) {
                eventDes = MainApplication.getInstance().getResources().getString(R.string.itemevent_activity_detected) + " " + cameraName;
                isAlarm = true;
            }
        }

        // doorbell devices build their own event text; codes are compared by numeric value
        if (CGI.isWDB70Device(cameraId) || CGI.isWDB80Device(cameraId)) {
            // This block runs after the generic one and overwrites eventDes for doorbell devices
            // when one of its branches matches.
            String[] itemevent_list = MainApplication.getInstance().getResources().getStringArray(R.array.itemevent_list);
            if (TextUtils.isEmpty(itemEvent)) {
                itemEvent = "0";
            }
            // listIndex is -1 for non-numeric codes such as "A0", so only the string comparisons
            // can match those.
            int listIndex = eventIndex(itemevent_list, itemEvent);
            if ("A0".equals(itemEvent) || ("36").equals(itemEvent)) {
                eventDes = getString(R.string.itemevent_front_doorbell) + " " + cameraName;
            } else if (("35").equals(itemEvent)) {
                eventDes = getString(R.string.itemevent_press_doorbell) + " " + cameraName;
            } else if (listIndex >= 0 && listIndex <= 10) {
                if (listIndex >= 0) {
                    eventDes = cameraName + " " + itemevent_list[listIndex];
                }
            } else if (listIndex > 10 && listIndex < 15) {
                if (listIndex >= 0) {
                    eventDes = itemevent_list[listIndex] + " " + cameraName;
                }
            } else if (listIndex >= 15 && listIndex < 20) {
                if (listIndex >= 0) {
                    eventDes = cameraName + " " + itemevent_list[listIndex];
                }
            } else if ("20".equals(itemEvent)) {
                eventDes = cameraName + " " + getString(R.string.itemevent_power_disconnect);
            } else if ("21".equals(itemEvent)) {
                eventDes = cameraName + " " + getString(R.string.itemevent_power_connect);
            } else if (listIndex > 21 && listIndex < 35) {
                if (listIndex >= 0) {
                    eventDes = cameraName + " " + itemevent_list[listIndex];
                }
            }
        }

        showNotification(this, timeStr, eventDes, cameraId, isAlarm, ringtone, itemEvent, alarmTime, timeZone);
    }


    /**
     * msg becomes the body text and title the heading. clickParam is the device id, used both as
     * the intent extra and to pick the device family for the sound.
     */
    protected void showNotification(Context mContext, String msg, String title, String clickParam,
                                    boolean isAlarm, String ringtone, String item, long alarmTime, String timeZone) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();

        String package_name = FCI.getPackageName(mContext);
        appConfig.initApp(package_name);
        // The login activity is the default tap target; the flag value "2" switches it to the main
        // activity.
        String topActivity = appConfig.getTargetActiveLogin();

        if (mApp == null) {
            mApp = (MainApplication) getApplication();
        }

        if (mApp.isSendGCMNotifiaction != null && mApp.isSendGCMNotifiaction.equals("2")) {
            topActivity = appConfig.getTargetActiveMain();
        }

        Long timeStamp = System.currentTimeMillis() / 1000;

        intent.setClassName(getPackageName(), topActivity);
        intent.putExtra("notificationDeviceID", clickParam);
        intent.putExtra("itemEvent", item);
        intent.putExtra("timeStamp", alarmTime);
        intent.putExtra("timeZone", timeZone);
        intent.putExtra("phoneTime", timeStamp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so the pending intent is
        // reused with the newest extras. Tapping an older notification therefore opens the latest
        // event's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel id is required; this builder uses "channel_1".
            builder = new Notification.Builder(this, "channel_1");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.icon);

        Bitmap mLargeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.icon);
        // When appConfig.APP_PACKAGT_NAME is 2, both the large and small icons are replaced with
        // the h4 variants.
        if (appConfig.APP_PACKAGT_NAME == 2) {
            mLargeIcon = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.h4_icon);
            builder.setSmallIcon(R.drawable.h4_icon_gcm);
        }
        builder.setLargeIcon(mLargeIcon);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setContentTitle(title);
        builder.setContentText(msg);

        String sound = "android.resource://" + getPackageName();

        Notification notification = null;
        // A custom doorbell tone is used only for event "35".
        if (CGI.isWDB70Device(clickParam)) {
            // A missing ringtone falls back to index "0", the first doorbell tone.
            int db20ToneIndex = Integer.valueOf(!TextUtils.isEmpty(ringtone) ? ringtone : "0");
            if ("35".equals(item) && (db20ToneIndex < sound_db20.length)) {
                builder.setSound(Uri.parse(sound + '/' + sound_db20[db20ToneIndex]));
                notification = builder.build();
            } else {
                notification = builder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        } else if (CGI.isWDB80Device(clickParam)) {
            int db80ToneIndex = Integer.valueOf(!TextUtils.isEmpty(ringtone) ? ringtone : "0");
            if ("35".equals(item) && (db80ToneIndex < sound_db80.length)) {
                builder.setSound(Uri.parse(sound + '/' + sound_db80[db80ToneIndex]));
                notification = builder.build();
            } else {
                notification = builder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        } else if (ringtone != null && !ringtone.isEmpty() && isAlarm) {
            // Custom alarm sounds apply only when isAlarm is set. The values 1 to 5 map to
            // alarmSounds[value - 1], so "3" plays the flow tone, and 0 or out-of-range values use
            // the default sound.
            int instantVal = Integer.valueOf(ringtone);
            if (instantVal > 0 && instantVal < 6) {
                Integer[] alarmSounds = new Integer[]{R.raw.classic, R.raw.bleep, R.raw.flow
                        , R.raw.warningalarm, R.raw.woof};
                builder.setSound(Uri.parse(sound + '/' + String.valueOf(alarmSounds[instantVal - 1])));
                notification = builder.build();
            } else {
                notification = builder.build();
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        } else {
            notification = builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        // A constant id is used for every post, so each new push replaces the previous
        // notification instead of adding another.
        nm.notify(R.string.app_name, notification);
    }


    /**
     * Returns the code's numeric value when it is a valid index into list, and -1 otherwise. For
     * example, "7" with a 10-item list gives 7, while "12" or "A0" gives -1.
     */
    private static int eventIndex(String[] list, String code) {
        // The isEmpty check is needed because the digit pattern also matches the empty string.
        if (!isNumeric(code) || code.isEmpty()) {
            return -1;
        }
        try {
            int index = Integer.parseInt(code);
            return index < list.length ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Returns true only for strings made entirely of ASCII digits, and also for the empty string;
     * null gives false.
     */
    public static boolean isNumeric(String str) {
        if (null == str) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }


    /**
     * Strips the leading zero from the hour: "+08:00" gives "GMT+8" and "+05:30" gives "GMT+5:30".
     * Input without a colon is prefixed with "GMT" unless it already starts with it.
     */
    public static String timeZoneStr(String strZone) {
        String timeStr = strZone.startsWith("GMT") ? strZone : "GMT" + strZone;

        // A bare "GMT" is returned unchanged by the line above. Colon forms need a two-digit hour
        // and two-digit minute around the colon, because fixed substrings are taken from the
        // colon's position.
        if (!strZone.contentEquals("GMT")) {
            if (strZone.contains(":")) {
                String timeZoneStr = strZone.substring(strZone.indexOf(":") - 2, strZone.indexOf(":"));
                int min = Integer.parseInt(strZone.substring(strZone.indexOf(":") + 1, strZone.indexOf(":") + 3));
                String timeZoneStrMin = strZone.substring(strZone.indexOf(":") + 1, strZone.indexOf(":") + 3);

                if (min > 0) {
                    // The sign is "+" only when the input contains "+", and any other input is
                    // shown as negative. For example, "-03:30" gives "GMT-3:30", and a zero minute
                    // drops the minutes, as in "GMT-3".
                    timeStr = strZone.contains("+") ? "GMT+" + Integer.parseInt(timeZoneStr) + ":" + timeZoneStrMin : "GMT-" + Integer.parseInt(timeZoneStr) + ":" + timeZoneStrMin;
                } else {
                    timeStr = strZone.contains("+") ? "GMT+" + Integer.parseInt(timeZoneStr) : "GMT-" + Integer.parseInt(timeZoneStr);
                }
            } else {
                timeStr = strZone.startsWith("GMT") ? strZone : "GMT" + strZone;
            }
        }
        return timeStr;
    }

}
