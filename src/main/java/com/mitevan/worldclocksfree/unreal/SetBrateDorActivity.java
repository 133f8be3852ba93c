/*
 * Lets the user edit a set of date and time values carried as a BrateDor, then hands them back to
 * the launching activity as a result. onCreate reads the value and two matching ids from the
 * launch intent, passes the activity to the value's writeToActivity and limits each date and time
 * field to a numeric range. The ids and a BrateDor rebuilt from the screen go through the
 * instance-state bundle across recreation. OK returns the edited value with the reset flag false,
 * while the real-time button returns only that flag set to true.
 */
package com.mitevan.worldclocksfree.unreal;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.bratedor.BrateDor;
import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.util.InputFilterIntRange;

/**
 * Edits one BrateDor for the caller and returns it through setResult; userId and timeZoneId are
 * only carried through so the caller can match the reply to its request.
 */
public class SetBrateDorActivity extends AppCompatActivity {
    /**
     * Stays -1 when the launch intent has no id extra.
     */
    public int     userId     = -1;
    public String  timeZoneId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrateDor brateDor;
        Intent subActivityIntent;
        EditText editControl;

        setContentView(R.layout.activity_set_unreal_time);

        setTitle(R.string.set_unreal_time_title);

        subActivityIntent = getIntent();
        userId = subActivityIntent.getIntExtra("EXTRA_UNREAL_TD_USR_ID", userId);
        // getStringExtra returns null when the extra is absent, so this can replace the "" default
        // with null, which is then saved and returned unchanged.
        timeZoneId = subActivityIntent.getStringExtra("EXTRA_UNREAL_TD_TZ_ID");
        // A launch without this extra leaves brateDor null and the next line throws, so callers
        // must always supply it.
        brateDor = subActivityIntent.getParcelableExtra("EXTRA_UNREAL_TIME_VALUES");
        brateDor.writeToActivity(this);

        editControl = (EditText) findViewById(R.id.set_unreal_year_text);
        // setFilters replaces any filters the layout declared; the year accepts any non-negative
        // int.
        editControl.setFilters(new InputFilterIntRange[] {
                new InputFilterIntRange(0, Integer.MAX_VALUE)
        });

        editControl = (EditText) findViewById(R.id.set_unreal_month_text);
        editControl.setFilters(new InputFilterIntRange[] {
                new InputFilterIntRange(1, 12)
        });

        // The day is bounded 1 to 31 on its own, without regard to the month field.
        editControl = (EditText) findViewById(R.id.set_unreal_day_of_month_text);
        editControl.setFilters(new InputFilterIntRange[] {
                new InputFilterIntRange(1, 31)
        });

        editControl = (EditText) findViewById(R.id.set_unreal_hour_of_day_text);
        editControl.setFilters(new InputFilterIntRange[] {
                new InputFilterIntRange(0, 23)
        });

        editControl = (EditText) findViewById(R.id.set_unreal_minute_text);
        editControl.setFilters(new InputFilterIntRange[] {
                new InputFilterIntRange(0, 59)
        });

        editControl = (EditText) findViewById(R.id.set_unreal_second_text);
        editControl.setFilters(new InputFilterIntRange[] {
                new InputFilterIntRange(0, 59)
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BrateDor       brateDor;

        // The ids are stored beside a BrateDor rebuilt from the current fields, so edits made
        // before recreation survive instead of reverting to the launch intent's value.
        outState.putInt("EXTRA_UNREAL_TD_USR_ID", userId);
        outState.putString("EXTRA_UNREAL_TD_TZ_ID", timeZoneId);
        brateDor = new BrateDor();
        brateDor.readFromActivity(this);
        outState.putParcelable("EXTRA_UNREAL_TIME_VALUES", brateDor);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BrateDor brateDor;

        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("EXTRA_UNREAL_TD_USR_ID");
            timeZoneId = savedInstanceState.getString("EXTRA_UNREAL_TD_TZ_ID");

            // Restoring runs after onCreate, so this saved value overwrites the one onCreate wrote
            // from the intent.
            brateDor = savedInstanceState.getParcelable("EXTRA_UNREAL_TIME_VALUES");
            brateDor.writeToActivity(this);
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void buttonOkClick(View view) {
        BrateDor brateDor;
        Intent     mainActivityIntent;

        brateDor = new BrateDor();
        brateDor.readFromActivity(this);
        // The intent is only handed back as result data through setResult; naming MainActivity
        // here does not start it.
        mainActivityIntent = new Intent(this, MainActivity.class);
        mainActivityIntent.putExtra("EXTRA_UNREAL_TIME_VALUES", brateDor);
        // False tells the receiver to apply the returned values rather than revert to real time.
        mainActivityIntent.putExtra("EXTRA_UNREAL_RESET_REAL", false);
        mainActivityIntent.putExtra("EXTRA_UNREAL_TD_USR_ID", userId);
        mainActivityIntent.putExtra("EXTRA_UNREAL_TD_TZ_ID", timeZoneId);
        setResult(RESULT_OK, mainActivityIntent);
        finish();
    }

    @SuppressWarnings("UnusedParameters")
    public void buttonRealTimeClick(View view) {
        Intent     mainActivityIntent;

        mainActivityIntent = new Intent(this, MainActivity.class);
        // Carries neither a BrateDor nor the two ids, so a receiver seeing this flag true cannot
        // match the reply to a request.
        mainActivityIntent.putExtra("EXTRA_UNREAL_RESET_REAL", true);
        setResult(RESULT_OK, mainActivityIntent);
        finish();
    }
}
