/*
 * Dialog button listener that cancels its dialog on any button; the activity argument is not kept.
 */
package app.task;

import android.content.DialogInterface;

import com.mitevan.worldclocksfree.MainActivity;

/** Cancels the dialog it is attached to. */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
