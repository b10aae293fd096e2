/*
 * Handles incoming Firebase Cloud Messaging messages and turns the "message" data value into a
 * system notification. onMessageReceived logs the payload and reads the "message" and
 * "AnotherActivity" data values. It then loads the launcher icon into the bitmap field and calls
 * sendNotification, unless the stored REMOVE_ADS flag is set. sendNotification builds the
 * notification, using a channel on Android O and later. Tapping it opens ActivityStart with the
 * AnotherActivity value as an extra. getBitmapfromUrl is a separate helper that downloads and
 * decodes an image.
 */
package com.dornelio.wifisignalstrength.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dornelio.wifisignalstrength.ActivityStart;
import com.dornelio.wifisignalstrength.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessageService";
    /**
     * Holds the large icon decoded in onMessageReceived and is reassigned for every message.
     */
    Bitmap bitmap;
    /**
     * Set to the channel id once a channel is created on Android O or later, and stays null on
     * older versions.
     */
    String id;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Each value is null when the data payload has no such key, and both are passed on
        // unchanged.
        String stringMessage =  remoteMessage.getData().get("message");
        String AnotherActivity =  remoteMessage.getData().get("AnotherActivity");

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        try{
            // FastSave must be given a context before getInstance is used. Any exception here or
            // while building the notification is caught and logged, so it does not escape the
            // service.
            FastSave.init(getApplicationContext());
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                sendNotification(stringMessage, bitmap, AnotherActivity);
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e("Notification:" , "App Crash!");
        }


    }


    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, Bitmap image, String AnotherActivity) {
        NotificationCompat.Builder notificationBuilder = null;

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "id_product";

            NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Notifications regarding our products");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(notificationChannel);
            id = NOTIFICATION_CHANNEL_ID;
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }



        Intent intent = new Intent(this, ActivityStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", AnotherActivity);
        // FLAG_ONE_SHOT lets this intent fire only once. CLEAR_TOP closes activities above an
        // existing ActivityStart instead of stacking another. The notification id is also the
        // request code, so each notification has its own pending intent with its own extras.
        int notificationId = getRandomInteger(1000, 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int icon = getNotificationIcon();

        notificationBuilder.setLargeIcon(image);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(getApplication().getResources().getString(R.string.app_name));
        // The content text is the collapsed single line, and the BigTextStyle below shows the
        // whole body when the notification is expanded.
        notificationBuilder.setContentText(messageBody);

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The id, from 0 to 999, also chooses the notification slot, so a later message that draws
        // the same id replaces the one already shown.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());

    }

    public int getRandomInteger(int maximum, int minimum) {
        // Returns an int from minimum up to but not including maximum, with maximum as the first
        // argument. For example, with 1000 and 0, Math.random() of 0.4567 gives 456.7, which the
        // cast truncates to 456.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // From Lollipop on, small icons are drawn as white silhouettes in the status bar, so a
        // dedicated notification drawable is used there; older versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.eu_consent_ic_stat_notify : R.mipmap.ic_launcher;
    }

    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            // This is blocking network I/O, so it must run off the main thread. Any exception,
            // including a malformed URL or a failed connection, makes the method return null.
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // The stream is closed before the connection is released.
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
