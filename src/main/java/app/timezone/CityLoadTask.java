/*
 * Creates a CitiesDatabaseHelper off the UI thread, stores it in the static
 * SelectCityActivity.dbHelper, and runs caller-supplied callbacks around that work. Order: pre
 * callback on the UI thread, then helper creation followed by the background callback, then the
 * post callback. The post callback also runs on cancellation. Every exception a callback or the
 * helper constructor throws is caught and dropped.
 */
package app.timezone;

import android.os.AsyncTask;

import app.db.CitiesDatabaseHelper;

import com.mitevan.worldclocksfree.tz.SelectCityActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class CityLoadTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Weak so the pending task does not keep the activity alive; once it is collected, get()
	 * yields null for the helper constructor.
	 */
	public final WeakReference<SelectCityActivity> activityRef;
	public final Callable<Void> preExecuteCallback;
	public final Callable<Void> backgroundCallback;
	public final Callable<Void> postExecuteCallback;
	
	public CityLoadTask(SelectCityActivity activity, Callable<Void> preExecuteCallback, Callable<Void> backgroundCallback, Callable<Void> postExecuteCallback) {
		this.activityRef = new WeakReference<SelectCityActivity>(activity);
		this.preExecuteCallback = preExecuteCallback;
		this.backgroundCallback = backgroundCallback;
		this.postExecuteCallback = postExecuteCallback;
	} // CityLoadTask
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		try {
			this.preExecuteCallback.call();
		} catch (Exception ignored) {
		}
	} // onPreExecute

	@Override
	public Void doInBackground(Void... args) {
		try {
			SelectCityActivity.dbHelper = new CitiesDatabaseHelper(this.activityRef.get());
			// Runs after the helper is assigned, so the callback can use dbHelper; only this
			// callback is null-checked.
			if (this.backgroundCallback != null) this.backgroundCallback.call();	
		} catch (Exception ignored) {
		}
		return null;
	} // doInBackground

	@Override
	public void onPostExecute(Void params) {
		super.onPostExecute(params);
		try {
			this.postExecuteCallback.call();
		} catch (Exception ignored) {
		}
	} // onPostExecute

	@Override
	public void onCancelled(Void params) {
		super.onCancelled(params);
		try {
			// Same callback as onPostExecute, so the closing work runs whether the task finishes
			// or is cancelled.
			this.postExecuteCallback.call();
		} catch (Exception ignored) {
		}
	} // onCancelled
	
} // CityLoadTask
