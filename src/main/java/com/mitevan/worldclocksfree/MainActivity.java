/*
 * Runs the main clock screen. It keeps clock items in one list in portrait or two side-by-side
 * lists in landscape, and stores them as named rows in the SQLite "settings" table. It tracks each
 * clock's alarm through the "Alarm.Pending" and "Alarm.Passed" preference files plus AlarmManager.
 * Child activities are started with request codes 1 to 8, and onActivityResult applies what they
 * return. Startup either restores clocks from the saved-instance bundle or runs StartupTask to
 * load the "__startup__" setting. onStop writes that setting back, renumbers the table and drops
 * the shared database helper. Most per-clock updates try the primary adapter first and fall back
 * to the secondary one only when the primary reports false.
 */
package com.mitevan.worldclocksfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.task.CancelClickListener;
import app.task.ClockTicker;
import app.task.ClockUpdateTask;
import app.task.StartupTask;
import app.alarm.AlarmRecord;
import app.alarm.AlarmScheduler;
import app.clock.ClockAdapter;
import app.clock.ClockItem;
import app.clock.OrderKey;
import app.clock.TimeZoneEntry;
import app.clock.ZoneSummary;
import app.db.WorldClocksDatabaseHelper;
import app.bratedor.BrateDor;

import com.mitevan.worldclocksfree.alarm.AlarmBroadcastReceiver;
import com.mitevan.worldclocksfree.alarm.SetAlarmActivity;
import com.mitevan.worldclocksfree.citydata.DeleteCityDataActivity;
import com.mitevan.worldclocksfree.citydata.DownloadCityDataActivity;
import com.mitevan.worldclocksfree.deletesetting.DeleteSettingActivity;
import com.mitevan.worldclocksfree.displaytime.SetDisplayActivity;
import com.mitevan.worldclocksfree.eula.Eula;
import com.mitevan.worldclocksfree.loadsetting.LoadSettingActivity;
import com.mitevan.worldclocksfree.savesetting.SaveSettingActivity;
import com.mitevan.worldclocksfree.tz.TzSrcChooserActivity;
import com.mitevan.worldclocksfree.unreal.SetBrateDorActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Activity that owns both clock adapters and also acts as the drag listener for the whole layout.
 * Clocks are identified by their order number, and alarm records by each clock's key string.
 */
public class MainActivity extends AppCompatActivity implements View.OnDragListener
{
    /**
     * Used only to build the limit message in displayAlarmLimitAlert; the count that isAtViewLimit
     * actually checks is its own literal 2.
     */
    private static final int ALARM_LIMIT = 50;

    /**
     * Left or only list, present in every orientation; its adapter is created in onCreate and
     * never set back to null.
     */
    public ListView primaryListView;
    public ClockAdapter primaryAdapter;

    /**
     * Right list and its adapter exist only in landscape; in portrait both are null, which is why
     * every secondary access goes through hasSecondaryPane.
     */
    public ListView secondaryListView;
    public ClockAdapter secondaryAdapter;

    /**
     * Set once in onCreate from the orientation; a rotation recreates the activity and so
     * recomputes it.
     */
    public boolean isDualPane;

    /**
     * Static, so one helper is shared by every instance until onStop closes it and sets it to
     * null. getDbHelper then builds a new one, and onCreate treats a null helper as a reason to
     * run StartupTask even when state was saved.
     */
    public static SQLiteOpenHelper dbHelper = null;
    /**
     * Indeterminate spinner shown and hidden by the first and third callables given to
     * StartupTask.
     */
    public ProgressBar progressBar = null;

    /**
     * Order number of the clock whose time-zone chooser is open. It is set in startTzChooser, read
     * when request 1 returns, and kept in the instance bundle so the answer still reaches the
     * right clock after recreation.
     */
    public int pendingTzUsrId = -1;
    /**
     * True only between onResume and the next onPause or onStop.
     */
    public boolean isActive = false;
    /**
     * Dropped in onPause and onStop, so onResume always starts a new ClockTicker.
     */
    public ClockTicker timeTickTask = null;

    /**
     * Static, so cleanupStaleAlarmPrefs runs on the first loadSetting of the process only; that
     * method sets it to false itself.
     */
    public static boolean cleanAlarmsOnLoad = true;

    // Most Recent BrateDor Selected
    public BrateDor brateDorValues = new BrateDor();

    // Is the displayed time real time
    public boolean isRealTime = true;

    // The current display format
    public String displayFormat = "EEE, d MMM yyyy HH:mm:ss";

    /**
     * Banner view filled with a request built at the end of onCreate.
     */
    public AdView adView;

