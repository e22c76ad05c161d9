/*
 * Turns Google Cloud Messaging data messages into system notifications. onHandleIntent filters by
 * message type and passes the extras to sendNotification. sendNotification reads
 * gcm.notification.* keys from the Bundle and does one of two things. A confirmation message from
 * another device gets a simple notification at once. Otherwise it resolves a tone index, checks
 * account authorization, formats the event time in the sender's zone and builds a title from the
 * event code and device alias, then hands these to showNotification, which picks the sound and
 * posts. Doorbell presses also set the shared alarmAnalyzeMsg.db20Ringing flag, which a delayed
 * thread clears using sDb20RingCount.
 */
package com.selnevik.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.chuango.aw1ip116.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.mqttServer.alarmAnalyzeMsg;
import com.selnevik.utils.DateUtils;
import com.selnevik.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {


    private static final Log LOG = Log.getLog();
    /**
     * Channel id passed to Notification.Builder on Android O and later by both notification paths.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    /**
     * Indexed by the doorbell tone position found in sendNotification, so entry k plays the
     * ringtone at position k in the db20Rington list; for example tone index 3 plays
     * R.raw.doorbell3.
     */
    private static Integer[] sound_db20 = new Integer[]{R.raw.ringtone1,R.raw.doorbell1, R.raw.doorbell2, R.raw.doorbell3, R.raw.doorbell4, R.raw.doorbell5};
    /**
     * Counts doorbell presses. It is volatile so each delayed clearing thread reads the latest
     * count when it compares it with the value it captured.
     */
    private static volatile int sDb20RingCount;

    /**
     * Formats the device's current time in the default zone; only the confirmation notification
     * uses it, since the event path builds its own formatter in the sender's zone.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private MainApplication mApp;
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    /**
     * The name is passed to IntentService, which runs onHandleIntent for queued intents one at a
     * time on a worker thread.
     */
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        mApp = MainApplication.getInstance();
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Just ignore any message
             * types you're not interested in, or that you don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                // ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                // ignored
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                try {
                    // Notifications are posted only while this application field is null; any
                    // non-null value drops the message silently.
                    if (mApp.isSendGCMNotifiaction == null) {
                        sendNotification(extras);
                    }
                } catch (JSONException e) {
                    // A malformed itemDef payload ends here, so that message gets no notification,
                    // but the wake lock is still released below.
                    e.printStackTrace();
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Returns early without posting when there is no cached password, when the message carries no
     * timeStamp, or when a time-limited account fails its date check.
     */
    private void sendNotification(Bundle bundle) throws JSONException {
        /* 登录成功前，不处理该消息 */
        String sessionID = mApp.getCache().getPassword();
        if (TextUtils.isEmpty(sessionID)) {
            return;
        }

        boolean isAlarm = false;
        String deviceID="";

        // The Bundle's text form is used to test whether each key is present before reading it.
        String bundleString = bundle.toString();
        if(bundleString == null)
            return;

        // A message carrying cmsg whose udid equals this device's UUID does not return here and
        // continues into the event path below.
        if (bundleString.contains("gcm.notification.cmsg")
                && !TextUtils.equals(bundle.getString("gcm.notification.udid"), SystemUtility.getMyUUID())) {
            String contfirmMsg = bundle.getString("gcm.notification.cmsg");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.selnevik.activity.LoginActivity");
            // Request code 100 with FLAG_UPDATE_CURRENT is shared with showNotification, so both
            // paths reuse one PendingIntent and the later call replaces its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this, id);
            } else {
                builder = new Notification.Builder(this);
            }
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.aw1_notification_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setOngoing(true);
            builder.setContentTitle(contfirmMsg);
            String tzStr = SystemUtility.getCurrentTimeZone();
            final String sTime = sDateFormat.format(new Date());
            final String contentTxt = sTime + " " + tzStr;
            builder.setContentText(contentTxt);
            Notification notification = builder.build();
            notification.defaults |= Notification.DEFAULT_SOUND;
            // Both paths post under the id R.string.app_name, so each new notification replaces
            // the one currently shown.
            manager.notify(R.string.app_name, notification);
            return;
        }

        if (bundleString.contains("gcm.notification.deviceID")) {
            deviceID = bundle.getString("gcm.notification.deviceID");
        }

        String smsTone = null;
        if (bundleString.contains("gcm.notification.tone")) {
            String tone = bundle.getString("gcm.notification.tone");
            if (tone != null && tone.length() != 0) {
                // Maps the tone name to an index by comparing it with the localized tone names.
                // For example, the text of aw1_ip116_flow gives "3". A non-empty name that matches
                // none of them gives "0", while a null or empty tone leaves smsTone null.
                String[] tones = new String[6];
                tones[0] = getString(R.string.aw1_ip116_Default);
                tones[1] = getString(R.string.aw1_ip116_classic);
                tones[2] = getString(R.string.aw1_ip116_bleep);
                tones[3] = getString(R.string.aw1_ip116_flow);
                tones[4] = getString(R.string.aw1_ip116_warning);
                tones[5] = getString(R.string.aw1_ip116_woof);
                if (tone.equals(tones[1]))
                    smsTone = "1";
                else if (tone.equals(tones[2]))
                    smsTone = "2";
                else if (tone.equals(tones[3]))
                    smsTone = "3";
                else if (tone.equals(tones[4]))
                    smsTone ="4";
                else if (tone.equals(tones[5]))
                    smsTone = "5";
                else
                    smsTone = "0";
            }
            // For these devices the position in the doorbell ringtone list overrides the index. If
            // no entry matches, the earlier value is kept. A null tone matches nothing because
            // equals(null) is false.
            if (SystemUtility.isWDB70Device(deviceID)) {
                String[] db20Rington = new String[6];
                db20Rington[0] = getString(R.string.db20_set_notification_ringtone);
                db20Rington[1] = getString(R.string.db20_set_notification_doorbell1);
                db20Rington[2] = getString(R.string.db20_set_notification_doorbell2);
                db20Rington[3] = getString(R.string.db20_set_notification_doorbell3);
                db20Rington[4] = getString(R.string.db20_set_notification_doorbell4);
                db20Rington[5] = getString(R.string.db20_set_notification_doorbell5);
                int index = 0;
                for (String s : db20Rington) {
                    if (s.equals(tone)) {
                        smsTone  = index + "";
                        break;
                    }
                    index++;
                }
            }
        }
        // deviceID stays "" when the message has none. Only accounts with auth 2 go through the
        // date check, and a false result drops the message.
        Account acc = MainApplication.AccountManager.getAccount(deviceID);
        if (acc != null && acc.getAuth() == 2) {
            boolean bl = DateUtils.myChecAuthDate(acc);
            if (bl == false) {
                return;
            }
        }
        final String smsTone2;
        // With no tone in the message, the ringtone cached for this device is used instead.
        if (smsTone == null || smsTone.length() == 0)
            smsTone2 = MainApplication.getInstance().getCache().getPusMsgAW1Ringtone(deviceID);
        else
            smsTone2 = smsTone;
        String itemEvent = null;
        String itemName = "";
        String timeStamp = null;
        String dst = "";
        String timeZone = "";
        String deviceAlias = "";

        if (bundleString.contains("gcm.notification.itemEvent")) {
            itemEvent = bundle.getString("gcm.notification.itemEvent");
        }

        if (bundleString.contains("gcm.notification.itemName"))
            itemName = bundle.getString("gcm.notification.itemName");

        if (bundleString.contains("gcm.notification.alarmType"))
            bundle.getInt("gcm.notification.alarmType");

        if (bundleString.contains("gcm.notification.timeStamp"))
            timeStamp = bundle.getString("gcm.notification.timeStamp");

        if (bundleString.contains("gcm.notification.dst"))
            dst = bundle.getString("gcm.notification.dst");

        if(bundleString.contains("gcm.notification.itemDef"))	{
            String itemDef = bundle.getString("gcm.notification.itemDef");
            // If the raw text contains itemNameCode or num but the JSON has no such key, getString
            // throws a JSONException, which onHandleIntent catches.
            JSONObject jo = new JSONObject(itemDef);
            if(itemDef.contains("itemNameCode"))	{
                String sNum = jo.getString("itemNameCode");

                if (sNum.length() > 0 && SystemUtility.isNumeric(sNum)) {
                    Integer num =  Integer.valueOf(sNum);
                    String[] deviceName = MainApplication.getInstance().getResources().getStringArray(R.array.itemnamecode_list);
                    // An itemNameCode outside the bounds of itemnamecode_list keeps the name sent
                    // in itemName.
                    if(num >= 0 && num < deviceName.length)
                        itemName = deviceName[num];
                }
            }

            if(itemDef.contains("num"))	{
                String num = jo.getString("num");
                // The number is appended after a space. For example, itemName "N" with num "2"
                // gives "N 2".
                itemName += " " + num;
            }
        }

        if (bundleString.contains("gcm.notification.timeZone"))
            timeZone = bundle.getString("gcm.notification.timeZone");

        if (bundleString.contains("gcm.notification.deviceAlias"))
            deviceAlias = bundle.getString("gcm.notification.deviceAlias");

        // The display string is computed from the zone as sent, before the GMT prefix is added.
        String sTz = SystemUtility.timeZoneStr(timeZone);
        // The GMT prefix lets TimeZone.getTimeZone parse bare offsets: "+8" becomes "GMT+8". An
        // unparseable id makes getTimeZone fall back to GMT.
        if (timeZone.contains("GMT") == false)
            timeZone = "GMT"+timeZone;

        String contentTxt = null;
        long timestamp;

        //last word = " ", it's different for sdf format show.
        if (timeStamp != null) {

            // timeStamp is in seconds and is multiplied by 1000 only when formatted.
            timestamp = Long.valueOf(timeStamp);//s
            SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss ");
            TimeZone tZone = TimeZone.getTimeZone(timeZone);

            sDateFormat.setTimeZone(tZone);

            // DST: add one hour
            if (dst != null && dst.equals("1")) {
                // DST adds 3600 seconds before formatting. For example, 1000 becomes 4600 seconds,
                // which is formatted as 4600000 ms.
                timestamp += 60*60;//s
            }

            final String sTime = sDateFormat.format(new java.util.Date(timestamp*1000)) + " "+ sTz;

            contentTxt = sTime;

            if (dst != null && dst.equals("1"))
                contentTxt += " DST";//use uniform English word
        } else {
            // A message without a timestamp gets no notification.
            return;
        }


        // Only these two device types get a default alias; other devices keep an empty alias.
        if (deviceAlias == null || deviceAlias.equals("")) {
            if (SystemUtility.isIP116Device(deviceID))
                deviceAlias = "HD WiFi Camera";
            else if (SystemUtility.isAW1Device(deviceID))
                deviceAlias = "AW1 WiFi Alarm System";
        }


        String CONTENT_TITLE="";
        if (itemEvent != null) {
            if (SystemUtility.isNumeric(itemEvent)) {
                int iItemEvent = Integer.valueOf(itemEvent);
                String event = "";

                // Codes inside itemevent_list use its entry. Codes 51, 52 and 53 use individual
                // strings, and any other code leaves the event empty.
                String[] deviceName = MainApplication.getInstance().getResources().getStringArray(R.array.itemevent_list);
                if(iItemEvent >= 0 && iItemEvent < deviceName.length)
                    event = deviceName[iItemEvent];
                else	{
                    if(iItemEvent == 51)
                        event = MainApplication.getInstance().getResources().getString(R.string.itemevent_fail);
                    else if(iItemEvent == 52)
                        event = MainApplication.getInstance().getResources().getString(R.string.itemevent_user_add);
                    else if(iItemEvent == 53)
                        event = MainApplication.getInstance().getResources().getString(R.string.itemevent_inter_sig_dete);

                }

                // Codes 10, 11 and 15 mark an alarm, as do A0 and A1 below. In showNotification,
                // only alarms can get a custom non-doorbell sound.
                switch (iItemEvent) {
                    case 10:
                    case 11:
                    case 15:
                        isAlarm = true;
                        break;
                    default:
                        break;
                }
                // Word order depends on the code. Codes 11 to 14 append the item name, while 10
                // and 15 to 19 put it first. For example, code 12 with event "E" and name "N"
                // gives "E N".
                if(iItemEvent>10 && iItemEvent<15)
                    event += " " + itemName;
                else if ((iItemEvent > 14 && iItemEvent < 20) || iItemEvent == 10)
                    event = itemName + " " + event;

                CONTENT_TITLE = deviceAlias + ": " + event;

            } else {
                if (itemEvent.equals("A0") || itemEvent.equals("A1")) {
                    String common_event = MainApplication.getInstance().getResources().getString(R.string.ip116_activity_detected);
                    CONTENT_TITLE = common_event + " " + deviceAlias;
                    isAlarm = true;
                }
            }
        }
        // Numeric order decides the range branches below. Non-numeric codes match none of them and
        // keep the earlier title.
        if (SystemUtility.isWDB70Device(deviceID)) {
            String[] strings = MainApplication.getInstance().getResources().getStringArray(R.array.itemevent_list);
            // An empty event becomes "0", so it falls into the code-10-or-below branch. The
            // changed value is also what gets passed on to showNotification.
            if (TextUtils.isEmpty(itemEvent)) {
                itemEvent = "0";
            }
            boolean numericEvent = SystemUtility.isNumeric(itemEvent);
            int eventCode = numericEvent ? Integer.parseInt(itemEvent) : 0;
            // A0 and 36 are checked before the numeric ranges, and 35 is checked next. Numeric
            // codes from 35 up, other than 35 and 36, match no branch and keep the earlier title.
            if ("A0".equals(itemEvent) || "36".equals(itemEvent)) {
                CONTENT_TITLE = getString(R.string.db20_itemevent_front_doorbell) + " " + deviceAlias;
            } else if ("35".equals(itemEvent)) {
                CONTENT_TITLE = getString(R.string.db20_itemevent_press_doorbell) + " " + deviceAlias;
                // The flag is cleared 15 s after the latest press. Each press starts its own
                // thread, and only the thread of the most recent press clears it.
                final int ring = ++sDb20RingCount;
                alarmAnalyzeMsg.db20Ringing = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sleeps 15000 ms. By then a later press has usually raised
                        // sDb20RingCount, so this older thread leaves the flag set.
                        SystemClock.sleep(15000);
                        if (sDb20RingCount == ring) {
                            alarmAnalyzeMsg.db20Ringing = false;
                        }
                        LOG.e(".......db20Ringing...............");
                    }
                }).start();
            } else if (numericEvent && eventCode <= 10) {
                // Codes 10 and below put the alias first, codes 11 to 14 put it last, and codes 15
                // to 19 and 22 to 34 put it first again.
                CONTENT_TITLE = deviceAlias + " " + itemEventName(strings, itemEvent);
            } else if (numericEvent && eventCode > 10 && eventCode < 15) {
                CONTENT_TITLE = itemEventName(strings, itemEvent) + " " + deviceAlias;
            } else if (numericEvent && eventCode >= 15 && eventCode < 20) {
                CONTENT_TITLE = deviceAlias + " " + itemEventName(strings, itemEvent);
            } else if ("20".equals(itemEvent)) {
                CONTENT_TITLE = deviceAlias + " " + getString(R.string.db20_itemevent_power_disconnect);
            } else if ("21".equals(itemEvent)) {
                CONTENT_TITLE = deviceAlias + " " + getString(R.string.db20_itemevent_power_connect);
            } else if (numericEvent && eventCode > 21 && eventCode < 35) {
                CONTENT_TITLE = deviceAlias + " " + itemEventName(strings, itemEvent);
            }
        }
        showNotification(this, contentTxt, CONTENT_TITLE, deviceID, isAlarm, smsTone2, itemEvent, timestamp);
    }

    /**
     * Returns the name at the numeric position in names, or "" when the code is non-numeric or out
     * of range.
     */
    private static String itemEventName(String[] names, String itemEvent) {
        try {
            int index = Integer.parseInt(itemEvent);
            if (index >= 0 && index < names.length) {
                return names[index];
            }
        } catch (NumberFormatException e) {
            LOG.e("unknown itemEvent: " + itemEvent);
        }
        return "";
    }

    /**
     * Builds an intent for LoginActivity that carries the device, event code and timestamp, then
     * picks the sound and posts under the shared notification id.
     */
    protected void showNotification(final Context context, final String contentTxt, final String CONTENT_TITLE, final String deviceID, final boolean isAlarm, final String smsTone, String itemEvent, long timeStamp) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        Intent intent = new Intent();
        // NEW_TASK is set because the activity may be started from outside any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(getPackageName(), "com.selnevik.activity.LoginActivity");
        intent.putExtra("notificationDeviceID", deviceID);
        intent.putExtra("itemEvent", itemEvent);
        intent.putExtra("timeStamp", timeStamp);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, id);
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.aw1_notification_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setContentTitle(CONTENT_TITLE);
        builder.setContentText(contentTxt);

        // Appending a raw resource id to this prefix gives an android.resource URI that setSound
        // can play.
        String packageName = "android.resource://" + this.getPackageName() + "/";
        LOG.e("-get--isAlarm----"+isAlarm);
        LOG.e("-get--soundStatus----"+smsTone);
        Notification noti = null;
        if (SystemUtility.isWDB70Device(deviceID)) {
            // A doorbell press (35) plays sound_db20 at the tone index, with an empty tone
            // counting as 0. Other events, or an index of 6 or more, get the default sound.
            int k = Integer.valueOf(TextUtils.isEmpty(smsTone) ? "0" : smsTone);
            if ("35".equals(itemEvent) && k < sound_db20.length) {
                builder.setSound(Uri.parse(packageName + sound_db20[k]));
                noti = builder.build();
            } else {
                noti = builder.build();
                noti.defaults |= Notification.DEFAULT_SOUND;
            }
        } else {
            // Other devices get a custom sound only for alarms. Index k from 1 to 5 plays
            // sound_status[k - 1], so "3" plays R.raw.flow. Index "0" and values outside 1 to 5
            // fall back to the default sound.
            if (smsTone != null && !smsTone.isEmpty() && isAlarm) {
                Integer[] sound_status = {R.raw.classic, R.raw.bleep,
                        R.raw.flow, R.raw.warningalarm, R.raw.woof};
                int k = Integer.valueOf(smsTone);
                if (k>0 && k<6) {
                    builder.setSound(Uri.parse(packageName + sound_status[k - 1]));
                    noti = builder.build();
                } else {
                    noti = builder.build();
                    noti.defaults |= Notification.DEFAULT_SOUND;
                }
            } else {
                noti = builder.build();
                noti.defaults |= Notification.DEFAULT_SOUND;
            }
        }

        // Same id as the confirmation path, so this replaces whatever notification is currently
        // shown.
        manager.notify(R.string.app_name, noti);
    }

}
