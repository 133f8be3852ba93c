/*
 * Checks the layout jobs. The theme menu item toggles the app-wide night mode and recreates
 * MainActivity with the same clocks. A drop reorders clocks within a pane or moves one between
 * panes, and in landscape a second list holds clocks added for the right pane. drag builds the
 * drop event by hand and feeds it straight to onDrag, taking the dragged clock's key from the
 * listener the long press used.
 */
package com.mitevan.worldclocksfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import app.clock.DragStartListener;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

/** Jobs 15 to 17: the theme switch, reordering by drag and the landscape panes. */
public class LayoutTest extends AppTest {

    @Test
    public void theThemeSwitchTogglesNightModeAndKeepsTheClocks() {
        startMain();
        menu(R.id.action_addRealView);
        String secondKey = clockKey(1, 1);
        MainActivity before = main;

        menu(R.id.action_switch_theme);
        // The switch recreates the activity, so main is replaced from the controller; it must be a
        // new instance that still lists the second clock.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        main = mainController.get();
        assertNotSame(before, main);
        assertEquals(secondKey, clockKey(1, 1));

        // A second switch turns night mode back off.
        menu(R.id.action_switch_theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /** Long-presses the row and drops it on the top part of the target row, where it lies on the screen. */
    private void drag(int pane, int position, int toPane, int toPosition) {
        // The long-click listener on the row's time container starts the drag and holds the
        // dragged clock's key, which the drop carries as its clip text.
        View container = row(pane, position).findViewById(R.id.time_container);
        assertTrue(container.performLongClick());
        DragStartListener drag = (DragStartListener) shadowOf(container).getOnLongClickListener();
        View appView = main.findViewById(R.id.app_view);
        View target = row(toPane, toPosition);
        int[] app = new int[2];
        int[] at = new int[2];
        appView.getLocationOnScreen(app);
        target.getLocationOnScreen(at);
        // Drop coordinates are relative to app_view, so app_view's screen position is subtracted
        // from the target's; half the width and a quarter of the height are then added. For
        // example, a target 400 wide and 200 tall at screen (0, 300), under app_view at (0, 100),
        // gets a drop at (200, 250).
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(at[0] - app[0] + target.getWidth() / 2f)
                .setY(at[1] - app[1] + target.getHeight() / 4f)
                .setClipData(ClipData.newPlainText("DRAG_POS_USER_ID", drag.key)).build();
        // The drop goes straight to MainActivity.onDrag with app_view as the view, and idle then
        // lets the lists update.
        main.onDrag(appView, drop);
        idle();
    }

    @Test
    public void aDropReordersTheClocksWithinThePane() {
        startMain();
        menu(R.id.action_addRealView);
        String firstKey = clockKey(1, 0);
        String secondKey = clockKey(1, 1);

        drag(1, 1, 1, 0);
        // Dropping the second clock on the top of the first swaps them, and the moved clock takes
        // order 0.
        assertEquals(secondKey, clockKey(1, 0));
        assertEquals(firstKey, clockKey(1, 1));
        assertEquals(0, main.primaryAdapter.getItem(0).order);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoPanesAndAClockForTheRightPaneLandsThere() {
        startMain();
        // The land qualifier gives the activity a second list view.
        assertNotNull(main.secondaryListView);
        assertEquals(1, main.primaryAdapter.getCount());
        // action_addRealView2 adds only to the right pane; the new clock has kind 2, and the left
        // pane keeps its single clock.
        menu(R.id.action_addRealView2);
        assertEquals(1, main.primaryAdapter.getCount());
        assertEquals(1, main.secondaryAdapter.getCount());
        assertEquals(2, main.secondaryAdapter.getItem(0).kind);

        View row = row(2, 0);
        View remove = row.findViewById(R.id.remove_id);
        int[] rowAt = new int[2];
        int[] removeAt = new int[2];
        row.getLocationOnScreen(rowAt);
        remove.getLocationOnScreen(removeAt);
        // The remove button keeps its drawable's intrinsic width and ends within the row's right
        // edge.
        assertEquals(((ImageView) remove).getDrawable().getIntrinsicWidth(), remove.getWidth());
        assertTrue(removeAt[0] + remove.getWidth() <= rowAt[0] + row.getWidth());
    }

    @Test
    @Config(qualifiers = "land")
    public void aDropMovesAClockAcrossThePanes() {
        startMain();
        menu(R.id.action_addRealView2);
        String rightKey = clockKey(2, 0);

        drag(2, 0, 1, 0);
        // Dropping the right-pane clock on the left pane's first row empties pane 2; the clock
        // lands at position 0 and takes kind 1.
        assertEquals(0, main.secondaryAdapter.getCount());
        assertEquals(2, main.primaryAdapter.getCount());
        assertEquals(rightKey, clockKey(1, 0));
        assertEquals(1, main.primaryAdapter.getItem(0).kind);
    }
}
