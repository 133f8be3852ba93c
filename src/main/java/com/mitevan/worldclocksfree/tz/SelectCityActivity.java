/*
 * Searches a city table by city name or by subdivision name and returns the tapped city's place
 * path and time zone id to the caller. onCreate builds a list bound to a cursor adapter and, when
 * the shared database helper is null, starts a CityLoadTask whose callbacks toggle the progress
 * bar. citySearch checks the term and restarts loader 0 with a bundle. onCreateLoader turns that
 * bundle into a LIKE query on loc_cities, and onLoadFinished hands the cursor to updateResults. A
 * row tap looks up the long continent, country and time zone names in three further tables, sets
 * the result and finishes.
 */
package com.mitevan.worldclocksfree.tz;

import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.db.QueryCursorLoader;
import app.timezone.CityLoadTask;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;

import java.util.TimeZone;
import java.util.concurrent.Callable;

public class SelectCityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks {

    /**
     * Helper to database of cities
     */
    public static SQLiteOpenHelper dbHelper = null;
    /**
     * Time zone selection from main activity
     */
    public String selectedTimeZone;
    /**
     * City search result cursor UI adapter
     */
    public SimpleCursorAdapter cityAdapter;
    /**
     * UI progress bar
     */
    public ProgressBar progressBar;

