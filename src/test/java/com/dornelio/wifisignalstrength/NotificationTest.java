/*
 * Checks the push-message path. A messaging intent is delivered straight to the app's messaging
 * service, and the notifications it posts are read back from the NotificationManager shadow. Each
 * notification's content intent is inspected to see which screen it opens and which target screen
 * it passes on.
 */
package com.dornelio.wifisignalstrength;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.wifisignalstrength.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The intent carries the message text and the name of the screen to open next. The service is
     * created and handed the intent through startCommand, so delivery finishes before this method
     * returns.
     */
    private static void deliver(String message, String anotherActivity) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("message", message).putExtra("AnotherActivity", anotherActivity);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    @Test
    public void messagePostsANotificationThatOpensTheStart() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.dornelio.wifisignalstrength");
        // First confirms that the manifest routes this action, within this package, to the service
        // under test.
        assertEquals(MyFirebaseMessagingService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(event, 0).get(0).serviceInfo.name);
        deliver("Faster Wi-Fi tips", "ActivityWifiSignal");
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("id_product", notification.getChannelId());
        assertEquals("WiFi Signal Strength", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Faster Wi-Fi tips", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping opens the start screen, which receives the requested screen as an extra instead
        // of that screen being opened directly.
        assertEquals(ActivityStart.class.getName(), opens.getComponent().getClassName());
        assertEquals("ActivityWifiSignal", opens.getStringExtra("AnotherActivity"));

        // With REMOVE_ADS saved as true, the next message must post nothing, so the count stays at
        // 1.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        deliver("Another message", "ActivityStart");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void eachNotificationStillOpensWithItsOwnExtraAfterAnotherIsTapped() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        deliver("First", "ActivityWifiSignal");
        deliver("Second", "SettingsActivity");
        // Sends every content intent in turn. Each must still carry the extra from its own
        // message, so the second notification must not overwrite the first one's extras.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            notification.contentIntent.send();
            assertEquals(notification.extras.getString(Notification.EXTRA_TEXT).equals("First") ? "ActivityWifiSignal"
                    : "SettingsActivity", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
        }
    }
}
