package com.mitevan.worldclocksfree.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.util.InputFilterIntRange;

/**
 * Edits one clock's alarm for the caller: the date fields may stay empty (any day, month or year),
 * and the message follows the alarm. userId and timeZoneId are only carried through so the caller
 * can match the reply to its request.
 */
public class SetAlarmActivity extends AppCompatActivity {
    public int     userId     = -1;
    public String  timeZoneId = "";

    /**
     * The edit fields, paired by index with the extras that fill them and with their ranges.
     */
    public static final int[] FIELD_IDS = {
            R.id.set_alarm_year_text, R.id.set_alarm_month_text, R.id.set_alarm_day_of_month_text,
            R.id.set_alarm_hour_of_day_text, R.id.set_alarm_minute_text, R.id.set_alarm_second_text,
            R.id.set_alarm_message_text};
    public static final String[] FIELD_EXTRAS = {
            "EXTRA_ALARM_YEAR", "EXTRA_ALARM_MONTH", "EXTRA_ALARM_DAY",
            "EXTRA_ALARM_HOUR", "EXTRA_ALARM_MINUTE", "EXTRA_ALARM_SECOND",
            "EXTRA_ALARM_MSG"};
    public static final int[][] FIELD_RANGES = {
            {0, Integer.MAX_VALUE}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alarm);
        setTitle(R.string.set_alarm_title);

        Intent subActivityIntent = getIntent();
        userId = subActivityIntent.getIntExtra("EXTRA_ALARM_TD_USR_ID", userId);
        timeZoneId = subActivityIntent.getStringExtra("EXTRA_ALARM_TZ_ID");

        for (int i = 0; i < FIELD_IDS.length; i++) {
            EditText editControl = (EditText) findViewById(FIELD_IDS[i]);
            editControl.setText(subActivityIntent.getStringExtra(FIELD_EXTRAS[i]));
            // The message is free text; the date and time fields get their ranges.
            if (i < FIELD_RANGES.length) {
                editControl.setFilters(new InputFilterIntRange[] {
                        new InputFilterIntRange(FIELD_RANGES[i][0], FIELD_RANGES[i][1])
                });
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void buttonOkClick(View view) {
        Intent mainActivityIntent = newResultIntent();
        for (int i = 0; i < FIELD_IDS.length; i++) {
            mainActivityIntent.putExtra(FIELD_EXTRAS[i],
                    ((EditText) findViewById(FIELD_IDS[i])).getText().toString());
        }
        setResult(RESULT_OK, mainActivityIntent);
        finish();
    }

    /**
     * An empty hour tells the caller that the alarm is removed.
     */
    @SuppressWarnings("UnusedParameters")
    public void buttonRemoveClick(View view) {
        Intent mainActivityIntent = newResultIntent();
        mainActivityIntent.putExtra("EXTRA_ALARM_HOUR", "");
        setResult(RESULT_OK, mainActivityIntent);
        finish();
    }

    public final Intent newResultIntent() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.putExtra("EXTRA_ALARM_TD_USR_ID", userId);
        mainActivityIntent.putExtra("EXTRA_ALARM_TZ_ID", timeZoneId);
        return mainActivityIntent;
    }
}
