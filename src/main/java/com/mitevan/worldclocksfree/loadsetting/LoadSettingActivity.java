/*
 * Lists saved settings from the settings table, leaving out the reserved __startup__ row, and
 * returns the one the user confirms to the calling screen. onCreate binds a SimpleCursorAdapter
 * with no cursor and starts loader 0. onCreateLoader shows the progress bar and builds a
 * QueryCursorLoader on the readable database, onLoadFinished passes the cursor to showSettings,
 * and onLoaderReset drops it. A tap reads the name from column 1 of the adapter's cursor, asks for
 * confirmation using confirmHintId, and returnSelectedSetting puts that name in
 * EXTRA_SELECTED_SETTING and finishes. dbHelper is created by onCreateLoader and released by
 * onDestroy.
 */
package com.mitevan.worldclocksfree.loadsetting;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.db.QueryCursorLoader;
import app.db.WorldClocksDatabaseHelper;
import app.loadsetting.LoadSettingCancelListener;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;

/**
 * Implements the framework LoaderManager.LoaderCallbacks as a raw type, which is why
 * onLoadFinished receives an Object and must cast it to Cursor.
 */
public class LoadSettingActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks {
    public SimpleCursorAdapter cursorAdapter;
    public ProgressBar progressBar;
    public SQLiteOpenHelper dbHelper;
    /**
     * The question asked before the picked setting is returned; it names the setting.
     */
    public int confirmHintId = R.string.load_settings_override_hint;
    /**
     * The OK button of the hint shown when no setting is listed; it closes this screen.
     */
    public DialogInterface.OnClickListener emptyListListener = new LoadSettingCancelListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_load_setting);

        setTitle(R.string.load_settings_header_text);

        progressBar = findViewById(R.id.progressBarLoadSetting);

        // SRC_IN keeps the spinner's shape and replaces its colour with the progress bar colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorProgressBarFg),
                PorterDuff.Mode.SRC_IN);
        progressBar.setBackgroundResource(R.color.colorTransparent);
        progressBar.setVisibility(View.GONE);

        // A missing action bar makes this call throw; the empty catch lets onCreate go on without
        // it.
        try {
            getSupportActionBar().setElevation(0.0f);
        } catch (Exception ex) {
        }

        ListView listSettings = (ListView) findViewById(android.R.id.list);
        // The adapter starts with a null cursor until the loader delivers one, and it maps only
        // setting_name to the row's text view; flags 0 turn off automatic requery and content
        // observing.
        cursorAdapter = new SimpleCursorAdapter(this,
                R.layout.setting_element_text,
                null,
                new String[]{"setting_name"},
                new int[]{R.id.setting_element_text}, 0);
        listSettings.setAdapter(cursorAdapter);

        // setup loader background
        getLoaderManager().initLoader(0, null, this);

        listSettings.setOnItemClickListener(this);
    }

    /**
     * Runs when loading finishes and hides the progress bar again. An empty result shows a hint
     * dialog, and its OK button is handled by emptyListListener.
     */
    public void showSettings(Cursor cursor) {
        progressBar.setVisibility(View.GONE);

        cursorAdapter.swapCursor(cursor);

        // A count below 1 means the query returned no rows.
        if (cursorAdapter.getCount() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.AlertDialogTheme);
            builder.setMessage(R.string.load_settings_empty_list_hint);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok_text, emptyListListener);
            AlertDialog dialog = builder.create();
            dialog.show();
            // An AlertDialog creates its buttons only in show, so styling them must come after
            // dialog.show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
        }
    }

    public final void returnSelectedSetting(String selectedSetting) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("EXTRA_SELECTED_SETTING", selectedSetting);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        progressBar.setVisibility(View.VISIBLE);

        // The helper is created lazily because onDestroy closes it and sets it to null.
        if (dbHelper == null) {
            dbHelper = new WorldClocksDatabaseHelper(this);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // CursorAdapter needs an _id column; setting_name comes second, at index 1, which is the
        // index onItemClick reads.
        String[] projection = {"_id", "setting_name"};
        String selection = "setting_name != ?";
        // The reserved name is bound as an argument, so that row never appears in the list.
        String[] selArgs = {"__startup__"};

        return new QueryCursorLoader(this,
                db,
                "settings",
                projection,
                selection,
                selArgs,
                "setting_name",
                null,
                "setting_name ASC");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = cursorAdapter.getCursor();
        // List positions match cursor rows one to one, because the adapter shows each row as one
        // item.
        cursor.moveToPosition(position);

        String settingName = cursor.getString(1);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialogTheme);
        // The name fills the placeholder in the hint string, so tapping a row named Office asks
        // about Office.
        String message = String.format(getResources().getString(confirmHintId), settingName);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The name is captured from the tapped row, so later cursor moves do not change
                // what is returned.
                returnSelectedSetting(settingName);
            }
        });
        builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The loader delivers the cursor as an Object through the raw callback, so it is cast back
        // here.
        showSettings((Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        progressBar.setVisibility(View.GONE);

        // Drops the adapter's reference to the old cursor; swapCursor does not close it, and the
        // loader still owns it.
        cursorAdapter.swapCursor(null);
    }

    /**
     * The database is released with the activity, as its loader keeps using it while the activity
     * is stopped and started again.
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
