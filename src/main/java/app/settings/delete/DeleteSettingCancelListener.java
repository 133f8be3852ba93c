/*
 * Dialog button handler that cancels the dialog and finishes the given DeleteSettingActivity; it
 * performs no deletion itself and ignores which button was pressed.
 */
package app.settings.delete;

import android.content.DialogInterface;

import com.mitevan.worldclocksfree.deletesetting.DeleteSettingActivity;

public class DeleteSettingCancelListener implements DialogInterface.OnClickListener {
    
    public final DeleteSettingActivity activity;
    
    public DeleteSettingCancelListener(DeleteSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
