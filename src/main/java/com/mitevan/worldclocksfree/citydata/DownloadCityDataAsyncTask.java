/*
 * Downloads the cities database from CitiesDb.DB_URL into a given file path on a background
 * thread, updating the activity's progress bar and ending with a success or failure dialog.
 * AsyncTask calls onPreExecute first and then doInBackground on a worker thread, while
 * onProgressUpdate relays each published percentage. It finishes with either onPostExecute or,
 * after a cancel, onCancelled. The length the server reports is kept in downloadSize and also
 * saved to shared preferences, and onPostExecute compares it with the length of the written file.
 * A failed or cancelled download deletes the file at downloadPath, and the OK button on either
 * dialog finishes the activity.
 */
package com.mitevan.worldclocksfree.citydata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.db.CitiesDb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

class DownloadCityDataAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Preference key under which doInBackground stores the expected download length.
     */
    public static final String CITIES_DB_SIZE = "CITIES_DB_SIZE";
    /**
     * Content length reported by the connection. It stays -1 until connect succeeds, and
     * getContentLength also returns -1 when the length is unknown; in both cases onPostExecute
     * skips the size check.
     */
    private int downloadSize = -1;

    // held weakly; note, doInBackground will still run even if the activity is destroyed
    private final WeakReference<DownloadCityDataActivity> downloadCityDataActivity;

    /**
     * Destination file for the download, and also the file that onCancelled and a failed
     * onPostExecute delete.
     */
    private final String downloadPath;

    public DownloadCityDataAsyncTask(DownloadCityDataActivity downloadCityDataActivity, String downloadPath) {
        this.downloadCityDataActivity = new WeakReference<>(downloadCityDataActivity);
        this.downloadPath = downloadPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the download. If the activity has been collected, get()
        // yields null and the resulting exception is swallowed, so the task still starts.
        try {
            //show progress indicator
            downloadCityDataActivity.get().progressBar.setProgress(0);
            downloadCityDataActivity.get().progressBar.setVisibility(View.VISIBLE);
        }
        catch (Exception ex) { /* do nothing */ }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Any exception, including one thrown while closing a stream, sets the result to false,
        // and onPostExecute treats false as failure.
        boolean retval = true;
        InputStream ins = null;
        OutputStream outs = null;
        try {
            URL url = new URL(CitiesDb.DB_URL);
            URLConnection conection = url.openConnection();
            conection.connect();

            downloadSize = conection.getContentLength();

            //also store the expected size
            try {
                // Exceptions here, such as one caused by a collected activity, are ignored, so the
                // download goes on without a stored size.
                SharedPreferences sharedPref = downloadCityDataActivity.get()
                        .getSharedPreferences("com.mitevan.worldclocks.Download", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.remove(CITIES_DB_SIZE);
                editor.apply();
                editor.putInt(CITIES_DB_SIZE, downloadSize);
                editor.commit();
            }
            catch (Exception e2) {
                //
            }

            // download the file
            ins = new BufferedInputStream(conection.getInputStream(), 8192);
            outs = new FileOutputStream(downloadPath);

            byte[] data = new byte[1024];
            long bytesRead = 0;
            int count;

            // Copies up to 1024 bytes per pass; read returns -1 at the end of the stream, which
            // ends the loop.
            while ((count = ins.read(data)) != -1) {
                bytesRead += count;
                outs.write(data, 0, count);

                // Percentage of the expected length written so far, for example 512000 of 2048000
                // bytes gives 25.
                float percent = (bytesRead / (float) downloadSize)*100;

                publishProgress((int)percent);

                // Checked after each chunk so that a cancel stops the copy promptly; onCancelled
                // then removes the partial file.
                if (isCancelled())
                    break;
            }
        }
        catch (Exception e) {
            retval = false;
        }
        finally {
            // Each stream is closed in its own try, so a failure while closing one still lets the
            // other close.
            try {
                ins.close();
            }
            catch (Exception e1) {
                retval = false;
            }
            try {
                outs.close();
            }
            catch (Exception e1) {
                retval = false;
            }
        }

        return retval;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread with the values passed to publishProgress; only the first value is
        // used.
        try {
            //report the progress to UI
            downloadCityDataActivity.get().progressBar.setProgress(values[0]);
        }
        catch (Exception ex) { /* do nothing */ }
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        // Called instead of onPostExecute once the task is cancelled, so the progress bar has to
        // be hidden here as well.
        super.onCancelled(aBoolean);

        //clear the UI
        try {
            downloadCityDataActivity.get().progressBar.setVisibility(View.GONE);
        }
        catch (Exception ex) { /* do nothing */ }

        //delete partial file
        File f = new File(downloadPath);
        if (f.exists()) f.delete();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the UI thread after a download that was not cancelled. Success needs three
        // things: the file exists, its length matches downloadSize when that is known, and
        // doInBackground returned true. For example, 2048000 bytes expected but 1900000 on disk
        // counts as failure and the file is deleted.
        super.onPostExecute(aBoolean);

        //clear the UI
        try {
            downloadCityDataActivity.get().progressBar.setVisibility(View.GONE);
        }
        catch (Exception ex) { /* do nothing */ }

        //report download failure or success
        File f = new File(downloadPath);
        // an unknown size (-1) is not compared
        if  (!f.exists() || (downloadSize != -1 && f.length() != downloadSize) || aBoolean == false) {
            //delete the file
            if (f.exists()) {
                f.delete();
            }

            failure();
        }
        else {
            success();
        }

    }

    /**
     * Shows a cancelable failure dialog on the activity; its OK button dismisses the dialog and
     * finishes the activity. Any exception, such as one from a collected activity, is swallowed
     * and no dialog appears.
     */
    private void failure() {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(downloadCityDataActivity.get(), R.style.AlertDialogTheme);
            alertBuilder.setMessage(R.string.city_data_download_failure);
            alertBuilder.setCancelable(true);

            alertBuilder.setPositiveButton(R.string.ok_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            downloadCityDataActivity.get().finish();
                        }
                    });

            AlertDialog alert = alertBuilder.create();
            alert.show();
            // getButton returns the buttons only after show(), so the styling has to follow it.
            alert.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setAllCaps(false);
            alert.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(downloadCityDataActivity.get().getResources().getColor(R.color.colorAlertButtonText));
        }
        catch (Exception e) {
            //
        }
    }

    /**
     * Builds the same dialog as failure(), but with the success message.
     */
    private void success() {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(downloadCityDataActivity.get(), R.style.AlertDialogTheme);
            alertBuilder.setMessage(R.string.city_data_download_success);
            alertBuilder.setCancelable(true);

            alertBuilder.setPositiveButton(R.string.ok_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            downloadCityDataActivity.get().finish();
                        }
                    });

            AlertDialog alert = alertBuilder.create();
            alert.show();
            alert.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setAllCaps(false);
            alert.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(downloadCityDataActivity.get().getResources().getColor(R.color.colorAlertButtonText));
        }
        catch (Exception e) {
            //
        }
    }
}