    /**
     * The one-argument getDrawable and getColor calls below are deprecated, which is what the
     * suppression covers.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialise the mobile ads
        String appId = "ca-app-pub-0000000000000000~0000000000";
        // The ads SDK is initialised before the banner request made at the end of this method.
        MobileAds.initialize(this, appId);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_title);
        setSupportActionBar(toolbar);

        Resources r = getResources();
        // Replaces the toolbar's default background with the app drawable once the toolbar is
        // installed as the action bar.
        Drawable d = r.getDrawable(R.drawable.action_bar_background);
        getSupportActionBar().setBackgroundDrawable(d);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Tints the spinner with SRC_IN so only its drawn pixels take the progress colour.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorProgressBarFg), PorterDuff.Mode.SRC_IN);
        progressBar.setBackgroundResource(R.color.colorTransparent);
        // Stays hidden until StartupTask makes it visible.
        progressBar.setVisibility(View.GONE);

        // Get the primary ListView
        isDualPane = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // isDualPane, derived just above from the orientation, decides whether list_view2 exists
        // in the layout.
        primaryListView = (ListView) findViewById(R.id.list_view);

        // Create and set the adapter
        primaryAdapter = new ClockAdapter(this);
        primaryListView.setAdapter(primaryAdapter);

        // In portrait both secondary fields are null, so hasSecondaryPane stays false for the life
        // of this instance.
        if (isDualPane) {
            // Get the secondary ListView
            secondaryListView = (ListView) findViewById(R.id.list_view2);

            // Create and set the adapter
            secondaryAdapter = new ClockAdapter(this);
            secondaryListView.setAdapter(secondaryAdapter);
        } else {
            secondaryListView = null;
            secondaryAdapter = null;
        }

        // Register for drag and drop to rearrange the list
        RelativeLayout appView = (RelativeLayout) findViewById(R.id.app_view);
        // Registered on the root layout so that a drop anywhere over either list reaches onDrag.
        appView.setOnDragListener(this);

        // Saved state?
        if (savedInstanceState != null) {
            // Restore the time views.
            Parcelable[] nodes = savedInstanceState.getParcelableArray("TimeViewDescriptors");
            // The array comes from getTimeViews in onSaveInstanceState; each element is cast back
            // to ClockItem in its saved order.
            ClockItem[] descriptors = new ClockItem[nodes.length];
            int ii = 0;
            for (Parcelable node : nodes) {
                descriptors[ii++] = (ClockItem) node;
            }

            // Sorting the items again spreads them over the panes of the new orientation. For
            // example, a clock marked for the right pane goes left in portrait but keeps its
            // marker.
            populateTimeViews(descriptors, true);

            // Restore other fields
            pendingTzUsrId = savedInstanceState.getInt("selectTZTimeDescriptorUsrId");

            // Only the real-time flag is restored here; the custom zone values travel inside each
            // ClockItem.
            isRealTime = savedInstanceState.getBoolean("IsRealTime");
        }

        // Restart?
        if ((savedInstanceState == null) || (dbHelper == null)) {
            // Runs on a fresh start and also after onStop has cleared the static helper. Its three
            // callables show the spinner, load the startup setting, and hide the spinner.
            new StartupTask(this,
                    // Show the progress bar
                    new Callable<Object>() {
                        public Object call() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            return null;
                        }
                    },
                    // Load the startup setting when nothing is shown yet
                    new Callable<Object>() {
                        public Object call() {
                            // The hasNoViews check keeps clocks just restored from the bundle from
                            // being replaced by the stored "__startup__" rows. The adapter work is
                            // handed to runOnUiThread, which runs it at once on the UI thread or
                            // posts it there otherwise.
                            if (hasNoViews()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadSetting("__startup__");
                                        // If "__startup__" yields no rows, one real-time clock is
                                        // added to the left pane.
                                        addDefaultViewIfEmpty();
                                    }
                                });
                            }
                            return null;
                        }
                    },
                    // Hide the progress bar
                    new Callable<Object>() {
                        public Object call() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            return null;
                        }
                    }
            ).execute();

        }

        // First Time display the EULA
        final SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.eula", Context.MODE_PRIVATE);
        // The acceptance flag lives in its own preference file and defaults to false until the
        // flag is stored.
        boolean isEulaAccepted = prefs.getBoolean("EULA_ACCEPTED", false);
        if (!isEulaAccepted) {
            if (savedInstanceState == null) {
                // A fresh start opens the EULA, whose answer arrives as request 8. A recreated
                // activity whose EULA was never accepted is finished instead of prompting again.
                showEula();
            }
            else {
                finish();
            }
        }

        // Set up and display the banner ad
        this.adView = (AdView) findViewById(R.id.adView);

        Bundle ad_props= new Bundle();
        // Network extras that cap the ad content rating at PG for the banner request.
        ad_props.putString("max_ad_content_rating","PG");

        AdRequest.Builder adb= new AdRequest.Builder();
        adb.addNetworkExtrasBundle(AdMobAdapter.class, ad_props);
        AdRequest ar= adb.build();
        adView.loadAd(ar);
    }

    /**
     * True when the primary adapter is missing, or both panes are empty; a missing secondary
     * adapter counts as empty. For example, counts of 0 and 0 give true, and 0 and 1 give false.
     */
    public final boolean hasNoViews() {
        return ((primaryAdapter == null) ||
                ((primaryAdapter.getCount() == 0) &&
                        ((secondaryAdapter == null) || (secondaryAdapter.getCount() == 0))));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Clears the active flag and drops the ticker reference; onResume creates a new ticker.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        timeTickTask = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Alarm markers are refreshed from the preference files before ticking resumes, so changes
        // made to those files while paused show up.
        syncAlarmLists();

        // Restart the tick task
        if (timeTickTask == null) {
            // A ticker reference kept from before is reused and executed again; otherwise a new
            // one is made.
            timeTickTask = new ClockTicker(this);
        }
        isActive = true;
        timeTickTask.execute();
    }

