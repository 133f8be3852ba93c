/*
 * Keeps alarms in two private SharedPreferences stores keyed by alarm id, one for pending and one
 * for passed alarms. Each value is the '|' string form of AlarmTimeValues. It also schedules and
 * cancels the matching AlarmManager alarm-clock broadcasts to AlarmBroadcastReceiver.
 * removeUpdatePendingAlarm ties these together: it resolves a pending alarm against the current
 * time in a given zone, moves it to the passed store once due, and schedules either its next
 * occurrence or its stored time through setSysAlarm.
 */
package com.mitevan.worldclocksfree.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.AlarmManagerCompat;

import com.mitevan.worldclocksfree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AlarmRepository {

    private final static String BASE_NAME = "com.mitevan.worldclocks.Alarm";
    public final static String PENDING_NAME = BASE_NAME + ".Pending";
    public final static String PASSED_NAME  = BASE_NAME + ".Passed";

    /**
     * Any key in either store that alarmIds does not contain is deleted, so an empty list clears
     * both stores; keys are gathered first, then removed through one editor per store.
     */
    public void removeLostEntries(Context context, List<String> alarmIds) {

        SharedPreferences sharedPref = context.getSharedPreferences(PENDING_NAME, Context.MODE_PRIVATE);
        Map<String, ?> entries = sharedPref.getAll();
        Set<String> entryKeys = entries.keySet();

        ArrayList<String> removeKeys = new ArrayList<>();
        for( String entryKey : entryKeys ){
            // check entry is present
            if( !alarmIds.contains( entryKey ) ){
                removeKeys.add( entryKey );
            }
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        for( String removeKey : removeKeys ){
            editor.remove( removeKey );
            editor.apply();
        }
        editor.commit();

        sharedPref = context.getSharedPreferences(PASSED_NAME, Context.MODE_PRIVATE);
        entryKeys = sharedPref.getAll().keySet();

        removeKeys.clear();
        for( String entryKey : entryKeys ){
            // check entry is present
            if( !alarmIds.contains( entryKey ) ){
                removeKeys.add( entryKey );
            }
        }
        editor = sharedPref.edit();
        for( String removeKey : removeKeys ){
            editor.remove( removeKey );
            editor.apply();
        }
        editor.commit();

    }

    /**
     * Returns ids only, in the map's unspecified order; an empty store gives an empty list.
     */
    public ArrayList<String> getAllPendingAlarmIds( Context context ){

        SharedPreferences sharedPref = context.getSharedPreferences(PENDING_NAME, Context.MODE_PRIVATE );
        Map<String, ?> entries = sharedPref.getAll();
        return new ArrayList<>(entries.keySet());
    }

    public ArrayList<String> getAllPassedAlarmIds( Context context ){

        SharedPreferences sharedPref = context.getSharedPreferences(PASSED_NAME, Context.MODE_PRIVATE );
        Map<String, ?> entries = sharedPref.getAll();
        return new ArrayList<>(entries.keySet());
    }

    public void putAlarmPending(Context context, String alarmId, String alarmTimeValuesString ){

        SharedPreferences sharedPref = context.getSharedPreferences(PENDING_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString( alarmId, alarmTimeValuesString );
        editor.commit();

    }

    /**
     * Returns null when the id has no pending entry, because a missing key reads back as the empty
     * default.
     */
    public AlarmTimeValues getAlarmPending( Context context, String alarmId ){

        AlarmTimeValues alarmTimeValues = null;
        SharedPreferences sharedPref = context.getSharedPreferences(PENDING_NAME, Context.MODE_PRIVATE );
        String alarmTimeValuesString = sharedPref.getString( alarmId,"");
        if (!alarmTimeValuesString.isEmpty() ) {
            alarmTimeValues = new AlarmTimeValues();
            alarmTimeValues.fromString(alarmTimeValuesString);
        }
        return alarmTimeValues;
    }

    /**
     * Returns the stored string read before deletion, or an empty string if the id was not
     * pending.
     */
    public String removeAlarmPending(Context context, String alarmId){

        SharedPreferences sharedPref = context.getSharedPreferences(PENDING_NAME, Context.MODE_PRIVATE );
        String alarmTimeValuesString = sharedPref.getString( alarmId,"");
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove( alarmId );
        editor.commit();
        return alarmTimeValuesString;
    }

    public String removeAlarmPassed(Context context, String alarmId){

        SharedPreferences sharedPref = context.getSharedPreferences(PASSED_NAME, Context.MODE_PRIVATE );
        String alarmTimeValuesString = sharedPref.getString( alarmId,"");
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove( alarmId );
        editor.commit();
        return alarmTimeValuesString;
    }

    /**
     * Returns true when the stored time is at or before now in timeZoneId and the entry was moved
     * to the passed store. Returns false when the alarm is still ahead or the id is not pending; a
     * missing entry leaves both stores and the system alarm untouched.
     */
    public boolean removeUpdatePendingAlarm( Context context, String alarmId, String timeZoneId ){

        boolean alarmHasPassed = false;

        SharedPreferences sharedPref = context.getSharedPreferences(PENDING_NAME, Context.MODE_PRIVATE );
        String alarmString = sharedPref.getString( alarmId, "" );

        if ( !alarmString.isEmpty() ){

            // load alarm values
            AlarmTimeValues alarmTimeValues = new AlarmTimeValues();

            alarmTimeValues.fromString( alarmString );

            // The blank date fields are noted before fromCalendar overwrites them, so a recurring
            // alarm can be stored back as recurring.
            boolean yearEmpty = alarmTimeValues.getYear().isEmpty();
            boolean monthEmpty = alarmTimeValues.getMonth().isEmpty();
            boolean dayEmpty = alarmTimeValues.getDay().isEmpty();

            // Start from now with milliseconds zeroed and overlay the stored fields; blank date
            // fields keep today's values, so a daily alarm resolves to today at its time.
            GregorianCalendar gcNow = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
            gcNow.set(Calendar.MILLISECOND, 0); // remove any milliseconds set
            GregorianCalendar gcAlarm = new GregorianCalendar( TimeZone.getTimeZone(timeZoneId));
            gcAlarm.setTime( gcNow.getTime() );

            gcAlarm = alarmTimeValues.setCalendar( gcAlarm );

            // Example: a daily 07:00 alarm checked at 08:00 resolves to 07:00 today, which is not
            // after now, so it counts as passed.
            if ( gcAlarm.getTime().getTime() <= gcNow.getTime().getTime()) {

                // pending alarm now out of date .. move to
                // the passed alarm library

                // set flag
                alarmHasPassed = true;

                SharedPreferences.Editor editorPassed = context.getSharedPreferences(PASSED_NAME, Context.MODE_PRIVATE ).edit();
                editorPassed.putString( alarmId, alarmString );
                editorPassed.commit();

                // set next alarm
                GregorianCalendar gcNextAlarm = alarmTimeValues.nextFutureDay( gcNow );
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove(alarmId); // add later if repeated alarm
                editor.apply();

                if ( gcNextAlarm != null ){

                    // fromCalendar writes every date and time field as a number, and the blanks
                    // are restored below; a stored '|||7|30||Wake' is written back as
                    // '|||7|30|0|Wake' and stays daily.
                    alarmTimeValues.fromCalendar( gcNextAlarm );
                    setSysAlarm( context, alarmId, timeZoneId, gcNextAlarm.getTime().getTime(), null );

                    // maintain any day, month, date, constraints .. nbr of 'blanks'
                    if( yearEmpty ) {
                        alarmTimeValues.setYear("");
                    }
                    if( monthEmpty ) {
                        alarmTimeValues.setMonth("");
                    }
                    if( dayEmpty ) {
                        alarmTimeValues.setDay("");
                    }

                    editor.putString( alarmId, alarmTimeValues.toString() );
                }

                // This commit persists the removal and, when a next occurrence exists, the
                // rewritten entry; a one-off alarm then lives only in the passed store.
                editor.commit();

            } else {

                // Still ahead: only the system alarm is scheduled again, and the stored entry is
                // unchanged.
                setSysAlarm( context, alarmId, timeZoneId, gcAlarm.getTime().getTime(), null );

            }
        }

        return alarmHasPassed;

    }

    /**
     * A null or empty prefixMessage falls back to the alarm_msg_prefix string resource; alarmUtcMs
     * is an absolute epoch time in milliseconds, not a local wall time.
     */
    public void setSysAlarm(Context context, String alarmId, String timeZoneId, long alarmUtcMs, String prefixMessage ) {

        String message;

        if ( !(prefixMessage == null) && !prefixMessage.isEmpty()) {
            message = prefixMessage;
        } else {
            message = context.getText( R.string.alarm_msg_prefix ).toString();
        }

        // Request code 0 is shared by all alarms, so the id in the action is what makes each
        // alarm's intent distinct; scheduling the same id again replaces its earlier alarm and
        // leaves other ids alone.
        String actionId = alarmId + "com.mitevan.worldclocks.WORLD_CLOCKS_ALARM";

        Intent intentToFire = new Intent(context.getApplicationContext(), AlarmBroadcastReceiver.class );
        intentToFire.setAction( actionId );

        Bundle bundle = new Bundle();
        bundle.putString( "ALARM_ID", alarmId );
        bundle.putString( "ALARM_TZ", timeZoneId );
        bundle.putString( "ALARM_PREFIX_MSG", message );
        intentToFire.putExtra( "ALARM_BUNDLE", bundle);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentToFire, PendingIntent.FLAG_CANCEL_CURRENT );

        // No show intent is passed, only the broadcast to fire.
        AlarmManagerCompat.setAlarmClock( (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE), alarmUtcMs, null, alarmIntent );

    }


    public void clearSysAlarm( Context context, String alarmId ) {

        // Rebuilds the same action and receiver as setSysAlarm so that AlarmManager.cancel matches
        // that alarm; intent extras take no part in the match, so the blank bundle does not affect
        // it.
        String actionId = alarmId + "com.mitevan.worldclocks.WORLD_CLOCKS_ALARM";

        Intent intentToFire = new Intent(context.getApplicationContext(), AlarmBroadcastReceiver.class );

        intentToFire.setAction( actionId );

        Bundle bundle = new Bundle();
        bundle.putString( "ALARM_TZ", "" );
        bundle.putString( "ALARM_ID", "" );
        intentToFire.putExtra( "ALARM_BUNDLE", bundle);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentToFire, PendingIntent.FLAG_CANCEL_CURRENT );

        AlarmManager alarmManager = (AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(alarmIntent);

    }

}
