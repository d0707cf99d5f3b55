/*
 * Drives one push the way Android would: it broadcasts a cloud-messaging receive intent, lets the
 * receiver start the service, runs the service on that intent and hands back the notification
 * manager's shadow. The run test takes the title, message and message type from system properties,
 * prints the notification, then prints what tapping it opens.
 */
package com.brareto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The start: plays Android's part for one push, as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    /** Sends a push, runs the service on the intent the receiver started; returns what is shown. */
    static ShadowNotificationManager push(String title, String message, String messageType) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", title).putExtra("message", message).putExtra("message_type", messageType));
        // Runs the queued broadcast on the main looper; only here does the receiver get it and
        // start the service with a wake lock id added.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Calls onHandleIntent on this thread instead of starting the service, so the notification
        // is posted before push returns.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void run() throws Exception {
        // An unset property gives null, so leaving message_type out sends an ordinary message.
        Notification n = push(System.getProperty("title"), System.getProperty("message"),
                System.getProperty("message_type")).getNotification(1);
        if (n == null) {
            System.out.println("Nothing was shown.");
            return;
        }
        System.out.printf("Shown: title=%s text=%s ticker=%s small=%s large=%s colour=#%06X%n",
                n.extras.get(Notification.EXTRA_TITLE), n.extras.get(Notification.EXTRA_TEXT), n.tickerText,
                n.getSmallIcon(), n.getLargeIcon(), n.color & 0xFFFFFF);
        n.contentIntent.send();
        System.out.println("Tap opens: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
