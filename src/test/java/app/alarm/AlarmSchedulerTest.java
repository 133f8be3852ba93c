/*
 * Runs AlarmScheduler.rescheduleIfPassed against real SharedPreferences and the Robolectric
 * AlarmManager shadow. An alarm in the Pending file that lies ahead stays there and is scheduled
 * at its exact instant. A due one-off alarm is copied to the Passed file, dropped from Pending and
 * left unscheduled.
 */
package app.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** A stored alarm is scheduled while it lies ahead and moved to Passed once it is due. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmScheduler scheduler = new AlarmScheduler();

    /**
     * Pending and Passed share this name prefix, and inside each file the alarm id is the key.
     */
    private SharedPreferences prefs(String kind) {
        return context.getSharedPreferences("com.mitevan.worldclocks.Alarm." + kind, Context.MODE_PRIVATE);
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void anAlarmAheadIsOnlyScheduled() {
        GregorianCalendar ahead = new GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"));
        ahead.add(Calendar.DAY_OF_MONTH, 2);
        // The stored form holds whole seconds, so milliseconds are cleared for the scheduled
        // trigger to equal this instant exactly.
        ahead.set(Calendar.MILLISECOND, 0);
        // Stored fields are year|month|day|hour|minute|second|message, with the month counted from
        // 1 and the message left empty.
        String stored = ahead.get(Calendar.YEAR) + "|" + (ahead.get(Calendar.MONTH) + 1) + "|"
                + ahead.get(Calendar.DAY_OF_MONTH) + "|" + ahead.get(Calendar.HOUR_OF_DAY) + "|"
                + ahead.get(Calendar.MINUTE) + "|" + ahead.get(Calendar.SECOND) + "|";
        prefs("Pending").edit().putString("k", stored).commit();

        assertFalse(scheduler.rescheduleIfPassed(context, "k", "Asia/Tokyo"));
        assertEquals(stored, prefs("Pending").getString("k", ""));
        assertFalse(prefs("Passed").contains("k"));
        assertEquals(ahead.getTimeInMillis(), alarmManager().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aDueOneOffAlarmMovesToPassedAndIsDropped() {
        prefs("Pending").edit().putString("k", "2000|1|1|7|30|0|old").commit();

        // An alarm in the year 2000 has no next time, so the call reports it as passed and the
        // exact stored string moves over.
        assertTrue(scheduler.rescheduleIfPassed(context, "k", "UTC"));
        assertEquals("2000|1|1|7|30|0|old", prefs("Passed").getString("k", ""));
        assertNull(scheduler.loadPending(context, "k"));
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());

        // An id with no pending entry reports false.
        assertFalse(scheduler.rescheduleIfPassed(context, "none", "UTC"));
    }
}
