/*
 * Dialog button handler that dismisses the dialog and then finishes the download activity it was
 * given, whichever button index it receives.
 */
package app.citydata.download;

import android.content.DialogInterface;

import com.mitevan.worldclocksfree.citydata.DownloadCityDataActivity;

public class CityDataFinishListener implements DialogInterface.OnClickListener {
    
    public final DownloadCityDataActivity activity;
    
    public CityDataFinishListener(DownloadCityDataActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
