package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mitevan.worldclocksfree.tz.SelectMapActivity;
import com.mitevan.worldclocksfree.tz.SelectTimeZoneActivity;
import com.mitevan.worldclocksfree.tz.TzSrcChooserActivity;

import org.junit.Test;

import java.util.TimeZone;

/** Job 6: a clock's zone from the zone list or from the map. */
public class ZonesTest extends AppTest {

    private TzSrcChooserActivity openChooser() {
        startMain();
        clickRow(1, 0, R.id.change_tz);
        return open(main, 1, TzSrcChooserActivity.class).get();
    }

    @Test
    public void theZoneListFindsSortsAndSetsTheZone() {
        TzSrcChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.tz_by_tz_button).performClick();
        SelectTimeZoneActivity zones = open(chooser, 100, SelectTimeZoneActivity.class).get();

        ((EditText) zones.findViewById(R.id.find_tz_text)).setText("tokyo");
        zones.findViewById(R.id.find_tz_button).performClick();
        assertTrue(zones.zoneAdapter.getItem(zones.selectedPosition).startsWith("Asia/Tokyo "));

        zones.findViewById(R.id.radio_sort_city).performClick();
        assertTrue(zones.zoneAdapter.getItem(0).compareTo(zones.zoneAdapter.getItem(1)) != 0);
        String byCity = zones.zoneAdapter.getItem(zones.zoneAdapter.getCount() - 1);
        zones.findViewById(R.id.radio_sort_location).performClick();
        assertTrue(zones.zoneAdapter.getItem(0).compareTo(zones.zoneAdapter.getItem(1)) < 0);
        assertNotEquals(byCity, zones.zoneAdapter.getItem(zones.zoneAdapter.getCount() - 1));

        zones.findViewById(R.id.find_tz_button).performClick();
        ListView list = zones.findViewById(R.id.time_zone_select_list);
        list.performItemClick(null, zones.selectedPosition, 0);
        back(zones, chooser);
        back(chooser, main);

        waitFor(() -> "Asia/Tokyo".equals(main.primaryAdapter.getItem(0).getZoneId()));
        waitTick();
        assertEquals("Asia/Tokyo [GMT\u00a0+09:00]", rowText(1, 0, R.id.text_view_id));
    }

    private String zoneFromMap(float xPart) {
        TzSrcChooserActivity chooser = openChooser();
        chooser.findViewById(R.id.tz_by_map_button).performClick();
        SelectMapActivity map = open(chooser, 102, SelectMapActivity.class).get();
        View image = map.findViewById(R.id.world_map_image);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                image.getWidth() * xPart, image.getHeight() / 2f, 0));
        back(map, chooser);
        back(chooser, main);
        String device = TimeZone.getDefault().getID();
        waitFor(() -> !device.equals(main.primaryAdapter.getItem(0).getZoneId()));
        return main.primaryAdapter.getItem(0).getZoneId();
    }

    @Test
    public void aTouchOnTheMapsRightPartPicksAZoneEastOfGreenwich() {
        assertTrue(TimeZone.getTimeZone(zoneFromMap(0.75f)).getRawOffset() > 0);
    }

    @Test
    public void aTouchOnTheMapsLeftPartPicksAZoneWestOfGreenwich() {
        assertTrue(TimeZone.getTimeZone(zoneFromMap(0.25f)).getRawOffset() < 0);
    }
}
