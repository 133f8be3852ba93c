package app.task;

import android.os.AsyncTask;

import app.db.WorldClocksDatabaseHelper;

import com.mitevan.worldclocksfree.MainActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Runs the start-up actions: the pre action first, then the database helper is
 * created and the background action runs off the UI thread, and the post
 * action runs once the task has finished or been cancelled.
 */
public class StartupTask extends AsyncTask {
    /**
     * Held weakly so that start-up does not keep a destroyed activity alive.
     */
    public final WeakReference<MainActivity> activityRef;
    public final Callable<?> backgroundAction;
    public final Callable<?> postAction;
    public final Callable<?> preAction;

    public StartupTask(
            MainActivity activity,
            Callable<?> preAction,
            Callable<?> backgroundAction,
            Callable<?> postAction) {
        this.activityRef = new WeakReference<>(activity);
        this.preAction = preAction;
        this.backgroundAction = backgroundAction;
        this.postAction = postAction;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; a failing pre action does not stop the rest
        // of start-up.
        try {
            preAction.call();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            // The shared helper is assigned before the background action runs, so that action can
            // rely on it being set.
            MainActivity.dbHelper = new WorldClocksDatabaseHelper(activityRef.get());
            backgroundAction.call();
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            postAction.call();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCancelled(Object result) {
        super.onCancelled(result);
        try {
            postAction.call();
        } catch (Exception ignored) {
        }
    }
}
