/*
 * Builds ClockAdapters from ClockItems whose unique keys are made from their order, so each
 * assertion can tell which clock sits in which row.
 */
package app.clock;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clock list: order values follow the rows, and rows are found by order. */
@RunWith(RobolectricTestRunner.class)
public class ClockAdapterTest {

    private static ClockAdapter adapter(int... orders) {
        ClockAdapter adapter = new ClockAdapter(RuntimeEnvironment.getApplication());
        for (int order : orders) {
            adapter.add(new ClockItem(order, "UTC", "HH:mm", 0, "key" + order, ""));
        }
        return adapter;
    }

    @Test
    public void aMovedClockTakesTheOrderOfItsNewRow() {
        ClockAdapter adapter = adapter(2, 5, 9);
        // Moving the last row to the top keeps the orders 2, 5, 9 in row order: the moved clock
        // takes order 2, and the item id of a row equals its order.
        adapter.moveItem(2, 0);
        assertEquals("key9", adapter.getItem(0).uniqueKey);
        assertEquals(2, adapter.getItem(0).order);
        assertEquals(5, adapter.getItem(1).order);
        assertEquals(9, adapter.getItem(2).order);
        assertEquals(9, adapter.getItemId(2));

        // A target past the last row puts the clock last, and the maximum order stays 9, while an
        // empty adapter gives -1.
        adapter.moveItem(0, 3);
        assertEquals("key9", adapter.getItem(2).uniqueKey);
        assertEquals(9, adapter.getMaxOrder());
        assertEquals(-1, adapter().getMaxOrder());
    }

    @Test
    public void clocksAreFoundByOrderAndAMissingOrderChangesNothing() {
        ClockAdapter adapter = adapter(3, 7);
        assertEquals("key7", adapter.findKeyByOrder(7));
        assertNull(adapter.findKeyByOrder(4));

        assertTrue(adapter.setLabelByOrder(7, "label"));
        // Each ByOrder setter here returns false when no clock has that order and leaves the rows
        // unchanged.
        assertFalse(adapter.setLabelByOrder(4, "other"));
        assertFalse(adapter.setAlarmSetByOrder(4, true));
        assertFalse(adapter.setAlarmActiveByOrder(4, true));
        assertFalse(adapter.setLocationByOrder(4, "Asia/Tokyo", "Tokyo"));
        assertEquals("label", adapter.getItem(1).label);
        assertEquals("", adapter.getItem(0).label);
        assertFalse(adapter.getItem(0).alarmSet || adapter.getItem(1).alarmSet);
        assertEquals("UTC", adapter.getItem(0).getZoneId());

        // Four calls bring display mode 0 back to 0, and a missing order again returns false.
        for (int i = 0; i < 4; i++) {
            assertTrue(adapter.cycleDisplayMode(3));
        }
        assertEquals(0, adapter.getItem(0).displayMode);
        assertFalse(adapter.cycleDisplayMode(4));
    }
}
