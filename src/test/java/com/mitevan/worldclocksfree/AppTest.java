package com.mitevan.worldclocksfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.clock.ClockAdapter;
import app.task.ClockTicker;

import com.mitevan.worldclocksfree.loadsetting.LoadSettingActivity;
import com.mitevan.worldclocksfree.savesetting.SaveSettingActivity;
import com.mitevan.worldclocksfree.tz.SelectCityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app from MainActivity as a user would: the launcher start, menu items, the row's
 * buttons, child screens and their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    /** Each test starts as a new process would. */
    @Before
    public void freshProcess() {
        MainActivity.dbHelper = null;
        MainActivity.cleanAlarmsOnLoad = true;
        SelectCityActivity.dbHelper = null;
    }

    /**
     * Closes every screen that the test opened, which also ends the clock ticker that would
     * otherwise hold the AsyncTask queue.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            Activity screen = controller.get();
            if (screen instanceof MainActivity) {
                ((MainActivity) screen).isActive = false;
            }
            if (!screen.isDestroyed()) {
                controller.destroy();
            }
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        return controller.setup();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mitevan.worldclocksfree");
    }

    /** A later start: the EULA was accepted before. */
    protected MainActivity startMain() {
        context().getSharedPreferences("com.mitevan.worldclocks.eula", Context.MODE_PRIVATE)
                .edit().putBoolean("EULA_ACCEPTED", true).commit();
        return launchMain();
    }

    /** Closes the main screen and starts the app again, in a new process. */
    protected MainActivity relaunch() {
        mainController.pause().stop().destroy();
        freshProcess();
        return launchMain();
    }

    protected MainActivity launchMain() {
        mainController = build(MainActivity.class, launcherIntent());
        main = mainController.get();
        waitFor(() -> !main.hasNoViews() && main.progressBar.getVisibility() == View.GONE);
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, while background tasks work. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** Waits for the next tick of the clocks. */
    protected static void waitTick() {
        long end = System.currentTimeMillis() + 1100;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected ListView pane(int which) {
        return which == 1 ? main.primaryListView : main.secondaryListView;
    }

    /** The alarm key of the clock at that position of the pane. */
    protected String clockKey(int which, int position) {
        return ((ClockAdapter) pane(which).getAdapter()).getItem(position).uniqueKey;
    }

    protected View row(int which, int position) {
        ListView list = pane(which);
        waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        return list.getChildAt(position);
    }

    protected String rowText(int which, int position, int viewId) {
        return ((TextView) row(which, position).findViewById(viewId)).getText().toString();
    }

    protected void clickRow(int which, int position, int viewId) {
        row(which, position).findViewById(viewId).performClick();
        idle();
    }

    protected void menu(int itemId) {
        shadowOf(main).clickMenuItem(itemId);
        idle();
    }

    /**
     * Opens the screen that the parent started for a result (or, with request code -1, without);
     * the main screen stops meanwhile, as it does on a device.
     */
    protected <T extends Activity> ActivityController<T> open(Activity parent, int requestCode,
                                                             Class<T> screen) {
        Intent intent;
        if (requestCode < 0) {
            intent = shadowOf(parent).getNextStartedActivity();
        } else {
            ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
            assertEquals(requestCode, started.requestCode);
            intent = started.intent;
        }
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (parent == main) {
            // Like a user, who takes a while on the other screen, the ticker is let stop.
            ClockTicker ticker = main.timeTickTask;
            mainController.pause().stop();
            waitFor(() -> ticker.getStatus() == AsyncTask.Status.FINISHED);
        }
        ActivityController<T> controller = build(screen, intent);
        idle();
        return controller;
    }

    /** The finished screen's result goes back to the parent. */
    protected void back(Activity screen, Activity parent) {
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = shadowOf(screen);
        if (parent == main) {
            mainController.restart();
        }
        shadowOf(parent).receiveResult(screen.getIntent(), shadow.getResultCode(),
                shadow.getResultIntent());
        if (parent == main) {
            mainController.resume();
        }
        idle();
    }

    protected SaveSettingActivity openSave() {
        menu(R.id.action_saveSetting);
        SaveSettingActivity save = open(main, 5, SaveSettingActivity.class).get();
        waitFor(() -> save.progressBar.getVisibility() == View.GONE);
        return save;
    }

    protected static void enter(SaveSettingActivity save, String name) {
        ((EditText) save.findViewById(R.id.new_setting_text)).setText(name);
        save.findViewById(R.id.save_setting_button).performClick();
        idle();
    }

    /** Saves the clocks under a new name. */
    protected void saveAs(String name) {
        SaveSettingActivity save = openSave();
        enter(save, name);
        back(save, main);
    }

    /** Opens the list of saved settings to load or delete, once it has loaded. */
    protected <T extends LoadSettingActivity> T openList(int menuId, int requestCode, Class<T> screen) {
        menu(menuId);
        T list = open(main, requestCode, screen).get();
        waitFor(() -> list.progressBar.getVisibility() == View.GONE);
        return list;
    }

    protected static void pick(LoadSettingActivity screen, int position) {
        ((ListView) screen.findViewById(android.R.id.list)).performItemClick(null, position, 0);
        idle();
    }

    protected static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    protected static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickDialog(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    protected static String text(int resId, Object... args) {
        return context().getString(resId, args);
    }
}
