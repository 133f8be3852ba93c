/*
 * Checks the two screens that change how every clock shows time. SetBrateDorActivity sets one
 * fixed date and time for all clocks, including clocks added later, and can return them to real
 * time. SetDisplayActivity picks the format all clocks use. Values are typed into the EditTexts,
 * and results are read from each row's text.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevan.worldclocksfree.displaytime.SetDisplayActivity;
import com.mitevan.worldclocksfree.unreal.SetBrateDorActivity;

import org.junit.Test;

/** Jobs 7 and 8: an unreal date and time for all clocks, and the display format. */
public class UnrealAndDisplayTest extends AppTest {

    /**
     * Sets the field's whole text in one call, so a value such as 2001 goes in at once rather than
     * digit by digit.
     */
    private void type(SetBrateDorActivity screen, int fieldId, String value) {
        ((EditText) screen.findViewById(fieldId)).setText(value);
    }

    @Test
    public void unrealTimeShowsOnEveryClockWithinTheFieldRangesAndRealTimeResets() {
        startMain();
        clickRow(1, 0, R.id.time_unreal_id);
        SetBrateDorActivity unreal = open(main, 2, SetBrateDorActivity.class).get();
        EditText month = unreal.findViewById(R.id.set_unreal_month_text);
        month.setText("1");
        // Appending 3 to 1 would make 13, outside the month range, so the field keeps 1.
        month.append("3");
        assertEquals("1", month.getText().toString());
        // Year 2001, month 2, day 3, hour 4, minute 5 and second 6 show on the rows as Sat, 3 Feb
        // 2001 04:05:06.
        type(unreal, R.id.set_unreal_year_text, "2001");
        type(unreal, R.id.set_unreal_month_text, "2");
        type(unreal, R.id.set_unreal_day_of_month_text, "3");
        type(unreal, R.id.set_unreal_hour_of_day_text, "4");
        type(unreal, R.id.set_unreal_minute_text, "5");
        type(unreal, R.id.set_unreal_second_text, "6");
        unreal.findViewById(R.id.set_unreal_ok_button).performClick();
        back(unreal, main);

        // A clock added meanwhile takes the same time
        menu(R.id.action_addRealView);
        for (int i = 0; i < 2; i++) {
            assertEquals("Sat, 3 Feb 2001 04:05:06", rowText(1, i, R.id.time_time));
            assertEquals(text(R.string.unreal_text), rowText(1, i, R.id.time_real_unreal));
        }

        clickRow(1, 1, R.id.time_unreal_id);
        unreal = open(main, 2, SetBrateDorActivity.class).get();
        // Opening the screen from the second clock shows the year set from the first, so the
        // fields are shared across clocks.
        assertEquals("2001", ((EditText) unreal.findViewById(R.id.set_unreal_year_text)).getText().toString());
        unreal.findViewById(R.id.set_unreal_real_time_button).performClick();
        back(unreal, main);
        // After real time is pressed, a tick is needed before the rows show a running time again.
        waitTick();
        for (int i = 0; i < 2; i++) {
            assertEquals(text(R.string.real_text), rowText(1, i, R.id.time_real_unreal));
            assertNotEquals("Sat, 3 Feb 2001 04:05:06", rowText(1, i, R.id.time_time));
        }
    }

    @Test
    public void aPickedDisplayFormatChangesEveryClock() {
        startMain();
        menu(R.id.action_addRealView);
        menu(R.id.action_adjustDisplay);
        SetDisplayActivity display = open(main, 3, SetDisplayActivity.class).get();
        ListView list = display.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        // The first entry formats a fixed sample date, 7 Jan 2000 15:16:17, rather than the
        // current time.
        assertEquals("Fri, 7 Jan 2000 15:16:17", ((TextView) list.getChildAt(0)).getText().toString());

        // The HH:mm:ss row is found by its pattern in the adapter, so the test does not depend on
        // the list's order.
        int position = display.formatAdapter.getPosition("HH:mm:ss");
        list.performItemClick(null, position, 0);
        back(display, main);
        for (int i = 0; i < 2; i++) {
            assertTrue(rowText(1, i, R.id.time_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        }
    }
}
