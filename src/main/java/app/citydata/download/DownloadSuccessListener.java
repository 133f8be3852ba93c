/*
 * OK handler for the success dialog: cancels the dialog, then finishes the task's activity,
 * reached through the task's weak reference.
 */
package app.citydata.download;

import android.content.DialogInterface;

public class DownloadSuccessListener implements DialogInterface.OnClickListener {
    
    public final CityDataDownloadTask task;
    
    public DownloadSuccessListener(CityDataDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.task.activityRef.get().finish();
    }
}
