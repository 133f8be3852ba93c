/*
 * Redraws the activity's clock lists once per second from a background loop while the activity
 * stays active, posting each refresh to the UI thread.
 */
package app.task;

import android.os.AsyncTask;

import com.mitevan.worldclocksfree.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Re-draws the clock list once each second while the activity is alive and in
 * real-time mode.
 */
public class ClockTicker extends AsyncTask {
    public final WeakReference<MainActivity> activityRef;

    public ClockTicker(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // Once the weak reference clears, get() returns null and the exception ends the loop
            // through the outer catch.
            while (activityRef.get().isActive) {
                if (activityRef.get().isRealTime) {
                    activityRef.get().runOnUiThread(
                            new RefreshRunnable(this));
                }
                try {
                    // Sleeps to just past the next whole second: at 12,345 ms the remainder is
                    // 345, so it sleeps 656 ms and wakes at 13,001.
                    Thread.sleep(
                            (1001 - System.currentTimeMillis() % 1000));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
