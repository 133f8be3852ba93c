/*
 * Checks the clock list on MainActivity. It covers the time text changing between ticks, and
 * clocks with their keys and display mode surviving a relaunch and a rotation into two panes. It
 * also covers adding stopping at two clocks, removing a clock dropping its pending-alarm entry,
 * and the display button stepping through its views. clockKey(pane, position) identifies a clock
 * across these events, so the tests compare keys rather than zones.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.mitevan.worldclocksfree.compass.CompassView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** Jobs 2 to 5: the clocks tick, come back, are added up to the limit, removed and cycled. */
public class ClocksTest extends AppTest {

    @Test
    public void theClockTicks() {
        startMain();
        String before = rowText(1, 0, R.id.time_time);
        // Waits for the next tick; comparing with the text read before shows the clock is running.
        waitTick();
        assertNotEquals(before, rowText(1, 0, R.id.time_time));
    }

    @Test
    public void clocksComeBackAfterARestart() {
        startMain();
        menu(R.id.action_addRealView);
        // Changes the second clock's display mode before the relaunch, so its displayMode must
        // come back as 1.
        clickRow(1, 1, R.id.analog_id);
        String firstKey = clockKey(1, 0);
        String secondKey = clockKey(1, 1);

        relaunch();
        assertEquals(2, main.primaryAdapter.getCount());
        assertEquals(firstKey, clockKey(1, 0));
        assertEquals(secondKey, clockKey(1, 1));
        assertEquals(1, main.primaryAdapter.getItem(1).displayMode);
    }

    @Test
    public void clocksComeBackAfterARotationIntoTwoPanes() {
        startMain();
        menu(R.id.action_addRealView);
        String firstKey = clockKey(1, 0);
        String secondKey = clockKey(1, 1);

        // The land qualifier and a configuration change recreate the activity, so main is fetched
        // again from the controller before any checks.
        RuntimeEnvironment.setQualifiers("+land");
        mainController.configurationChange();
        main = mainController.get();
        idle();
        assertTrue(main.isDualPane);
        assertEquals(firstKey, clockKey(1, 0));
        // In two panes the second clock moves to pane 2, position 0, and keeps its key.
        assertEquals(secondKey, clockKey(2, 0));
    }

    @Test
    public void aThirdClockShowsTheLimitAlertAndIsNotAdded() {
        startMain();
        menu(R.id.action_addRealView);
        assertEquals(2, main.primaryAdapter.getCount());
        // The added clock takes the device's default zone.
        assertEquals(TimeZone.getDefault().getID(), main.primaryAdapter.getItem(1).getZoneId());

        // A third add leaves the count at 2 and shows a dialog beginning with the limit hint.
        menu(R.id.action_addRealView);
        assertEquals(2, main.primaryAdapter.getCount());
        assertTrue(dialogMessage().startsWith(text(R.string.limit_hint)));
    }

    @Test
    public void removingAClockClearsItsAlarmAndTheLastOneComesBackAsDefault() {
        startMain();
        menu(R.id.action_addRealView);
        String firstKey = clockKey(1, 0);
        String secondKey = clockKey(1, 1);
        // Stores a pending-alarm entry under the second clock's key; removing that clock must
        // delete the entry.
        context().getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending", Context.MODE_PRIVATE)
                .edit().putString(secondKey, "|||7|0|0|").commit();

        clickRow(1, 1, R.id.remove_id);
        assertEquals(1, main.primaryAdapter.getCount());
        assertEquals(firstKey, clockKey(1, 0));
        assertFalse(context().getSharedPreferences("com.mitevan.worldclocks.Alarm.Pending",
                Context.MODE_PRIVATE).contains(secondKey));

        // Removing the last clock does not empty the list: a clock with a new key takes its place,
        // so the count stays at 1.
        clickRow(1, 0, R.id.remove_id);
        assertEquals(1, main.primaryAdapter.getCount());
        assertNotEquals(firstKey, clockKey(1, 0));
    }

    @Test
    public void theDisplayButtonCyclesPlainAnalogBigDigitsCompassAndPlain() {
        startMain();
        // Each press of the display button steps to the next view: analog, big digits, compass,
        // then plain again.
        clickRow(1, 0, R.id.analog_id);
        assertEquals(View.VISIBLE, row(1, 0).findViewById(R.id.analog_view).getVisibility());

        clickRow(1, 0, R.id.analog_id);
        assertEquals(View.GONE, row(1, 0).findViewById(R.id.analog_view).getVisibility());
        assertTrue(rowText(1, 0, R.id.big_time_view).matches("\\d\\d:\\d\\d:\\d\\d"));

        clickRow(1, 0, R.id.analog_id);
        CompassView compass = row(1, 0).findViewById(R.id.compass_view);
        assertEquals(View.VISIBLE, compass.getVisibility());
        // The compass starts in the northern hemisphere. The radio button flips it, and the view
        // is read from the row again after idle.
        assertTrue(compass.northernHemisphere);
        ((RadioButton) row(1, 0).findViewById(R.id.compass_southern_hemisphere)).performClick();
        idle();
        assertFalse(((CompassView) row(1, 0).findViewById(R.id.compass_view)).northernHemisphere);

        clickRow(1, 0, R.id.analog_id);
        // The fourth press hides both the compass and the big digits, which is the plain view.
        assertEquals(View.GONE, row(1, 0).findViewById(R.id.compass_view).getVisibility());
        assertEquals(View.GONE, row(1, 0).findViewById(R.id.big_time_view).getVisibility());
    }
}
