/*
 * Decides whether a city-data download may start and, when the screen stops, removes a partly
 * written database. onCreate first asks DbUtil.citiesDbPresent: existing data gets a notice that
 * closes the screen. Otherwise it picks a target path with DbUtil.getAutoDbPathName and compares
 * the free space there with CitiesDb.DB_MIN_SPACE, starting a CityDataDownloadTask on that path
 * only when enough is free. onStop reads the same downloadTask and dbPath fields: it cancels a
 * started task and deletes the file and its journal when the file's length differs from the size
 * saved under CITIES_DB_SIZE.
 */
package com.mitevan.worldclocksfree.citydata;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.citydata.download.CityDataDownloadTask;
import app.citydata.download.CityDataFinishListener;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.db.CitiesDb;
import com.mitevan.worldclocksfree.db.DbUtil;

import java.io.File;

/**
 * Activity class for downloading City data file. Finds city data downloading information and uses CityDataDownloadTask to download data.
 */
public class DownloadCityDataActivity extends AppCompatActivity {

	public ProgressBar			progressBar;
	/**
	 * Stays null unless the space check passed, so onStop only cancels a download that was really
	 * started.
	 */
	public CityDataDownloadTask	downloadTask;
	/**
	 * Null when city data was already present, which makes onStop skip the file check; otherwise
	 * it holds the path that was checked for space and handed to the task.
	 */
	public String				dbPath;

	@Override
	public void onCreate (final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_download_city_data);

		this.setTitle(R.string.download_city_data_header_text);

		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBarDownload);
		this.progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.colorProgressBarFg), PorterDuff.Mode.SRC_IN);
		this.progressBar.setBackgroundResource(R.color.colorTransparent);
		// The bar starts hidden and tinted with colorProgressBarFg, so nothing shows while only a
		// dialog is on screen.
		this.progressBar.setVisibility(ProgressBar.GONE);
		String message;

		AlertDialog downloadDialog;

		final boolean cityDataPresent = DbUtil.citiesDbPresent(this);
		if (cityDataPresent) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			builder.setMessage(R.string.city_data_already_present);
			builder.setCancelable(true);

			builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
				public void onClick (final DialogInterface dialog, final int id) {
					dialog.cancel();
					DownloadCityDataActivity.this.finish();
				}
			});

			downloadDialog = builder.create();
			downloadDialog.show();
			downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
			downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAlertButtonText));
		} else {
			// CitiesDb.DB_MIN_SPACE bytes is passed to DbUtil.getAutoDbPathName along with the name, and the same
			// figure is the free-space limit checked below.
			this.dbPath = DbUtil.getAutoDbPathName(this, "cities.db", (int) CitiesDb.DB_MIN_SPACE);
			// Free space is measured at the chosen path, which may differ from the app's default
			// database folder.
			final long spaceAvailable = DbUtil.freeBytes(new File(this.dbPath));
			if (spaceAvailable < CitiesDb.DB_MIN_SPACE) // Less than 5MB Space Available ! Cancel preparation
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
				message = this.getText(R.string.no_mem_error_msg).toString();
				builder.setMessage(message);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.ok_text, new CityDataFinishListener(this));
				downloadDialog = builder.create();
				downloadDialog.show();
				downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
				downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAlertButtonText));
			} else {
				// The task gets the same path that passed the space test, so it writes where the
				// space was measured.
				this.downloadTask = new CityDataDownloadTask(this, this.dbPath);
				this.downloadTask.execute();
			}
		}
	}

	@Override
	public void onStop () {
		super.onStop();
		// downloadTask is null when data was present or space was short, and then there is nothing
		// to cancel.
		if (this.downloadTask != null) {
			this.downloadTask.cancel(false);
		}
		if (this.dbPath != null) {
			final File dbFile = new File(this.dbPath);
			if (dbFile.exists()) {
				final SharedPreferences settings = this.getSharedPreferences("com.mitevan.worldclocks.Download", Context.MODE_PRIVATE);
				// -1 is an unknown length; a download that is still running then has its file
				// deleted when the task's cancellation ends it.
				final int cityDbSize = settings.getInt("CITIES_DB_SIZE", -1);
				// A stored size of 2000000 against a 750000-byte file marks an unfinished
				// download, so the file is removed; a file whose length equals the stored size is
				// kept.
				if (cityDbSize != -1 && dbFile.length() != cityDbSize) {
					// this incomplete file has to be deleted
					dbFile.delete();
					// SQLite keeps its rollback journal beside the database as the name plus
					// -journal, so it is removed with the partial file.
					final File dbJournal = new File(this.dbPath + "-journal");
					if (dbJournal.exists()) {
						dbJournal.delete();
					}
				}
			}
		}
	}
}
