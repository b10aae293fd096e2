/*
 * Stand-in for Firebase's FirebaseMessagingService (Firebase messaging is not served here and its
 * push service is a host we lack): a plain Service that hands each delivered intent to
 * onMessageReceived, its extras becoming the RemoteMessage, as the push service would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Here any started intent with extras counts as a message; the SDK handles only intents
        // from its push service.
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
