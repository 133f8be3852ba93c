package app.clock;

import android.content.ClipData;
import android.view.View;

/**
 * Starts a drag on long press, carrying the "position|order" key as clip text.
 */
public class DragStartListener implements View.OnLongClickListener {

    public final String key;

    public DragStartListener(String key) {
        this.key = key;
    }

    @Override
    public boolean onLongClick(View v) {

        // The key ("position|order") is passed as plain text to the drop target.
        ClipData dragData = ClipData.newPlainText("DRAG_POS_USER_ID", key);

        // Instantiate the drag shadow builder.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        // Start the drag
        v.startDrag(dragData,  // the data to be dragged
                myShadow,  // the drag shadow builder
                null,      // no need to use local data
                0          // flags (not currently used, set to 0)
        );

        // Returning true consumes the long click, so no normal click follows it.
        return true;
    }
}
