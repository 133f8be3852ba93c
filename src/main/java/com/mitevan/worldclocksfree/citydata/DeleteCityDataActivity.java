package com.mitevan.worldclocksfree.citydata;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.db.DbUtil;

import java.io.File;

/**
 * Activity class for deleting City data file from the file system.
 */
public class DeleteCityDataActivity extends AppCompatActivity {

	@Override
	public void onCreate (final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_delete_city_data);

		this.setTitle(R.string.delete_city_data_header_text);

		AlertDialog downloadDialog;

		// The result of DbUtil.citiesDbPresent decides which dialog is shown: a notice when no data exists, otherwise
		// a request to confirm the delete.
		final boolean cityDataPresent = DbUtil.citiesDbPresent(this);

		if (!cityDataPresent) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			builder.setMessage(R.string.city_data_not_found_hint);
			builder.setCancelable(true);

			builder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
				public void onClick (final DialogInterface dialog, final int id) {
					dialog.cancel();
					DeleteCityDataActivity.this.finish();
				}
			});

			downloadDialog = builder.create();
			downloadDialog.show();
			// Buttons only exist after show(), so they are styled after it.
			downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
			builder.setMessage(R.string.delete_city_data_confirm);
			builder.setCancelable(true);

			builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
				public void onClick (final DialogInterface dialog, final int id) {
					dialog.cancel();
					DeleteCityDataActivity.deleteCityDatabase(DeleteCityDataActivity.this);
				}
			});

			builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
				public void onClick (final DialogInterface dialog, final int id) {
					dialog.cancel();
					DeleteCityDataActivity.this.finish();
				}
			});

			downloadDialog = builder.create();
			downloadDialog.show();
			downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
			downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
			downloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.colorAlertButtonText));
		}
		// Runs in both branches, because both dialogs have a positive button.
		downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.colorAlertButtonText));
	}

	/**
	 * Deletes the database and its journal file from both the app database path and the location
	 * returned by DbUtil.sdCardDbFile; each file is checked separately, so a missing one is skipped.
	 */
	public static void deleteCityDatabase (final DeleteCityDataActivity activity) {
		File dbFile = activity.getDatabasePath("cities.db");
		if (dbFile.exists()) {
			dbFile.delete();
		}
		dbFile = activity.getDatabasePath("cities.db-journal");
		if (dbFile.exists()) {
			dbFile.delete();
		}

		dbFile = DbUtil.sdCardDbFile(activity, "cities.db");
		if (dbFile.exists()) {
			dbFile.delete();
		}
		dbFile = DbUtil.sdCardDbFile(activity, "cities.db-journal");
		if (dbFile.exists()) {
			dbFile.delete();
		}
		// push the user out
		activity.finish();
	}

}