    /**
     * Search cities by city name or by subdivision name
     */
    public void citySearch(View v) {
        EditText searchText = findViewById(R.id.city_search_search_text);
        String searchString = searchText.getText().toString();
        // A term shorter than two characters shows a hint and returns without querying, so "a"
        // stops here and "ab" goes on to the loader. The 2 passed to String.format fills the
        // hint's placeholder and matches this limit.
        if (searchString.length() < 2) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            String alertDialogMessage = String.format(getResources().getString(
                            R.string.city_search_min_len_hint), 2);
            alertBuilder.setMessage(alertDialogMessage);
            alertBuilder.setCancelable(true);
            alertBuilder.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
            // The button is styled only after show(), since the dialog builds its buttons when it
            // is first shown.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
            return;
        }
        RadioButton cityRadio = findViewById(R.id.city_search_radio_city);
        Bundle queryBundle = new Bundle();
        // SEARCH_CITY chooses the city column when true or the two subdivision columns when false;
        // onCreateLoader reads both keys back from this bundle.
        queryBundle.putBoolean("SEARCH_CITY", cityRadio.isChecked());
        queryBundle.putString("SEARCH_NAME", searchString);
        // Clearing the list and hiding the progress bar first keeps old rows off screen.
        // restartLoader with the fixed id 0 replaces any loader already running, so only the
        // newest search delivers rows.
        onLoaderReset(null);
        getLoaderManager().restartLoader(0, queryBundle, this);
    }

    /**
     * Shows a generic database error dialog that the user dismisses with OK; onItemClick calls it
     * when a lookup or the database close throws.
     */
    public final void showDbError() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        String errorMessage = getText(R.string.db_error_default_msg).toString();
        alertBuilder.setMessage(errorMessage);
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

    /**
     * Receives the finished search cursor and hides the progress bar that onCreateLoader showed.
     * It then puts the cursor into the adapter and shows the no-results text only when the adapter
     * holds zero rows.
     */
    public void updateResults(Cursor cursor) {
        progressBar.setVisibility(View.GONE);
        cityAdapter.swapCursor(cursor);
        TextView txtNoCity = findViewById(R.id.city_search_none_found_text);
        txtNoCity.setVisibility(cityAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitle(R.string.select_city);

        selectedTimeZone = getIntent().getStringExtra("EXTRA_SELECTED_TIMEZONE");
        // On recreation the saved value replaces the one from the intent.
        if (savedInstanceState != null) {
            selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
        }
        progressBar = findViewById(R.id.progressBarSelectCity);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(
                R.color.colorProgressBarFg), PorterDuff.Mode.SRC_IN);
        progressBar.setBackgroundResource(R.color.colorTransparent);
        progressBar.setVisibility(View.GONE);
        try {
            ActionBar supportActionBar = getSupportActionBar();
            // getSupportActionBar returns null when the theme has no action bar; the resulting
            // exception is swallowed so the screen still opens.
            supportActionBar.setElevation(0);
        } catch (Exception ignored) {

        }
        RadioButton cityRadio = findViewById(R.id.city_search_radio_city);
        // Searches start in city-name mode.
        cityRadio.setChecked(true);

        ListView cityList = findViewById(android.R.id.list);

        String[] adapterColumns = {"subdiv1", "subdiv2", "city", "continent", "country", "tz"};
        // Only three view ids are given, so each row shows subdiv1, subdiv2 and city, paired by
        // position; the other column names are not displayed.
        int[] adapterViews = {R.id.search_city_element_subdiv1, R.id.search_city_element_subdiv2, R.id.search_city_element_city};
        cityAdapter = new SimpleCursorAdapter(this, R.layout.search_city_element_text,
                null, adapterColumns, adapterViews, 0);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(this);
        // City data loads only when no helper exists yet. onDestroy clears it, so a new screen
        // loads it again. The callbacks show the progress bar before loading and hide it
        // afterward.
        if (dbHelper == null) {
            new CityLoadTask(this, new Callable<Void>() {
                @Override
                public Void call() {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    return null;
                }
            }, null, new Callable<Void>() {
                @Override
                public Void call() {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    return null;
                }
            }).execute();
        }
    }

    /**
     * Builds the query from the bundle made in citySearch. Both modes wrap the term in % on each
     * side, so it matches anywhere in the field: "ber" becomes "%ber%" and finds any city name
     * containing it. Subdivision mode binds the same pattern to both columns and matches a row if
     * either column contains it.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shown here and hidden again by updateResults or onLoaderReset.
        progressBar.setVisibility(View.VISIBLE);
        boolean citySearch = args.getBoolean("SEARCH_CITY");
        String searchTerm = args.getString("SEARCH_NAME");
        QueryCursorLoader loader;
        // _id is needed by the cursor adapter, and this order fixes the indexes 1 to 6 that
        // onItemClick reads.
        String[] columns = {"_id", "subdiv1", "subdiv2", "city", "continent", "country", "tz"};
        if (citySearch) {
            String query = "city LIKE ?";
            String[] params = {"%" + searchTerm + "%"};
            loader = new QueryCursorLoader(this,
                    dbHelper.getReadableDatabase(),
                    "loc_cities",
                    columns, query, params, null, null,
                    "city ASC");
        } else {
            String query = "subdiv1 LIKE ? OR subdiv2 LIKE ?";
            String[] params = {"%" + searchTerm + "%", "%" + searchTerm + "%"};
            loader = new QueryCursorLoader(this,
                    dbHelper.getReadableDatabase(),
                    "loc_cities",
                    columns, query, params, null, null,
                    "subdiv1 ASC,subdiv2 ASC");
        }
        return loader;
    }

    /**
     * Reads the tapped row and replaces the continent and country codes with their long names and
     * the time zone index with its zone name. It then sets the joined place path and zone id as
     * the result. The zone id starts as the device default and stays so when the lookup finds
     * nothing. After a database exception the path stays empty, but a result is still set and the
     * screen finishes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String subdiv1, subdiv2, cityVal, continent, country, tz;
        String cityResult = "", timeZoneId = TimeZone.getDefault().getID();
        int timeZoneIdx;
        Cursor cityAdapterCursor = cityAdapter.getCursor();
        // The list position equals the cursor row, since the adapter shows one item per row in
        // cursor order.
        cityAdapterCursor.moveToPosition(position);
        subdiv1 = cityAdapterCursor.getString(1);
        subdiv2 = cityAdapterCursor.getString(2);
        cityVal = cityAdapterCursor.getString(3);
        continent = cityAdapterCursor.getString(4);
        country = cityAdapterCursor.getString(5);
        // Column 6 holds an integer id into time_zones, not a zone name.
        timeZoneIdx = cityAdapterCursor.getInt(6);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            String query1 = "SELECT continents.long_name FROM continents WHERE continents.short_name = ?";
            String[] args1 = {continent};
            String queryResult;
            Cursor c = db.rawQuery(query1, args1);
            // A missing code yields an empty string, which the slash cleanup below then drops.
            if (c.moveToNext())
                queryResult = c.getString(0);
            else
                queryResult = "";
            c.close();
            continent = queryResult;

            String query2 = "SELECT countries.long_name FROM countries WHERE countries.short_name = ?";
            String[] args2 = {country};
            c = db.rawQuery(query2, args2);
            if (c.moveToNext())
                queryResult = c.getString(0);
            else
                queryResult = "";
            c.close();
            country = queryResult;

            String query3 = "SELECT time_zones.name FROM time_zones WHERE time_zones._id = ?";
            String[] args3 = {Integer.toString(timeZoneIdx)};
            c = db.rawQuery(query3, args3);
            // Only a found row replaces the device default set at the start.
            if (c.moveToNext())
                timeZoneId = c.getString(0);
            c.close();

            cityResult = continent + "/" + country + "/" + subdiv1 + "/" + subdiv2 + "/" + cityVal;
            // Runs of slashes left by empty parts collapse to one. For example, continent
            // "Europe", country "Germany", subdiv1 "Bavaria", an empty subdiv2 and city "Munich"
            // give "Europe/Germany/Bavaria//Munich", which becomes
            // "Europe/Germany/Bavaria/Munich".
            cityResult = cityResult.replaceAll("/{2,}", "/");
        } catch (Exception ex) {
            showDbError();
        } finally {
            try {
                // Closing the database here means the next getReadableDatabase call on the helper
                // opens it again.
                db.close();
            } catch (Exception ex2) {
                showDbError();
            }
        }
        // Return the selected values
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE_CITY", cityResult);
        resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE", timeZoneId);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast relies on the loader from onCreateLoader being typed to deliver a Cursor.
        updateResults((Cursor) data);
    }

    /**
     * Ignores its argument, so citySearch can call it with null to clear the list before a new
     * query.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        progressBar.setVisibility(View.GONE);
        cityAdapter.swapCursor(null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TZ_SRC_CHOSER_ACTUAL_TZ_ID", selectedTimeZone);
    }

    /**
     * The helper is static and shared by every instance of this screen, and onCreateLoader and
     * onItemClick use it without a null check. Closing it and setting it to null here makes the
     * next onCreate start a CityLoadTask again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = null;
    }

}
