/*
 * Robolectric tests of the push path from end to end. Each push goes through PushExample.push,
 * which broadcasts, runs the receiver and then the service, and returns the notification manager's
 * shadow. The tests then check the notifications posted there, and one test first edits the
 * service's manifest meta-data.
 */
package com.brareto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps PushExample.push and also checks that the latest wake lock is no longer held once the
     * push has been handled, so every test covers its release.
     */
    private static ShadowNotificationManager push(String message, String messageType) {
        ShadowNotificationManager shown = PushExample.push("Title", message, messageType);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return shown;
    }

    @Test
    public void dataPushIsShownAndTheNextReplacesIt() {
        // A null message type counts as an ordinary message in the stub client; both pushes are
        // posted under id 1, so only the second remains.
        push("first", null);
        ShadowNotificationManager shown = push("second", null);
        assertEquals(1, shown.size());
        Notification n = shown.getNotification(1);
        assertEquals("Title", n.extras.get(Notification.EXTRA_TITLE));
        assertEquals("second", n.extras.get(Notification.EXTRA_TEXT));
        assertEquals("second", n.tickerText);
        assertEquals("game_icon", app.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
        assertNotNull(n.getLargeIcon());
        assertEquals(0xFFEAA935, n.color);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void tapOpensTheGameActivity() throws Exception {
        // Makes starting an activity that the manifest does not declare fail, so the tap must name
        // a real activity.
        shadowOf(app).checkActivities(true);
        push("m", null).getNotification(1).contentIntent.send();
        assertEquals("jp.co.pelsarix.fzgex.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticesWithoutMessageShowNothing() {
        // Neither notice type carries a message to show; the single count after both covers the
        // two pushes.
        push("m", "send_error");
        assertEquals(0, push("m", "deleted_messages").size());
    }

    @Test
    public void missingMetaDataDropsTheMessage() throws Exception {
        // Flag 128 is GET_META_DATA, so the returned info includes the service's meta-data bundle.
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, GcmIntentService.class), 128);
        info.metaData.remove("com.GamePackageName");
        // Registers the changed info again, so the service reads the bundle without the game
        // package name.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        assertEquals(0, push("m", null).size());
    }
}
