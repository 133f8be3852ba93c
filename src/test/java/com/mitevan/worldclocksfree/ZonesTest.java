/*
 * Tests picking a clock's zone through the chooser screen that the first row's change button
 * opens, either from the searchable zone list or by touching the world map. Each test opens the
 * chooser on top of the main screen, moves on to the list or the map, and walks back with the
 * result. It then reads the zone id of the first item of the main screen's primary adapter, so the
 * check rests on what actually reached the clocks.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitevan.worldclocksfree.tz.SelectMapActivity;
import com.mitevan.worldclocksfree.tz.SelectTimeZoneActivity;
import com.mitevan.worldclocksfree.tz.TzSrcChooserActivity;

import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

/** Job 6: a clock's zone from the zone list or from the map. */
public class ZonesTest extends AppTest {

    private TzSrcChooserActivity openChooser() {
        startMain();
        clickRow(1, 0, R.id.change_tz);
        return open(main, 1, TzSrcChooserActivity.class).get();
    }

    @Test
    public void theZoneListKeepsADaylightSavingZoneThroughEachSortAndSetsIt() {
        // Takes Sydney if it is in daylight time today and London otherwise, so the zone the test
        // searches for is picked by the clock at run time.
        String zone = TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(new Date())
                ? "Australia/Sydney" : "Europe/London";
        TzSrcChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.tz_by_tz_button).performClick();
        SelectTimeZoneActivity zones = open(chooser, 100, SelectTimeZoneActivity.class).get();

        ((EditText) zones.findViewById(R.id.find_tz_text)).setText(zone);
        zones.findViewById(R.id.find_tz_button).performClick();
        for (int sort : new int[] {R.id.radio_sort_city, R.id.radio_sort_location, R.id.radio_sort_offset}) {
            zones.findViewById(sort).performClick();
            // After each sort the selection must still point at the searched zone, whose row text
            // is the id followed by " [GMT".
            assertTrue(zones.zoneAdapter.getItem(zones.selectedPosition).startsWith(zone + " [GMT"));
            // Only the city sort has its order checked; the other two sorts are only checked for
            // keeping the selection.
            if (sort != R.id.radio_sort_city) continue;
            String previous = "";
            for (int i = 0; i < zones.zoneAdapter.getCount(); i++) {
                // The city is the id's part after the last slash, so "Australia/Sydney" gives
                // "Sydney"; ids without a slash are skipped, and String.compareTo orders them by
                // char code.
                String id = zones.zoneAdapter.getItem(i).split(" ")[0];
                if (!id.contains("/")) continue;
                String city = id.substring(id.lastIndexOf('/') + 1);
                assertTrue(previous + " > " + city, previous.compareTo(city) <= 0);
                previous = city;
            }
        }

        ListView list = zones.findViewById(R.id.time_zone_select_list);
        // Clicking the selected row is what sets the zone, before the two back steps hand it down
        // to the main screen.
        list.performItemClick(null, zones.selectedPosition, 0);
        back(zones, chooser);
        back(chooser, main);

        // The zone reaches the adapter later, so the test waits for it and for a tick before it
        // reads the row's text.
        waitFor(() -> zone.equals(main.primaryAdapter.getItem(0).getZoneId()));
        waitTick();
        assertTrue(rowText(1, 0, R.id.text_view_id).startsWith(zone + " [GMT"));
    }

    @Test
    public void aZoneOutsideTheListStaysUnselectedThroughASort() {
        SelectTimeZoneActivity zones = build(SelectTimeZoneActivity.class,
                new Intent().putExtra("EXTRA_SELECTED_TIMEZONE", "GMT+05:00")).get();
        // -1 means no row is selected, as the fixed-offset id is not one of the list's entries.
        assertEquals(-1, zones.selectedPosition);
        zones.findViewById(R.id.radio_sort_city).performClick();
        assertEquals(-1, zones.selectedPosition);
    }

    @Test
    public void aTouchOnTheMapsRightPartPicksAZoneEastOfGreenwich() {
        TzSrcChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.tz_by_map_button).performClick();
        SelectMapActivity map = open(chooser, 102, SelectMapActivity.class).get();
        View image = map.findViewById(R.id.world_map_image);
        long now = SystemClock.uptimeMillis();
        // A single down event at three quarters of the width and half the height, which is right
        // of the map's middle.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                image.getWidth() * 0.75f, image.getHeight() / 2f, 0));
        back(map, chooser);
        // The picked zone reaches the main screen without holding up its thread
        assertTrue(chooser.isFinishing());
        mainController.restart();
        // Delivering the result must return within 400 ms (400_000_000 ns), so the work it starts
        // can't run on the main thread.
        long start = System.nanoTime();
        shadowOf(main).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        assertTrue(System.nanoTime() - start < 400_000_000L);
        mainController.resume();
        String device = TimeZone.getDefault().getID();
        // Waits until the zone differs from the device's own, then expects a positive raw offset,
        // that is, east of Greenwich.
        waitFor(() -> !device.equals(main.primaryAdapter.getItem(0).getZoneId()));
        assertTrue(TimeZone.getTimeZone(main.primaryAdapter.getItem(0).getZoneId()).getRawOffset() > 0);
    }
}