    /**
     * Persists the current clocks, compacts the settings ids, and closes the database and the
     * shared helper so the next start reopens them.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
        timeTickTask = null;

        // Persist the current clocks as the __startup__ setting
        saveSetting("__startup__");

        // saveSetting closes the database, so a writable handle is fetched again here.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // Renumber the saved settings starting at 1
        try {
            // Renumbers every row to 1..n in ascending id order. For example, ids 3, 7 and 12
            // become 1, 2 and 3. Ascending order avoids key clashes because, for positive ids, the
            // k-th smallest id is at least k, and every row still unprocessed has a larger id.
            db.beginTransaction();

            Cursor c = db.query("settings", new String[]{"_id"},
                    null, null, null, null, "_id ASC", null);
            int ii = 0;
            while (c.moveToNext()) {
                int id = c.getInt(0);
                ii++;
                db.execSQL("UPDATE settings SET _id=" + Integer.toString(ii) +
                        " WHERE _id=" + Integer.toString(id));
            }
            // The cursor is closed before the sequence update and the commit.
            c.close();

            // Update the sqlite_sequence
            db.execSQL("UPDATE sqlite_sequence SET seq=" + ii + " WHERE name='settings'");

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Any failure skips setTransactionSuccessful, so endTransaction rolls the renumbering
            // back.
            showDbError(null);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ex) {
                showDbError(null);
            }
        }

        try {
            // Closes the database first and then the helper; setting the field to null makes
            // getDbHelper build a new helper, and makes onCreate run StartupTask.
            db.close();
        } catch (Exception ex) {
            showDbError(null);
        }

        // Drop the helper so it gets recreated
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = null;
    }

    /**
     * Writes the three values that onCreate reads back under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the time views and other fields.
        outState.putParcelableArray("TimeViewDescriptors", getTimeViews());
        outState.putInt("selectTZTimeDescriptorUsrId", pendingTzUsrId);
        outState.putBoolean("IsRealTime", isRealTime);
    }

    /**
     * Dispatches on the request code that the matching start method or menu item used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 8 comes from showEula. Any result other than OK with the accept extra set to
        // true finishes the activity, including a back press with no data.
        if (requestCode == 8) {
            // Did they accept the EULA?
            if (!((resultCode == RESULT_OK) &&
                    (data != null) &&
                    data.getBooleanExtra("EXTRA_EULA_ACCEPT", false))) {
                // No
                finish();
            }
        }
        else if (requestCode == 1) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                // Get the selected TZ
                String tzId = data.getStringExtra("EXTRA_SELECTED_TIMEZONE");
                String city = data.getStringExtra("EXTRA_SELECTED_TIMEZONE_CITY");

                // Get the currently set TZ
                int tvUsrId = pendingTzUsrId;
                // Looks up the clock's key by its order number. Null means no pane holds that
                // order any more, and then no alarm cleanup is needed.
                String tvTzName = getTimeViewTzId(tvUsrId);
                if (tvTzName != null) {
                    // Delete any pending or complete alarm for this time view
                    cancelPendingAlarm(tvUsrId, tvTzName);
                    clearPassedAlarm(tvUsrId, tvTzName);
                }
                // Update this TZ
                new ClockUpdateTask(this).execute(pendingTzUsrId, tzId, city);
            }
        }
        else if (requestCode == 2) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                // Are we wanting a reset back to real time?
                if (data.getBooleanExtra("EXTRA_UNREAL_RESET_REAL", true)) {
                    primaryAdapter.clearCustomZones();
                    if (hasSecondaryPane()) {
                        secondaryAdapter.clearCustomZones();
                    }
                    isRealTime = true;
                }
                else {
                    // Get the selected fields
                    int tvusrId = data.getIntExtra("EXTRA_UNREAL_TD_USR_ID", -1);
                    String viewTzId = data.getStringExtra("EXTRA_UNREAL_TD_TZ_ID");
                    // Kept in the field so the next startSetBrateDor opens with these values.
                    brateDorValues = data.getParcelableExtra("EXTRA_UNREAL_TIME_VALUES");

                    isRealTime = false;

                    // Just assume the timezone is to be changed for all views.
                    primaryAdapter.setCustomZone(viewTzId, brateDorValues);
                    if (hasSecondaryPane()) {
                        secondaryAdapter.setCustomZone(viewTzId, brateDorValues);
                    }
                }
            }
        }
        else if (requestCode == 3) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                displayFormat = data.getStringExtra("EXTRA_SELECTED_DISPLAY");
                primaryAdapter.setTimeFormat(displayFormat);
                if (hasSecondaryPane()) {
                    secondaryAdapter.setTimeFormat(displayFormat);
                }
                refreshAllViews();
            }
        }
        else if (requestCode == 4) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                // After this call the adapters hold the loaded clocks, with each stored alarm
                // descriptor in the clock's label.
                loadSetting(data.getStringExtra("EXTRA_SELECTED_SETTING"));

                // Clear down the alarms
                Boolean noDeletePersistedAlarms = true;

                // Copy the TVs so we can use it during the update
                ArrayList<OrderKey> allTVs = primaryAdapter.getClockRefs();
                if (hasSecondaryPane()) {
                    allTVs.addAll(secondaryAdapter.getClockRefs());
                }

                // Handle any alarm that has already been set
                for (OrderKey td : allTVs) {
                    // The flag makes cancelPendingAlarm keep each label, so the descriptors remain
                    // available to the next loop. The system alarm and both preference records are
                    // still removed.
                    cancelAlarmAndClear(td.order, td.key, noDeletePersistedAlarms);
                }

                // Copy the descriptors so we can use it during the update
                ArrayList<TimeZoneEntry> tvDescriptors = primaryAdapter.getZoneEntries();
                if (hasSecondaryPane()) {
                    tvDescriptors.addAll(secondaryAdapter.getZoneEntries());
                }

                AlarmScheduler alarm = new AlarmScheduler();
                for (TimeZoneEntry td : tvDescriptors) {
                    // Only reinstate the alarms that are still reusable
                    if (!td.label.isEmpty()) {
                        String tvUniqueId = td.key;

                        // Reinstate the saved alarm
                        String descriptor = td.label;
                        SharedPreferences prefs =
                                getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(tvUniqueId, descriptor);
                        // commit writes each pending record synchronously, so all of them exist
                        // before rescheduleIfPassed runs below.
                        editor.commit();
                    }
                }

                // Reset any passed alarms
                for (TimeZoneEntry td : tvDescriptors) {
                    // Only reinstate the alarms that are still reusable
                    if (!td.label.isEmpty()) {
                        String tvUniqueId = td.key;
                        String tzName = td.zoneId;
                        // Called with each clock's key and zone after its pending record has been
                        // written again.
                        alarm.rescheduleIfPassed(this, tvUniqueId, tzName);
                    }
                }

                // Refresh the View display because the loadSetting takes effect immediately
                refreshAllViews();
            }
        }
        else if (requestCode == 5) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                // Save the current clocks
                String settingName = data.getStringExtra("EXTRA_SELECTED_SETTING");
                if (settingName != null) {
                    saveSetting(settingName);
                }
            }
        }
        else if (requestCode == 6) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                String settingName = data.getStringExtra("EXTRA_SELECTED_SETTING");
                if (settingName != null) {
                    SQLiteDatabase db = getDbHelper().getWritableDatabase();

                    // __startup__ is a special setting and is never deleted
                    try {
                        if (!("__startup__".equals(settingName))) {
                            db.execSQL("DELETE FROM settings WHERE setting_name=?",
                                    new String[]{settingName});
                        }
                    } catch (Exception ex) {
                        showDbError(null);
                    } finally {
                        try {
                            db.close();
                        } catch (Exception ex) {
                            showDbError(null);
                        }
                    }
                    // Reloads the startup clocks after the delete. getDbHelper's helper reopens
                    // the database that was just closed.
                    loadSetting("__startup__");
                }
            }
        }
        else if (requestCode == 7) {
            // Was there a selection
            if ((resultCode == RESULT_OK) && (data != null)) {
                int tvUsrId = data.getIntExtra("EXTRA_ALARM_TD_USR_ID", -1);
                String alHour = data.getStringExtra("EXTRA_ALARM_HOUR");
                AlarmScheduler alarm = new AlarmScheduler();

                String tvTzName = getTimeViewTzId(tvUsrId);

                // An empty or missing hour means the alarm was removed; both records are cleared,
                // but only if a clock still holds that order.
                if ((alHour == null) || (alHour.isEmpty())) {
                    if (tvTzName != null) {
                        cancelPendingAlarm(tvUsrId, tvTzName);
                        clearPassedAlarm(tvUsrId, tvTzName);
                    }
                }
                else {
                    // Get all the alarm details
                    String alYear = data.getStringExtra("EXTRA_ALARM_YEAR");
                    String alMonth = data.getStringExtra("EXTRA_ALARM_MONTH");
                    String alDay = data.getStringExtra("EXTRA_ALARM_DAY");
                    String alMin = data.getStringExtra("EXTRA_ALARM_MINUTE");
                    String alSec = data.getStringExtra("EXTRA_ALARM_SECOND");
                    String alarmMessage = data.getStringExtra("EXTRA_ALARM_MSG");
                    String alTz = data.getStringExtra("EXTRA_ALARM_TZ_ID");

                    // build the AlarmRecord instance
                    AlarmRecord alarmRecord = new AlarmRecord();
                    alarmRecord.year = alYear;
                    alarmRecord.month = alMonth;
                    alarmRecord.day = alDay;
                    alarmRecord.hour = alHour;
                    alarmRecord.minute = alMin;
                    alarmRecord.second = alSec;
                    alarmRecord.extras = alarmMessage;

                    // The target time is worked out in the zone returned by the alarm screen; -1
                    // means no usable date and time was captured.
                    long alarmTime = alarmRecord.nextTriggerMillis(alTz);

                    // Pre-clear any passed alarm
                    clearPassedAlarm(tvUsrId, tvTzName);

                    if (-1L == alarmTime) {
                        // No alarm date time was captured, so delete any pending one.
                        cancelPendingAlarm(tvUsrId, tvTzName);
                    }
                    else {
                        // Store the alarm for re-instatement on Reboot
                        String descriptor = alarmRecord.toString();
                        SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The pending record is keyed by the clock's key, the same key
                        // syncAlarmLists matches against the clocks.
                        editor.putString(tvTzName, descriptor);
                        editor.commit();

                        // Schedule the alarm
                        alarm.scheduleAlarm(this, tvTzName, alTz, alarmTime, null);

                        // Show the alarm label on the view
                        String label = alarmRecord.toString();
                        if (!primaryAdapter.setLabelByOrder(tvUsrId, label)) {
                            if (hasSecondaryPane()) {
                                secondaryAdapter.setLabelByOrder(tvUsrId, label);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown by addTimeView when the two-clock limit is reached; the second resource string is
     * formatted with ALARM_LIMIT.
     */
    private void displayAlarmLimitAlert() {

        String message = this.getText(R.string.limit_hint).toString() + " " +
                String.format(this.getText(R.string.limit_unlimited_hint).toString(), ALARM_LIMIT);

        // Build the AlertDialog
        AlertDialog.Builder alertBox = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);

