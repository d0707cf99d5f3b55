// Stand-in for the support library's WakefulBroadcastReceiver (not served here), on PowerManager.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import java.util.HashMap;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_ID = "wakelock_id";
    private static final HashMap<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<>();
    private static int lastId;

    /**
     * Always locks and returns nothing; the library returns the service name and locks only if one
     * started.
     */
    public static synchronized void startWakefulService(Context context, Intent intent) {
        PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful");
        lock.acquire(60000);
        wakeLocks.put(++lastId, lock);
        context.startService(intent.putExtra(EXTRA_ID, lastId));
    }

    public static synchronized void completeWakefulIntent(Intent intent) {
        PowerManager.WakeLock lock = wakeLocks.remove(intent.getIntExtra(EXTRA_ID, 0));
        if (lock != null) lock.release();
    }
}
