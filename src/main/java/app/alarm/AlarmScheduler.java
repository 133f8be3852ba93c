/*
 * Hands saved alarms to the system alarm service. rescheduleIfPassed reads an alarm's raw text
 * from the pending store and applies it to a copy of the current time in the alarm's zone. If that
 * instant is still ahead, it schedules the alarm there. Otherwise it copies the text to the passed
 * store, finds the next occurrence with nextMatch, schedules that, and rewrites the pending entry.
 * scheduleAlarm builds one broadcast per id, and loadPending parses the same pending store for
 * callers.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import app.util.StringUtils;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.alarm.AlarmBroadcastReceiver;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Schedules alarm broadcasts and reschedules past ones. */
public class AlarmScheduler {
    /**
     * Checks the saved alarm with the given id: if its time has already passed
     * it is copied to the "Passed" store and its next occurrence, if any, is
     * scheduled and saved; otherwise the alarm is scheduled at its time.
     * Returns whether the alarm had passed.
     */
    public boolean rescheduleIfPassed(Context context, String id, String timeZoneId) {
        // Keyed by alarm id; loadPending reads the same store.
        SharedPreferences pending = context.getSharedPreferences(
                "com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
        boolean moved = false;
        // An empty default means no alarm is saved, so the method schedules nothing and returns
        // false.
        String rawAlarm = pending.getString(id, "");
        if (!rawAlarm.isEmpty()) {
            AlarmRecord alarm = new AlarmRecord();
            alarm.parse(rawAlarm);
            // Which date fields are blank is captured before they are overwritten below, so they
            // can be blanked again and the alarm keeps recurring.
            boolean yearEmpty = alarm.year.isEmpty();
            boolean monthEmpty = alarm.month.isEmpty();
            boolean dayEmpty = alarm.day.isEmpty();
            GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
            // Milliseconds are cleared because applyTo also zeroes them, so both instants compare
            // at whole-second precision.
            now.set(GregorianCalendar.MILLISECOND, 0);
            GregorianCalendar fireAt = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
            fireAt.setTime(now.getTime());
            alarm.applyTo(fireAt);
            // An alarm due at exactly this second counts as passed. For example, a dateless
            // 07:00:00 alarm checked at 08:15 gives 07:00 today, which is not after now.
            if (fireAt.getTime().getTime() <= now.getTime().getTime()) {
                SharedPreferences.Editor passed = context.getSharedPreferences(
                        "com.mitevan.worldclocks.Alarm.Passed", Context.MODE_PRIVATE).edit();
                // The original raw text is kept, not the re-serialised record.
                passed.putString(id, rawAlarm);
                passed.commit();
                // nextMatch moves and returns the now calendar itself, so now no longer holds the
                // current time after this call.
                GregorianCalendar next = alarm.nextMatch(now);
                SharedPreferences.Editor editor = pending.edit();
                editor.remove(id);
                // The removal is applied at once, so when no next match exists the id is simply
                // gone from the pending store.
                editor.apply();
                if (next != null) {
                    alarm.year = Integer.toString(next.get(Calendar.YEAR));
                    // Calendar months count from 0 while stored months count from 1: a March match
                    // gives MONTH 2 and is stored as "3".
                    alarm.month = Integer.toString(next.get(Calendar.MONTH) + 1);
                    alarm.day = Integer.toString(next.get(Calendar.DAY_OF_MONTH));
                    alarm.hour = Integer.toString(next.get(Calendar.HOUR_OF_DAY));
                    alarm.minute = Integer.toString(next.get(Calendar.MINUTE));
                    alarm.second = Integer.toString(next.get(Calendar.SECOND));
                    // Scheduling uses the concrete next instant, before any blank date fields are
                    // restored.
                    scheduleAlarm(context, id, timeZoneId, next.getTime().getTime(), null);
                    // Restoring blanks keeps the pattern. A daily alarm stays dateless, and only
                    // its time fields are rewritten with the matched values.
                    if (yearEmpty) {
                        alarm.year = "";
                    }
                    if (monthEmpty) {
                        alarm.month = "";
                    }
                    if (dayEmpty) {
                        alarm.day = "";
                    }
                    // The rewritten alarm is stored only when a next match exists; otherwise the
                    // id stays removed.
                    editor.putString(id, alarm.toString());
                }
                editor.commit();
                // This is true even when the alarm has no further occurrence.
                moved = true;
            } else {
                scheduleAlarm(context, id, timeZoneId, fireAt.getTime().getTime(), null);
            }
        }
        return moved;
    }

    /** Schedules an {@link AlarmManager} broadcast for the given instant. */
    public void scheduleAlarm(
            Context context, String id, String timeZoneId, long millis, String prefixMessage) {
        // A null or empty prefix falls back to the string resource.
        String message = (prefixMessage == null || prefixMessage.isEmpty())
                ? context.getText(R.string.alarm_msg_prefix).toString() : prefixMessage;
        // The action is the id followed by a fixed suffix. Intents that differ in action count as
        // different PendingIntents, so FLAG_CANCEL_CURRENT replaces only this id's earlier
        // broadcast.
        String action = StringUtils.concat(id, "com.mitevan.worldclocks.WORLD_CLOCKS_ALARM");
        Intent intent = new Intent(context.getApplicationContext(),
                AlarmBroadcastReceiver.class);
        intent.setAction(action);
        Bundle extras = new Bundle();
        extras.putString("ALARM_ID", id);
        extras.putString("ALARM_TZ", timeZoneId);
        extras.putString("ALARM_PREFIX_MSG", message);
        intent.putExtra("ALARM_BUNDLE", extras);
        // Every alarm uses request code 0; the action alone tells them apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // API 21 and up registers an exact alarm clock with no show intent. API 19 and 20 use
        // setExact, because plain set may be delivered late from API 19. Older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(millis, null), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        }
    }

    /** Returns the pending alarm for the clock id, or null when none set. */
    public AlarmRecord loadPending(Context context, String id) {
        SharedPreferences pending = context.getSharedPreferences(
                "com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE);
        // Returns null when the id has no entry or an empty one.
        String raw = pending.getString(id, "");
        AlarmRecord alarm = null;
        if (!raw.isEmpty()) {
            alarm = new AlarmRecord();
            alarm.parse(raw);
        }
        return alarm;
    }
}
