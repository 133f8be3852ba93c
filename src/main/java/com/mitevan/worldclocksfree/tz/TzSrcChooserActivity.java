/*
 * Offers three ways to pick a time zone, from a zone list, a city search or a world map, and
 * passes the result back to its own caller. Each button starts its picker for a result with the
 * current zone attached, using request codes 100, 101 and 102. onActivityResult forwards the
 * picked zone, plus the place path for a city search, and finishes. selectedTimeZone comes from
 * the launch intent, the saved state or shared preferences, falling back to the device zone. Each
 * save writes it to both the bundle and the preferences.
 */
package com.mitevan.worldclocksfree.tz;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.db.DbUtil;

import java.util.TimeZone;

public class TzSrcChooserActivity extends AppCompatActivity {

    /**
     * Actually selected time zone
     */
    public String selectedTimeZone;

    public void buttonTzByCityClick(View view) {
        // City search opens only when DbUtil reports the city database present; otherwise a
        // dismissible hint says city data is unavailable.
        if (DbUtil.citiesDbPresent(this)) {
            Intent selectCityIntent = new Intent(this, SelectCityActivity.class);
            selectCityIntent.putExtra("EXTRA_SELECTED_TIMEZONE", selectedTimeZone);
            startActivityForResult(selectCityIntent, 101);
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alertBuilder.setMessage(R.string.city_data_not_available_hint);
            alertBuilder.setCancelable(true);
            alertBuilder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
        }
    }

    public void buttonTzByMapClick(View v) {
        // Falls back to the device zone so the picker gets a zone id; the map screen formats it in
        // its onCreate.
        if (selectedTimeZone == null) {
            selectedTimeZone = TimeZone.getDefault().getID();
        }
        Intent selectMapIntent = new Intent(this, SelectMapActivity.class);
        selectMapIntent.putExtra("EXTRA_SELECTED_TIMEZONE", selectedTimeZone);
        startActivityForResult(selectMapIntent, 102);
    }

    public void buttonTzByTzClick(View v) {
        if (selectedTimeZone == null) {
            selectedTimeZone = TimeZone.getDefault().getID();
        }
        Intent selectTzIntent = new Intent(this, SelectTimeZoneActivity.class);
        selectTzIntent.putExtra("EXTRA_SELECTED_TIMEZONE", selectedTimeZone);
        startActivityForResult(selectTzIntent, 100);
    }

    /**
     * Each accepted result sets this screen's result and finishes it. Any other request code, a
     * cancelled result or missing data returns early, so the user stays here and can pick again.
     * List and map results send an empty city string, and the city search sends its place path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String tz;
        // Request codes: 100 = time zone list, 101 = city search, 102 = world map
        if ((requestCode == 100) && (resultCode == RESULT_OK) && (data != null)) {
            tz = data.getStringExtra("EXTRA_SELECTED_TIMEZONE");
            selectedTimeZone = data.getStringExtra("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE", tz);
            resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE_CITY", "");
            setResult(RESULT_OK, resultIntent);
        } else if ((requestCode == 101) && (resultCode == RESULT_OK) && (data != null)) {
            tz = data.getStringExtra("EXTRA_SELECTED_TIMEZONE");
            String tzCity = data.getStringExtra("EXTRA_SELECTED_TIMEZONE_CITY");
            selectedTimeZone = data.getStringExtra("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE", tz);
            resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE_CITY", tzCity);
            setResult(RESULT_OK, resultIntent);
        } else if ((requestCode == 102) && (resultCode == RESULT_OK) && (data != null)) {
            tz = data.getStringExtra("EXTRA_SELECTED_TIMEZONE");
            selectedTimeZone = data.getStringExtra("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE", tz);
            resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE_CITY", "");
            setResult(RESULT_OK, resultIntent);
        } else {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tz_src_chooser);
        setTitle(R.string.tz_chooser_title);
        // The order is intent value, then saved state on recreation, then the stored preference,
        // then the device zone.
        selectedTimeZone = getIntent().getStringExtra("EXTRA_SELECTED_TIMEZONE");
        if (savedInstanceState != null) {
            selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
        }
        if (selectedTimeZone == null) {
            // Same preferences file and key that onSaveInstanceState writes.
            SharedPreferences mainAppSettings = getSharedPreferences("com.mitevan.worldclocks.TimeZone",
                    Context.MODE_PRIVATE);
            selectedTimeZone = mainAppSettings.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID",
                    TimeZone.getDefault().getID());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TZ_SRC_CHOSER_ACTUAL_TZ_ID", selectedTimeZone);
        // Also stored in preferences so a later launch without an intent zone can restore it in
        // onCreate.
        SharedPreferences mainAppSettings = getSharedPreferences("com.mitevan.worldclocks.TimeZone",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mainAppSettingsEditor = mainAppSettings.edit();
        // The remove is applied first. The same editor then puts the value and commit writes it
        // synchronously, so the key ends up holding selectedTimeZone. A null value leaves the key
        // removed, and onCreate then falls back to the device zone.
        mainAppSettingsEditor.remove("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
        mainAppSettingsEditor.apply();
        mainAppSettingsEditor.putString("TZ_SRC_CHOSER_ACTUAL_TZ_ID", selectedTimeZone);
        mainAppSettingsEditor.commit();
    }

}
