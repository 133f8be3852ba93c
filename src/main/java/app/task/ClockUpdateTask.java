package app.task;

import android.os.AsyncTask;

import com.mitevan.worldclocksfree.MainActivity;

import java.lang.ref.WeakReference;

/**
 * Posts an entry update to the main activity and refreshes its lists once
 * the task has finished or been cancelled.
 */
public class ClockUpdateTask extends AsyncTask {
    /**
     * Held weakly so a running task does not keep a closed activity alive.
     */
    public final WeakReference<MainActivity> activityRef;

    public ClockUpdateTask(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // Brief pause, off the UI thread, before the update is posted.
            Thread.sleep(500);
        } catch (Exception ignored) {
        }
        // Expects an Integer order followed by a zone id and a city; a wrong type or a short array
        // is swallowed by the catch below.
        int order = (Integer) params[0];
        String zoneId = params[1].toString();
        String city = params[2].toString();
        try {
            // A cleared reference gives null, and the resulting exception is ignored.
            MainActivity activity = activityRef.get();
            activity.runOnUiThread(
                    new UpdateRunnable(this, order, zoneId, city));
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // The lists are refreshed on both completion and cancellation, so they stay current either
        // way.
        super.onPostExecute(result);
        try {
            MainActivity activity = activityRef.get();
            activity.refreshAllViews();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCancelled(Object result) {
        super.onCancelled(result);
        try {
            MainActivity activity = activityRef.get();
            activity.refreshAllViews();
        } catch (Exception ignored) {
        }
    }
}
