/*
 * Fetches the cities database in the background and drives a progress bar and a result dialog on
 * the owning activity. onPreExecute resets and shows the bar. doInBackground connects, records the
 * reported length in contentLength and in preferences, then copies the response to destPath while
 * publishing percentages that onProgressUpdate applies. onPostExecute hides the bar, checks the
 * written file against contentLength and shows a success or failure dialog; onCancelled instead
 * hides the bar and deletes the file. Calls on the activity go through the weak reference inside
 * catch-all blocks, so a vanished activity makes that step fail quietly.
 */
package app.citydata.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.citydata.DownloadCityDataActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the cities database to destPath, reporting percent progress and keeping only a file
 * whose size matches the server's reported length, when it reports one.
 */
public class CityDataDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    
    /**
     * Expected size in bytes as reported by the connection: -1 until known, or when the server
     * sends no length. It is written on the background thread and read in onPostExecute to check
     * the file.
     */
    public int contentLength = -1;
    public final String destPath;
    /**
     * Held weakly so a running download does not keep a closed activity in memory; get() can then
     * return null.
     */
    public final WeakReference<DownloadCityDataActivity> activityRef;
    
    public CityDataDownloadTask(DownloadCityDataActivity activity, String destPath) {
        this.activityRef = new WeakReference<DownloadCityDataActivity>(activity);
        this.destPath = destPath;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            this.activityRef.get().progressBar.setProgress(0);
            this.activityRef.get().progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {}
    }
    
    @Override
    public Boolean doInBackground(Void... params) {
        InputStream in = null;
        OutputStream out = null;
        
        // Download Successful?
        boolean result = false;
        // Stream OK?
        boolean streamsOK = true;
        
        // Any exception while connecting, reading or writing ends the transfer and clears
        // streamsOK, so the task reports false.
        try {
            // The CITIES_DB_URL setting can point the download at another server.
            URL url = new URL(this.activityRef.get().getSharedPreferences("com.mitevan.worldclocks.Download", Context.MODE_PRIVATE)
                    .getString("CITIES_DB_URL", "https://downloads.example/android/worldclocks/cities.db"));
            URLConnection connection = url.openConnection();
            connection.connect();
            
            // Get content length
            this.contentLength = connection.getContentLength();
            
            // Store the expected size of the download.
            try {
                SharedPreferences prefs = this.activityRef.get().getSharedPreferences("com.mitevan.worldclocks.Download", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("CITIES_DB_SIZE");
                editor.apply();
                // Stores the reported size under CITIES_DB_SIZE in the same preferences file that
                // holds CITIES_DB_URL; an unknown length is stored as -1.
                editor.putInt("CITIES_DB_SIZE", this.contentLength);
                editor.commit();
            } catch (Exception ignored) { }
            
            in = new BufferedInputStream(connection.getInputStream(), 8192);
            // Opening the stream creates destPath or truncates an existing file, so earlier
            // content is replaced.
            out = new FileOutputStream(this.destPath);
            byte[] data = new byte[1024];
            long total = 0;
            int count = 0;
            while ((count = in.read(data)) != -1) {
                total += count;
                out.write(data, 0, count);
                // Float division keeps the fraction: 256000 of 1024000 bytes gives 0.25 * 100 =
                // 25, where long division would stay at 0 until the last chunk.
                int percentageComplete = (int)((total / (float)this.contentLength) * 100);
                publishProgress(percentageComplete);
                
                // Halt download if asked to do so...
                if (isCancelled()) {
                    // After the break the finally block still closes both streams. Because the
                    // task is cancelled, AsyncTask delivers the result to onCancelled instead of
                    // onPostExecute.
                    break;
                }
            }
        } catch (Exception e) {
            streamsOK = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output file be closed.
            try {
                in.close();
            } catch (Exception e) {
                streamsOK = false;
            }
            try {
                out.close();
            } catch (Exception e) {
                streamsOK = false;
            }
        }
        
        if (streamsOK) {
            result = true;
        }
        
        return result;
    }
    @Override
    public void onCancelled(Boolean result) {
        super.onCancelled(result);
        
        try {
            this.activityRef.get().progressBar.setVisibility(View.GONE);
        } catch (Exception ignored) { }
        
        // Remove any downloaded file...
        File dest = new File(this.destPath);
        
        if (dest.exists()) {
            // A cancelled download leaves a partial file, which is removed here.
            dest.delete();
        }
    }
    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        
        try {
            this.activityRef.get().progressBar.setVisibility(View.GONE);
        } catch (Exception ignored) { }
        
        // Success needs the file to exist, a true result and a matching size. With contentLength
        // 1024000, a 1024000-byte file passes, while a 1000000-byte file falls to the failure
        // branch.
        File dest = new File(this.destPath);
        // With an unknown length (-1) a download without stream errors counts as complete.
        if (dest.exists() && (this.contentLength == -1 || dest.length() == this.contentLength) && result) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), R.style.AlertDialogTheme);
                builder.setMessage(R.string.city_data_download_success);
                // Dialog can be cancelled
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok_text, new DownloadSuccessListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns the button only after show(), so the styling must follow it.
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.activityRef.get().getResources().getColor(R.color.colorAlertButtonText));
            } catch (Exception ignored) { }

        } else {
            // Remove any downloaded file...
            if (dest.exists()) {
                // Deletes a short or failed file so no incomplete database stays at destPath.
                dest.delete();
            }
            
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activityRef.get(), R.style.AlertDialogTheme);
                builder.setMessage(R.string.city_data_download_failure);
                // Dialog can be cancelled
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok_text, new DownloadFailureListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.activityRef.get().getResources().getColor(R.color.colorAlertButtonText));
            } catch (Exception ignored) { }
        }
    }
    @Override
    public void onProgressUpdate(Integer... values) {
        try {
            // values[0] is the percentage published from doInBackground.
            this.activityRef.get().progressBar.setProgress(values[0]);
        } catch (Exception ignored) { }
    }
}
