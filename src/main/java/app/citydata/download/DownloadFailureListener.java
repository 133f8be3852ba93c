/*
 * OK handler for the failed-download dialog: cancels the dialog and finishes the activity the task
 * still references, ignoring which button was pressed.
 */
package app.citydata.download;

import android.content.DialogInterface;

public class DownloadFailureListener implements DialogInterface.OnClickListener {
    
    public final CityDataDownloadTask task;
 
    public DownloadFailureListener(CityDataDownloadTask task) {
        this.task = task;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.task.activityRef.get().finish();
    }
}
