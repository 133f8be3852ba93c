/*
 * Drives a clock's alarm through MainActivity. Each test sets it in SetAlarmActivity and checks
 * the Pending and Passed preference files, the AlarmManager schedule and the row's icons. The
 * tests also fire the scheduled intent by hand and stop, remove and restore the alarm from a saved
 * setting. The last test catches an alarm that fell due while the app was closed. Every test works
 * on the first clock of the primary pane.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mitevan.worldclocksfree.alarm.SetAlarmActivity;
import com.mitevan.worldclocksfree.loadsetting.LoadSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Job 12: an alarm set on a clock, shown, fired, stopped and removed. */
public class AlarmsTest extends AppTest {

    /**
     * setAlarmIn sets this to the clock's uniqueKey, which names the alarm in both preference
     * files.
     */
    private String key;

    private static SharedPreferences prefs(String kind) {
        return context().getSharedPreferences("com.mitevan.worldclocks.Alarm." + kind, Context.MODE_PRIVATE);
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    private SetAlarmActivity openAlarm() {
        clickRow(1, 0, R.id.alarm_set);
        // The alarm button starts SetAlarmActivity for a result with request code 7; open checks
        // that code and builds the screen from the started intent.
        return open(main, 7, SetAlarmActivity.class).get();
    }

    private static EditText field(SetAlarmActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** Sets the first clock's daily alarm this many seconds ahead; returns its time. */
    private GregorianCalendar setAlarmIn(int seconds) {
        key = clockKey(1, 0);
        // Local time in the default zone; milliseconds are cleared because the fields carry whole
        // seconds, so the scheduled trigger can be compared for equality.
        GregorianCalendar at = new GregorianCalendar();
        at.add(Calendar.SECOND, seconds);
        at.set(Calendar.MILLISECOND, 0);
        SetAlarmActivity alarm = openAlarm();
        // Year, month and day stay empty, which makes the alarm daily.
        field(alarm, R.id.set_alarm_hour_of_day_text).setText(Integer.toString(at.get(Calendar.HOUR_OF_DAY)));
        field(alarm, R.id.set_alarm_minute_text).setText(Integer.toString(at.get(Calendar.MINUTE)));
        field(alarm, R.id.set_alarm_second_text).setText(Integer.toString(at.get(Calendar.SECOND)));
        field(alarm, R.id.set_alarm_message_text).setText("Tea");
        alarm.findViewById(R.id.set_alarm_ok_button).performClick();
        back(alarm, main);
        return at;
    }

    /** The stored form of the daily alarm at that time. */
    private static String stored(GregorianCalendar at) {
        // Numbers are joined without padding, so 7:05:09 is stored as |||7|5|9|Tea.
        return "|||" + at.get(Calendar.HOUR_OF_DAY) + "|" + at.get(Calendar.MINUTE) + "|"
                + at.get(Calendar.SECOND) + "|Tea";
    }

    private void assertSetAndShown(GregorianCalendar at) {
        assertEquals(stored(at), prefs("Pending").getString(key, ""));
        assertEquals(at.getTimeInMillis(), alarmManager().getNextScheduledAlarm().getTriggerAtMs());
        waitTick();
        assertEquals(R.drawable.ic_alarm_on_24dp, shown(R.id.alarm_set));
    }

    private static void waitUntil(GregorianCalendar at) {
        // The 100 ms margin ensures the trigger time has passed before the test goes on.
        waitFor(() -> System.currentTimeMillis() >= at.getTimeInMillis() + 100);
    }

    private int shown(int viewId) {
        ImageView view = row(1, 0).findViewById(viewId);
        // The resource id the row's image was created from tells which icon is shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int border() {
        return shadowOf(row(1, 0).findViewById(R.id.time_container).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aSetAlarmIsStoredScheduledAndShownWithinItsFieldRanges() {
        startMain();
        assertEquals(R.drawable.ic_alarm_add_24dp, shown(R.id.alarm_set));
        SetAlarmActivity alarm = openAlarm();
        EditText hour = field(alarm, R.id.set_alarm_hour_of_day_text);
        // Appending 4 would make 24, outside the 0..23 range of the hour filter, so the text stays
        // 2.
        hour.setText("2");
        hour.append("4");
        assertEquals("2", hour.getText().toString());
        // Back finishes the screen, so back() still hands its result to the main screen.
        alarm.onBackPressed();
        back(alarm, main);

        assertSetAndShown(setAlarmIn(120));
    }

    @Test
    public void aFiredAlarmIsPassedToldAndRepeatedAndTheStopButtonClearsIt() {
        startMain();
        GregorianCalendar at = setAlarmIn(2);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarmManager().getNextScheduledAlarm();
        waitUntil(at);
        try {
            // The shadow AlarmManager only records the alarm, so its PendingIntent is sent here to
            // run the receiver.
            scheduled.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();

        assertTrue(prefs("Passed").contains(key));
        // A daily alarm stays in Pending unchanged and is scheduled again 24 hours after this
        // trigger.
        assertEquals(stored(at), prefs("Pending").getString(key, ""));
        assertEquals(at.getTimeInMillis() + 24 * 3600000L,
                alarmManager().getNextScheduledAlarm().getTriggerAtMs());
        Notification told = shadowOf((NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(text(R.string.alarm_msg_prefix) + " Tea",
                told.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(told.contentIntent).getSavedIntent().getComponent().getClassName());

        // The row shows a fired alarm only after the next clock tick.
        waitTick();
        assertEquals(R.drawable.time_border_alarm, border());
        assertEquals(View.VISIBLE, row(1, 0).findViewById(R.id.alarm_stop).getVisibility());
        // Stop removes the Passed entry and brings back the plain border and the hidden stop
        // button.
        clickRow(1, 0, R.id.alarm_stop);
        assertFalse(prefs("Passed").contains(key));
        assertEquals(R.drawable.time_border, border());
        assertEquals(View.INVISIBLE, row(1, 0).findViewById(R.id.alarm_stop).getVisibility());
    }

    @Test
    public void theRemoveButtonCancelsTheAlarm() {
        startMain();
        GregorianCalendar at = setAlarmIn(3600);
        SetAlarmActivity alarm = openAlarm();
        // The reopened screen is filled from the stored alarm.
        assertEquals(Integer.toString(at.get(Calendar.MINUTE)),
                field(alarm, R.id.set_alarm_minute_text).getText().toString());
        alarm.findViewById(R.id.set_alarm_remove_button).performClick();
        back(alarm, main);

        assertFalse(prefs("Pending").contains(key));
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        waitTick();
        assertEquals(R.drawable.ic_alarm_add_24dp, shown(R.id.alarm_set));
    }

    @Test
    public void loadingASettingReinstatesItsAlarm() {
        startMain();
        GregorianCalendar at = setAlarmIn(3600);
        saveAs("Tea time");
        SetAlarmActivity alarm = openAlarm();
        alarm.findViewById(R.id.set_alarm_remove_button).performClick();
        back(alarm, main);
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());

        LoadSettingActivity load = openList(R.id.action_loadSetting, 4, LoadSettingActivity.class);
        // Picks the saved Tea time setting and confirms the load dialog, which brings back the
        // same Pending entry and schedule.
        pick(load, 0);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        back(load, main);
        assertSetAndShown(at);
    }

    @Test
    public void anAlarmThatPassedWhileTheAppWasClosedIsPassedOnTheNextStart() {
        startMain();
        GregorianCalendar at = setAlarmIn(2);
        // The app is closed before the trigger, and freshProcess resets the static state as a new
        // process would, so the next start is what moves the alarm to Passed.
        mainController.pause().stop().destroy();
        waitUntil(at);
        freshProcess();
        launchMain();

        assertTrue(prefs("Passed").contains(key));
        waitTick();
        assertEquals(R.drawable.time_border_alarm, border());
    }
}
