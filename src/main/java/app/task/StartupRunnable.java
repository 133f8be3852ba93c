/*
 * Runnable that loads the "__startup__" setting on the activity carried by the startup callback,
 * ignoring any exception the load throws.
 */
package app.task;

import com.mitevan.worldclocksfree.MainActivity;

/** Asks the main activity to load the "__startup__" setting. */
public class StartupRunnable implements Runnable {
    public final MainActivity.StartupCallback boot;

    public StartupRunnable(MainActivity.StartupCallback boot) {
        this.boot = boot;
    }

    @Override
    public void run() {
        try {
            MainActivity.loadSettingOn(boot.activity, "__startup__");
        } catch (Exception ignored) {
        }
    }
}
