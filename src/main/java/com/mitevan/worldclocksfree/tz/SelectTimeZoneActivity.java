/*
 * Shows every time zone in a list, lets the user re-sort it by offset, city or location and search
 * it, and returns the tapped zone id to the chooser screen. TimeZoneHelper.listZones fills the
 * TimeZoneAdapter. selectPosition keeps selectedPosition and the list's selection in step, so
 * findTz and re-sorting can continue from the current entry. A tap strips the display suffix from
 * the entry and finishes with it.
 */
package com.mitevan.worldclocksfree.tz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.timezone.TimeZoneAdapter;
import app.timezone.TimeZoneHelper;
import app.timezone.TimeZoneOffset;

import com.mitevan.worldclocksfree.R;

public class SelectTimeZoneActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The zone the chooser passed in; it is used to preselect its entry and is returned unchanged
     * with the result.
     */
    public String selectedTimeZone;
    /**
     * Time Zone ListView
     */
    public ListView listView = null;
    /**
     * Time Zone sorter & retriever
     */
    public final TimeZoneHelper zoneSorter = new TimeZoneHelper();
    /**
     * Time Zone ListView data model
     */
    public TimeZoneAdapter zoneAdapter;
    /**
     * Selected ListView position
     */
    public int selectedPosition = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Return the selected zone ID
        String tz = zoneAdapter.getItem(position);
        /*
         * remove additional " [GMT" text information from zone
         */
        int tzOffsetPos = tz.indexOf(" [GMT\u00a0");
        // Everything from the " [GMT" plus non-breaking-space marker onward is cut, leaving the
        // zone id. The test is > 0, so an entry without the marker is returned whole.
        if (tzOffsetPos > 0)
            tz = tz.substring(0, tzOffsetPos);

        Intent resultIntent = new Intent(this, TzSrcChooserActivity.class);
        resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE", tz);
        resultIntent.putExtra("TZ_SRC_CHOSER_ACTUAL_TZ_ID", selectedTimeZone);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Records the position and scrolls the list to it. selectedPosition is -1 while nothing is
     * selected, and both findTz and re-sorting start from it.
     */
    public final void selectPosition(int position) {
        selectedPosition = position;
        listView.setSelection(position);
    }

    public void findTz(View v) {
        EditText findTzText = findViewById(R.id.find_tz_text);
        String findStr = findTzText.getText().toString();
        // Passes the current position so the adapter can search on from it; a negative result
        // leaves the selection as it is.
        int nextPos = zoneAdapter.findNextMatch(findStr, selectedPosition);
        if (nextPos >= 0)
            selectPosition(nextPos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time_zone);
        setTitle(R.string.select_time_zone_title);
        selectedTimeZone = getIntent().getStringExtra("EXTRA_SELECTED_TIMEZONE");
        if (savedInstanceState != null) {
            selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
        }
        // Text that getPosition looks up at the end of onCreate to preselect the current zone's
        // entry.
        String actualTz = selectedTimeZone + " " + TimeZoneOffset.fromZoneId(selectedTimeZone).format(true);
        listView = findViewById(R.id.time_zone_select_list);
        zoneAdapter = new TimeZoneAdapter(this);
        listView.setAdapter(zoneAdapter);
        // The initial list is sorted by offset, matching the offset radio button checked below.
        zoneAdapter.addAll(zoneSorter.listZones("time", true));
        listView.setOnItemClickListener(this);
        selectPosition(zoneAdapter.getPosition(actualTz));
        RadioButton sortOffset = findViewById(R.id.radio_sort_offset);
        sortOffset.setChecked(true);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TZ_SRC_CHOSER_ACTUAL_TZ_ID", selectedTimeZone);
    }

    /**
     * Handles all three sort radio buttons. An unchecked event or an unknown id returns before the
     * list is touched. Otherwise the list is rebuilt with the key "time", "city" or "location",
     * and the entry remembered before clearing is selected again at its new position.
     */
    public void onSortRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Read before the list is cleared so the same zone can be selected again after re-sorting;
        // with nothing selected (-1) nothing is selected after it either.
        String selectedTz = selectedPosition < 0 ? null : zoneAdapter.getItem(selectedPosition);
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_sort_offset:
                if (checked) {
                    zoneAdapter.clear();
                    zoneAdapter.addAll(zoneSorter.listZones("time", true));
                } else
                    return;
                break;
            case R.id.radio_sort_city:
                if (checked) {
                    zoneAdapter.clear();
                    zoneAdapter.addAll(zoneSorter.listZones("city", true));
                } else
                    return;
                break;
            case R.id.radio_sort_location:
                if (checked) {
                    zoneAdapter.clear();
                    zoneAdapter.addAll(zoneSorter.listZones("location", true));
                } else
                    return;
                break;
            default:
                return;
        }
        int newPos = zoneAdapter.getPosition(selectedTz);
        selectPosition(newPos);
    }

}