        alertBox.setMessage(message);
        alertBox.setCancelable(true);

        alertBox.setPositiveButton(R.string.ok_text, new CancelClickListener(this));

        AlertDialog dialog = alertBox.create();
        dialog.show();

        // getButton returns the button only after show has built the dialog, so the styling has to
        // come after show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

        // Set the "OK" button color
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));

    }


    /**
     * Counts clocks across both panes. For example, 1 left plus 1 right gives 2, which reaches the
     * limit.
     */
    public final boolean isAtViewLimit() {
        // The free version shows at most two clocks
        int viewCount = primaryAdapter.getCount();
        if (hasSecondaryPane()) {
            viewCount += secondaryAdapter.getCount();
        }
        return (viewCount >= 2);
    }

    /**
     * Adds a clock in the device's default zone. initialDisplay is 0 for whichever pane has fewer
     * clocks, 1 for left or 2 for right, as addTimeView interprets it.
     */
    public final void addRealTimeView(int initialDisplay) {

        String tzName = TimeZone.getDefault().getID();

        boolean hasSecondary = isDualPane && (secondaryAdapter != null);
        // The new order is one more than the largest order in either pane, with -1 standing in for
        // a missing secondary pane. For example, maxima of 3 and 5 give order 6.
        int uniqueSeqNumber = Math.max(primaryAdapter.getMaxOrder(),
                hasSecondary ? secondaryAdapter.getMaxOrder() : -1) + 1;

        ClockItem tvd = new ClockItem(uniqueSeqNumber, tzName, displayFormat, initialDisplay);

        // Take over the custom zone and time values of the first existing view when it reports so
        if ((primaryAdapter.getCount() > 0) || (hasSecondaryPane() && (secondaryAdapter.getCount() > 0))){
            boolean copyValues = false;
            // Reads the first clock of the left list, or of the right list when the left is empty;
            // the outer check guarantees one of them has a clock.
            ListView lv = (primaryListView.getCount() > 0) ?
                    primaryListView : secondaryListView;
            ClockItem existingTd = ((ClockAdapter) lv.getAdapter()).getItem(0);
            try {
                // customZone and dateTime are copied only when hasCustomZone() returns true. An
                // exception from it leaves copyValues false.
                copyValues = existingTd.hasCustomZone();
            }
            catch (Exception ex) {
                // Ignore, the values are then not copied
            }
            if (copyValues) {
                tvd.customZone = existingTd.customZone;
                tvd.dateTime = existingTd.dateTime;
            }
        }

        addTimeView(tvd);
    }

    // Activity Management
    public final void populateTimeViews(ClockItem[] clockItems, boolean scrollListToTop) {
        // Copy the list of clockItems into the two ListView's.
        TreeSet<ClockItem> leftSet = new TreeSet<>(new Comparator<ClockItem>() {
            public int compare(ClockItem td1, ClockItem td2) {
                return Integer.compare(td1.order, td2.order);
            }
        });
        TreeSet<ClockItem> rightSet = new TreeSet<>(new Comparator<ClockItem>() {
            public int compare(ClockItem td1, ClockItem td2) {
                return Integer.compare(td1.order, td2.order);
            }
        });

        // Read once before the loop, so the pane rule below stays fixed for the whole pass.
        boolean hasSecondary = hasSecondaryPane();

        // Remove from both views
        primaryAdapter.clear();
        if (hasSecondaryPane()) {
            secondaryAdapter.clear();
        }

        // Sort them into the two panes
        if (clockItems != null) {
            boolean onLeft = true;
            for (ClockItem td : clockItems) {
                // kind 1 forces the left pane and kind 2 the right; kind 0 alternates starting on
                // the left. In single-pane mode every kind counts as 0 and onLeft stays true, so
                // all items go left and rightSet stays empty.
                int kind = hasSecondary ? td.kind : 0;
                if ((onLeft && (kind == 0)) || (kind == 1)) {
                    if (hasSecondary) {
                        // Reset to LHS
                        td.kind = 1;
                    }
                    leftSet.add(td);
                    onLeft = !hasSecondary;
                }
                else {
                    td.kind = 2;
                    rightSet.add(td);
                    onLeft = true;
                }
                if (isAtViewLimit()) {
                    break;
                }
            }
        }
        // Move them to the adapter
        for (ClockItem tvd : leftSet) {
            // The sets hand items over in ascending order, so each pane lists its clocks by order
            // number.
            primaryAdapter.add(tvd);
        }
        for (ClockItem tvd : rightSet) {
            // rightSet is empty whenever there is no secondary pane, so the null secondary adapter
            // is never reached here.
            secondaryAdapter.add(tvd);
        }

        refreshAllViews();
        scrollListsTo(0, scrollListToTop);
    }

    // Rebuild the panes from the current time views, unless asked to skip it in dual pane mode
    public void repopulateTimeViews(Boolean... skipInDualPane) {
        boolean skip = (skipInDualPane.length > 0) && skipInDualPane[0];
        if (!skip || !hasSecondaryPane()) {
            populateTimeViews(getTimeViews(), true);
        }
    }

    /**
     * Alarm markers are synced first so the redraw shows the current alarm state.
     */
    public void refreshAllViews() {
        syncAlarmLists();
        primaryAdapter.notifyDataSetChanged();
        if (hasSecondaryPane()) {
            secondaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * whichPane 0 scrolls both lists, 1 only the left and 2 only the right. The flag picks the
     * first row or the last, and an empty list is left alone.
     */
    public final void scrollListsTo(int whichPane, boolean scrollToTop) {
        // Scroll the primary list
        if ((whichPane != 2) && (primaryListView.getAdapter().getCount() > 0)) {
            primaryListView.setSelection(scrollToTop ? 0 : primaryListView.getAdapter().getCount() -1);
        }
        // Scroll the secondary list
        if (hasSecondaryPane() && (whichPane != 1) &&
                (secondaryListView.getAdapter().getCount() > 0)) {
            secondaryListView.setSelection(scrollToTop ? 0 : secondaryListView.getAdapter().getCount() -1);
        }
    }

    /**
     * Adds one clock unless the two-pane total is already at the limit, in which case the limit
     * dialog is shown instead.
     */
    public final void addTimeView(ClockItem timeView) {
        if (isAtViewLimit()) {
            // No more views allowed
            displayAlarmLimitAlert();
            return;
        }

        // In single-pane mode the clock's kind is ignored and treated as 0.
        int initialDisplay = hasSecondaryPane() ? timeView.kind : 0;

        if (initialDisplay == 0) {
            // Add to the pane with fewer views
            boolean onLeft = !hasSecondaryPane() || (primaryAdapter.getCount() <= secondaryAdapter.getCount());
            if (onLeft) {
                primaryAdapter.add(timeView);
                primaryListView.setSelection(primaryAdapter.getCount() - 1);
            }
            else {
                secondaryAdapter.add(timeView);
                secondaryListView.setSelection(secondaryAdapter.getCount() - 1);
            }
        }
        else if (initialDisplay == 1) {
            primaryAdapter.add(timeView);
            primaryListView.setSelection(primaryAdapter.getCount() - 1);
        }
        else if (initialDisplay == 2) {
            // Watch out for orientation
            if (hasSecondaryPane()) {
                secondaryAdapter.add(timeView);
                secondaryListView.setSelection(secondaryAdapter.getCount() - 1);
            }
        }

        // With 0 both lists jump to their last row, so whichever pane received the clock shows it.
        scrollListsTo(initialDisplay, false);
    }

    public void cycleDisplayMode(int uniqueSeq) {
        // The secondary pane is tried only when the primary reports false.
        if (!primaryAdapter.cycleDisplayMode(uniqueSeq)) {
            if (hasSecondaryPane()) {
                secondaryAdapter.cycleDisplayMode(uniqueSeq);
            }
        }
    }

    /**
     * A null key means the clock has no alarm identity, and nothing is done. The optional flag is
     * passed through to cancelPendingAlarm.
     */
    public void cancelAlarmAndClear(int instId, String uniqueKey, Boolean... noDeletePersistedAlarms) {
        if (uniqueKey != null) {
            cancelPendingAlarm(instId, uniqueKey, noDeletePersistedAlarms);
            clearPassedAlarm(instId, uniqueKey);
        }
    }

    /**
     * Both conditions are needed, because isDualPane alone does not prove the adapter was created.
     */
    public final boolean hasSecondaryPane() {
        return isDualPane && (secondaryAdapter != null);
    }

    /**
     * The clock is found by its order number in the left pane first, then in the right pane.
     */
    public void updateLocation(int usrId, String zoneId, String city) {
        // Update the view with its new zone and city
        if (!primaryAdapter.setLocationByOrder(usrId, zoneId, city)) {
            if (hasSecondaryPane()) {
                secondaryAdapter.setLocationByOrder(usrId, zoneId, city);
            }
        }
    }

    /**
     * commit writes the removal synchronously before the clock's active marker is turned off.
     */
    public void clearPassedAlarm(int usrId, String uniqueKey) {

        // Clear the indicator for an expired but active alert
        SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Passed", Context.MODE_PRIVATE);
        String descriptor = prefs.getString(uniqueKey, "");

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(uniqueKey);
        editor.commit();

        // Update the view and remove the alarm active indicator
        if (!primaryAdapter.setAlarmActiveByOrder(usrId, false)) {
            if (hasSecondaryPane()) {
                secondaryAdapter.setAlarmActiveByOrder(usrId, false);
            }
        }
    }

    /**
     * The optional flag is false when omitted. True keeps the clock's label, which the
     * load-setting path relies on to rebuild the pending records.
     */
    public final void cancelPendingAlarm(int usrId, String uniqueKey, Boolean... noDeletePersistedAlarms) {

        boolean isUpdate = (noDeletePersistedAlarms.length > 0) && noDeletePersistedAlarms[0];

        SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
        String descriptor = prefs.getString(uniqueKey, "");
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(uniqueKey);
        editor.commit();

        // Cancel the system alarm for this key
        String clearAction = uniqueKey + "com.mitevan.worldclocks.WORLD_CLOCKS_ALARM";
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
        alarmIntent.setAction(clearAction);

        Bundle alarmBundle = new Bundle();
        alarmBundle.putString("ALARM_TZ", "");
        alarmBundle.putString("ALARM_ID", "");
        alarmIntent.putExtra("ALARM_BUNDLE", alarmBundle);

        // FLAG_CANCEL_CURRENT also cancels any existing matching PendingIntent before this one is
        // created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);

        // Update the view and reset the clock alarm set icon
        if (!primaryAdapter.setAlarmSetByOrder(usrId, false)) {
            if (hasSecondaryPane()) {
                secondaryAdapter.setAlarmSetByOrder(usrId, false);
            }
        }
        // Update the view and remove the label alarm indicator
        if (!isUpdate) {
            if (!primaryAdapter.setLabelByOrder(usrId, "")) {
                if (hasSecondaryPane()) {
                    secondaryAdapter.setLabelByOrder(usrId, "");
                }
            }
        }
    }

    //-----------------------------------------------
    // Fragment interaction events
    //-----------------------------------------------
    public void startSetAlarm(int usrId, String uniqueKey, String uncheckedTimeZone) {
        SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
        String descriptor = prefs.getString(uniqueKey, "");
        AlarmRecord alarmData = null;
        if (!descriptor.isEmpty()) {
            alarmData = new AlarmRecord();
            alarmData.parse(descriptor);
        }
        if (alarmData == null) {
            alarmData = new AlarmRecord();
        }

        Intent alarmCityIntent = new Intent(this, SetAlarmActivity.class);
        alarmCityIntent.putExtra("EXTRA_ALARM_YEAR", alarmData.year);
        alarmCityIntent.putExtra("EXTRA_ALARM_MONTH", alarmData.month);
        alarmCityIntent.putExtra("EXTRA_ALARM_DAY", alarmData.day);
        alarmCityIntent.putExtra("EXTRA_ALARM_HOUR", alarmData.hour);
        alarmCityIntent.putExtra("EXTRA_ALARM_MINUTE", alarmData.minute);
        alarmCityIntent.putExtra("EXTRA_ALARM_SECOND", alarmData.second);
        alarmCityIntent.putExtra("EXTRA_ALARM_MSG", alarmData.extras);
        alarmCityIntent.putExtra("EXTRA_ALARM_TD_USR_ID", usrId);
        // The zone is passed on as given; SetAlarmActivity returns it as EXTRA_ALARM_TZ_ID, and it
        // is used when working out the alarm time.
        alarmCityIntent.putExtra("EXTRA_ALARM_TZ_ID", uncheckedTimeZone);
        startActivityForResult(alarmCityIntent, 7);
    }

    /**
     * Its result arrives as request 8 and decides whether the activity stays open.
     */
    public void showEula() {
        Intent eulaDetails = new Intent(this, Eula.class);
        startActivityForResult(eulaDetails, 8);
    }

    /**
     * Sends the last chosen values so the editor opens with them; the result returns as request 2.
     */
    public void startSetBrateDor(String tzId, int usrId) {
        // Show all the selections

        Intent chooseUnrealIntent = new Intent(this, SetBrateDorActivity.class);
        chooseUnrealIntent.putExtra("EXTRA_UNREAL_TD_USR_ID", usrId);
        chooseUnrealIntent.putExtra("EXTRA_UNREAL_TD_TZ_ID", tzId);
        chooseUnrealIntent.putExtra("EXTRA_UNREAL_TIME_VALUES", brateDorValues);
        startActivityForResult(chooseUnrealIntent, 2);
    }

    /**
     * Records which clock asked before the chooser opens, because the result (request 1) carries
     * only the zone and city.
     */
    public void startTzChooser(String prevTZ, int usrId) {
        pendingTzUsrId = usrId;

        // Show all the selections
        Intent chooseTimeZoneIntent = new Intent(this, TzSrcChooserActivity.class);
        chooseTimeZoneIntent.putExtra("EXTRA_SELECTED_TIMEZONE", prevTZ);
        startActivityForResult(chooseTimeZoneIntent, 1);
    }

    /**
     * Returns the clock's key from whichever pane holds the order number, or null if neither does.
     */
    public final String getTimeViewTzId(int usrId) {
        String tzId = primaryAdapter.findKeyByOrder(usrId);

        if ((tzId == null) && hasSecondaryPane()) {
            tzId = secondaryAdapter.findKeyByOrder(usrId);
        }

        return tzId;
    }


    //-----------------------------------------------
    // Intent action_menu_item handler methods and support methods
    //-----------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_addRealView:
                addRealTimeView(0);
                return true;
            case R.id.action_addRealView1:
                addRealTimeView(1);
                return true;
            case R.id.action_addRealView2:
                addRealTimeView(2);
                return true;
            // Display setting options
            case R.id.action_saveSetting:
                Intent saveSettingIntent = new Intent(this, SaveSettingActivity.class);
                startActivityForResult(saveSettingIntent, 5);
                return true;
            case R.id.action_loadSetting:
                Intent setLoadIntent = new Intent(this, LoadSettingActivity.class);
                startActivityForResult(setLoadIntent, 4);
                return true;
            case R.id.action_deleteSetting:
                Intent setDeleteIntent = new Intent(this, DeleteSettingActivity.class);
                startActivityForResult(setDeleteIntent, 6);
                return true;
            case R.id.action_adjustDisplay:
                Intent dispSettingIntent = new Intent(this, SetDisplayActivity.class);
                startActivityForResult(dispSettingIntent, 3);
                // This refresh runs straight after the start, before any result; the new format
                // itself is applied when request 3 returns.
                refreshAllViews();
                return true;
            case R.id.action_download_city_db:
                Intent city_intent= new Intent(this, DownloadCityDataActivity.class);
                startActivity(city_intent);
                return true;
            case R.id.action_drop_city_db:
                Intent del_city_intent= new Intent(this, DeleteCityDataActivity.class);
                startActivity(del_city_intent);
                return true;
            case R.id.action_switch_theme:
                // Toggle between night mode and day mode
                int cMode = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) ?
                        AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
                AppCompatDelegate.setDefaultNightMode(cMode);
                recreate();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    //-----------------------------------------------
    // Drag and drop reposition implementation
    //-----------------------------------------------
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            // Get the drag data
            ClipData.Item item = dragEvent.getClipData().getItemAt(0);
            String text = item.getText().toString();
            // The clip text is "position|itemId": the first number is used as the dragged item's
            // position in its adapter, and the second is matched against adapter item ids.
            String[] elements = text.split("\\|");
            int source = Integer.parseInt(elements[0]);
            int structId = Integer.parseInt(elements[1]);

            boolean isOnLeft = true;
            int[] targetData = new int[2];

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // What side are we dropping in
            float x = location[0] + dragEvent.getX();
            float y = dragEvent.getY();
            if (hasSecondaryPane() && (x >= secondaryListView.getX())) {
                isOnLeft = false;
            }
            targetData[0] = isOnLeft ? 1 : 2;

            // Where in the listview are we dropping
            ListView lView = isOnLeft ? primaryListView : secondaryListView;
            targetData[1] = -1;

            // Find the child the drop lands on
            for (int ii = lView.getChildCount() - 1; ii >= 0; ii--) {
                View child = lView.getChildAt(ii);
                if (y < child.getY()) {
                    continue;
                }

                targetData[1] = ii;
                if (y > child.getY() + (child.getHeight() / 2)) {
                    targetData[1]++;
                }
                break;
            }
            // A drop above every visible row becomes index 0.
            if (targetData[1] < 0) {
                targetData[1] = 0;
            }
            // Converts the visible-row index to an adapter position. For example, index 3 with
            // first visible position 4 gives 7.
            targetData[1] += lView.getFirstVisiblePosition();

            // Where was it dragged from
            int fromSource = -1;
            // Finds which pane holds the dragged item; if neither does, fromSource stays -1 and
            // nothing is moved.
            for (int ii = 0, cnt = primaryAdapter.getCount(); ii < cnt; ii++) {
                if (primaryAdapter.getItemId(ii) == structId) {
                    fromSource = 1;
                    break;
                }
            }

            if ((fromSource == -1) && hasSecondaryPane()) {
                for (int ii = 0, cnt = secondaryAdapter.getCount(); ii < cnt; ii++) {
                    if (secondaryAdapter.getItemId(ii) == structId) {
                        fromSource = 2;
                        break;
                    }
                }
            }

            // Reorder the View
            if (targetData[1] >= 0) {
                if (fromSource == 1) {
                    if (targetData[0] == 1) {
                        // On the same list
                        primaryAdapter.moveItem(source, targetData[1]);
                        // Order numbers in the pane are reassigned after the move, so they follow
                        // the new row positions.
                        primaryAdapter.renumberOrders();

                    }
                    else {
                        ClockItem fromTd = primaryAdapter.getItem(source);
                        primaryAdapter.remove(fromTd);
                        try {
                            // The item's kind is set to the right pane so later repopulations keep
                            // it on that side.
                            fromTd.kind = 2;
                        }
                        catch (Exception ex) {
                            /* Ignore */
                        }
                        secondaryAdapter.insert(fromTd, targetData[1]);
                        secondaryAdapter.renumberOrders();
                        // A cross-pane move changes both adapters, so both are redrawn along with
                        // the alarm markers.
                        refreshAllViews();
                    }
                }
                else if (fromSource == 2) {
                    if (targetData[0] == 2) {
                        // On the same list
                        secondaryAdapter.moveItem(source, targetData[1]);
                        secondaryAdapter.renumberOrders();
                    }
                    else {
                        ClockItem fromTd = secondaryAdapter.getItem(source);
                        secondaryAdapter.remove(fromTd);
                        try {
                            // The item's kind is set to the left pane so later repopulations keep
                            // it on that side.
                            fromTd.kind = 1;
                        }
                        catch (Exception ex) {
                            /* Ignore */
                        }
                        primaryAdapter.insert(fromTd, targetData[1]);
                        primaryAdapter.renumberOrders();
                        refreshAllViews();
                    }

                }
            }
        }
        return true;
    }

    //-----------------------------------------------
    // Database storage and retrieval methods
    //-----------------------------------------------
    public final void loadTimeViewFromCursor(Cursor cursor, int nextUsrId) {
        String tzId = cursor.getString(1);
        String city = cursor.getString(2);
        int display = cursor.getInt(3);

        String utzId = cursor.getString(4); // unreal_tz_id
        // A NULL or 1 era means AD. For example, a stored "0" gives false, and a row saved without
        // custom values gives true.
        boolean isAd = cursor.isNull(5) || (cursor.getInt(5) == 1); // unreal_era_ad
        String uYear = cursor.getString(6);
        String uMonth = cursor.getString(7);
        String uDay = cursor.getString(8);
        String uHour = cursor.getString(9);
        String uMin = cursor.getString(10);
        String uSec = cursor.getString(11);
        String dateFormat = cursor.getString(12);

        int initialDisplay = cursor.getInt(13);     // dest_list
        String uniqueKey= cursor.getString(14);    // sys_alarm_id
        String descriptor = cursor.getString(15);  // alarm_descriptor

        // Each row overwrites displayFormat and isRealTime, so after a load they reflect the last
        // row read.
        displayFormat = dateFormat;
        ClockItem td = new ClockItem(nextUsrId, tzId, dateFormat, initialDisplay, uniqueKey, descriptor);
        td.city = city;
        td.displayMode = display;

        // Restore previous selections.
        if (utzId.isEmpty()) {
            isRealTime = true;
        }
        else {
            isRealTime = false;
            td.customZone = utzId;
            BrateDor uti = new BrateDor();
            uti.isAd=isAd;
            uti.year=uYear;
            uti.month=uMonth;
            uti.day=uDay;
            uti.hour=uHour;
            uti.minute=uMin;
            uti.second=uSec;
            td.dateTime = uti;
        }

        // Create the view from the settings
        addTimeView(td);
    }

    /**
     * Replaces all rows for the name with one row per current clock, sorted by order. An empty
     * screen simply deletes the name's rows.
     */
    public final void saveSetting(String settingName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        try {
            // Delete the setting if it is currently in the table.
            db.execSQL("DELETE FROM settings WHERE setting_name=?", new String[]{settingName});

            // Store the current views
            ClockItem[] views = getTimeViews();
            if (views.length > 0) {
                db.beginTransaction();
                try {
                    for (ClockItem view : views) {
                        String year= null;
                        String month= null;
                        String day= null;
                        String hour= null;
                        String min= null;
                        String sec= null;
                        String ads= null;
                        // A clock without custom values stores NULL in all seven custom columns;
                        // on reload the NULL era reads as AD, and the other fields come back null.
                        if (view.dateTime != null)
                        {
                            ads= view.dateTime.isAd ? "1" : "0";
                            year= view.dateTime.year;
                            month= view.dateTime.month;
                            day= view.dateTime.day;
                            hour= view.dateTime.hour;
                            min= view.dateTime.minute;
                            sec= view.dateTime.second;
                        }

                        // Every value is bound as a parameter; the numbers are converted to
                        // strings, and the value order matches the column list.
                        db.execSQL("INSERT INTO settings " +
                                        "(setting_name, usr_id, tz_id, city, display, " +
                                        "unreal_tz_id, unreal_era_ad, unreal_year, unreal_month, unreal_day, " +
                                        "unreal_hour, unreal_min, unreal_sec, display_format, " +
                                        "dest_list, sys_alarm_id, alarm_descriptor) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new String[]{
                                        settingName, Integer.toString(view.order), view.getZoneId(), view.getCity(),
                                        Integer.toString(view.displayMode),

                                        view.customZone, ads, year, month, day, hour, min, sec,
                                        view.timeFormat, Integer.toString(view.kind),
                                        view.uniqueKey, view.label
                                });
                    }

                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    showDbError(null);
                } finally {
                    try {
                        db.endTransaction();
                    } catch (SQLiteFullException sfe) {
                        // A full disk is reported when the commit fails, with its own message.
                        showDbError(R.string.db_error_full_msg);
                    } catch (Exception ex) {
                        showDbError(null);
                    }
                }
            }
        } catch (Exception ex) {
            showDbError(null);
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
                showDbError(null);
            }
        }
    }

    /**
     * Clears both panes, then rebuilds them from the rows saved under the name, stopping at the
     * two-clock limit.
     */
    public final void loadSetting(String settingName) {
        // First blank out the existing views
        primaryAdapter.clear();
        if (hasSecondaryPane()) {
            secondaryAdapter.clear();
        }

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getDbHelper().getReadableDatabase();

            // Rows come back in ascending stored order, and the column order here is what
            // loadTimeViewFromCursor reads by index.
            c = db.rawQuery("SELECT settings.usr_id, settings.tz_id, " +
                            "settings.city, settings.display, " +
                            "settings.unreal_tz_id, settings.unreal_era_ad, settings.unreal_year, " +
                            "settings.unreal_month, settings.unreal_day, " +
                            "settings.unreal_hour, settings.unreal_min, settings.unreal_sec, " +
                            "settings.display_format, settings.dest_list, " +
                            "settings.sys_alarm_id, settings.alarm_descriptor " +
                            "FROM settings " +
                            "WHERE setting_name=? " +
                            "ORDER BY usr_id ASC",
                    new String[]{settingName});

            // Process the retrieved rows.
            int nextUsrId = 0;
            // Orders are renumbered from 0 as rows arrive. For example, stored usr_ids 3 and 8
            // load as orders 0 and 1.
            while (c.moveToNext()) {
                loadTimeViewFromCursor(c, nextUsrId++);
                if (isAtViewLimit()) {
                    break;
                }
            }

            c.close();
            // An empty setting still leaves one real-time clock on screen.
            addDefaultViewIfEmpty();

            refreshAllViews();
            scrollListsTo(0, true);

            // Clean up the stale alarm records once
            if (cleanAlarmsOnLoad) {
                // Runs only on the first load of the process, after the clocks exist, so their
                // keys decide which alarm records survive.
                cleanupStaleAlarmPrefs();
            }
            syncAlarmLists();

        } catch (Exception ex) {
            if (c != null) {
                c.close();
            }
            showDbError(null);
        } finally {
            try {
                db.close();
            } catch (Exception ex) {
                showDbError(null);
            }
        }
    }

    /**
     * Merges both panes into one array sorted by order number; clocks sharing an order number keep
     * only the first one added.
     */
    public final ClockItem[] getTimeViews() {
        TreeSet<ClockItem> allClocks = new TreeSet<>(new Comparator<ClockItem>() {
            public int compare(ClockItem td1, ClockItem td2) {
                return Integer.compare(td1.order, td2.order);
            }
        });

        allClocks.addAll(primaryAdapter.copyClocks());
        if (hasSecondaryPane()) {
            allClocks.addAll(secondaryAdapter.copyClocks());
        }

        return allClocks.toArray(new ClockItem[0]);
    }

    /**
     * The preference values are ignored here; only their keys are passed to the adapters to mark
     * which clocks have a pending or a passed alarm.
     */
    public final void syncAlarmLists() {
        // Mark the views that have a pending alarm
        SharedPreferences prefs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
        Map<String, ?> alarms = prefs.getAll();
        ArrayList<String> alarmKeys = new ArrayList<>(alarms.keySet());

        primaryAdapter.setAlarmSet(alarmKeys);
        if (hasSecondaryPane()) {
            secondaryAdapter.setAlarmSet(alarmKeys);
        }

        // Mark the views that have a passed alarm
        SharedPreferences alarmInactiveRecs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Passed", Context.MODE_PRIVATE);
        Map<String, ?> ringingAlarms = alarmInactiveRecs.getAll();
        alarmKeys = new ArrayList<>(ringingAlarms.keySet());

        primaryAdapter.setAlarmActive(alarmKeys);
        if (hasSecondaryPane()) {
            secondaryAdapter.setAlarmActive(alarmKeys);
        }
    }

    /**
     * Removes alarm records whose key no current clock uses, in both preference files, then calls
     * rescheduleIfPassed for every clock's key and zone.
     */
    public final void cleanupStaleAlarmPrefs() {
        // Cleared first, so later loads in this process skip the cleanup.
        cleanAlarmsOnLoad = false;

        AlarmScheduler alarm = new AlarmScheduler();
        ArrayList<String> usedIds = primaryAdapter.getKeys();
        if (hasSecondaryPane()) {
            usedIds.addAll(secondaryAdapter.getKeys());
        }

        // Remove Alarm Pending SharedPreferences records that no view uses
        SharedPreferences alarmPendingRecs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
        Set<String> recs = alarmPendingRecs.getAll().keySet();
        ArrayList<String> removeKeys = new ArrayList<>();
        // Keys are collected first and removed through a separate editor, so the map returned by
        // getAll is never modified.
        for (String rec : recs) {
            if (!usedIds.contains(rec)) {
                removeKeys.add(rec);
            }
        }
        SharedPreferences.Editor editor = alarmPendingRecs.edit();
        for (String key : removeKeys) {
            editor.remove(key);
            editor.apply();
        }
        editor.commit();

        // Remove Alarm Passed SharedPreferences records that no view uses
        SharedPreferences alarmPassedRecs = getSharedPreferences("com.mitevan.worldclocks.Alarm.Passed", Context.MODE_PRIVATE);
        recs = alarmPassedRecs.getAll().keySet();
        removeKeys.clear();
        for (String rec : recs) {
            if (!usedIds.contains(rec)) {
                removeKeys.add(rec);
            }
        }
        editor = alarmPassedRecs.edit();
        for (String key : removeKeys) {
            editor.remove(key);
            editor.apply();
        }
        editor.commit();

        ArrayList<ZoneSummary> zoneSummaries = primaryAdapter.getZoneSummaries();
        if (hasSecondaryPane()) {
            zoneSummaries.addAll(secondaryAdapter.getZoneSummaries());
        }

        for (ZoneSummary summary : zoneSummaries) {
            alarm.rescheduleIfPassed(this, summary.key, summary.zoneId);
        }
    }

    /**
     * Creates the helper lazily; it lasts until onStop closes it and sets the field to null.
     */
    public final SQLiteOpenHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new WorldClocksDatabaseHelper(this);
        }
        return dbHelper;
    }

    /**
     * A null id shows the default database message; otherwise the given string resource is shown.
     */
    public final void showDbError(Integer errMsgId) {
        String error_msg = errMsgId == null ? this.getText(R.string.db_error_default_msg).toString() :
                this.getText(errMsgId).toString();

        // Build the AlertDialog
        AlertDialog.Builder alertBox = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);

        alertBox.setMessage(error_msg);
        alertBox.setCancelable(true);

        alertBox.setPositiveButton(R.string.ok_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog dialog = alertBox.create();

        dialog.show();
        // Button styling only works after show, because the buttons do not exist before it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

        // Set the "OK" button color
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
    }

    /**
     * Used after a load or on startup so the screen never stays empty; the added clock uses the
     * device zone and goes to the left pane.
     */
    public void addDefaultViewIfEmpty() {
        if (hasNoViews()) {
            addRealTimeView(1);
        }
    }
}
