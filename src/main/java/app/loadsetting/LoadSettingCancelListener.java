/*
 * Dialog button listener that cancels the dialog and then finishes the LoadSettingActivity it was
 * given, so pressing the button leaves that screen.
 */
package app.loadsetting;

import android.content.DialogInterface;

import com.mitevan.worldclocksfree.loadsetting.LoadSettingActivity;

public class LoadSettingCancelListener implements DialogInterface.OnClickListener {
    public final LoadSettingActivity activity;
    public LoadSettingCancelListener(LoadSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
