/*
 * Stand-in for Firebase Cloud Messaging's service (firebase-messaging is not served at a version that
 * fits the served firebase-iid). No push server reaches this machine: a data message is handed in as
 * an Intent "com.google.firebase.MESSAGING_EVENT" whose extras are the message's data, and the service
 * passes it to onMessageReceived, as the real one does for a data message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
