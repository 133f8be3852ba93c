package com.mitevan.worldclocksfree.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.alarm.AlarmRecord;
import app.alarm.AlarmScheduler;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;

/**
 * Receives the broadcast that AlarmScheduler.scheduleAlarm sets. The alarm moves to the Passed
 * preferences (a repeating one is scheduled again), and the user is told by a notification whose
 * text is the prefix followed by the alarm's own message; tapping it opens the main screen.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "com.mitevan.worldclocks.WORLD_CLOCKS_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle alarmBundle = intent.getBundleExtra("ALARM_BUNDLE");
        String alarmId = alarmBundle.getString("ALARM_ID");
        AlarmScheduler scheduler = new AlarmScheduler();

        // Read before the move, which rewrites the pending entry of a repeating alarm.
        AlarmRecord alarm = scheduler.loadPending(context, alarmId);
        if (scheduler.rescheduleIfPassed(context, alarmId, alarmBundle.getString("ALARM_TZ"))) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getText(R.string.alarm_text), NotificationManager.IMPORTANCE_HIGH));
            }
            PendingIntent openMain = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_alarm_on_24dp)
                    .setContentTitle(context.getText(R.string.app_title))
                    .setContentText(alarmBundle.getString("ALARM_PREFIX_MSG") + " " + alarm.extras)
                    .setContentIntent(openMain)
                    .setAutoCancel(true);
            manager.notify(alarmId.hashCode(), builder.build());
        }
    }
}
