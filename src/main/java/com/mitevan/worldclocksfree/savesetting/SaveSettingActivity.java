/*
 * Lets the user choose a name under which the current setting should be saved, either by typing a
 * new name or by picking an existing one to overwrite, and returns that name in
 * EXTRA_SELECTED_SETTING. Loading works as on the load screen: loader 0 queries every setting
 * except __startup__ into the adapter, and showSettings shows the list header only when there is
 * at least one row. saveNewSetting checks the typed name against the empty string, the reserved
 * name and the listed names, and it returns a name that is not listed at once. This screen only
 * reads the database; the caller receives just the name.
 */
package com.mitevan.worldclocksfree.savesetting;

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
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.db.QueryCursorLoader;
import app.db.WorldClocksDatabaseHelper;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;

/**
 * Uses the raw framework LoaderCallbacks, so onLoadFinished receives an Object that must be cast
 * to Cursor.
 */
public class SaveSettingActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {
    public SimpleCursorAdapter cursorAdapter;
    public ProgressBar progressBar;
    public SQLiteOpenHelper dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_setting);
        setTitle(R.string.save_setting);

        progressBar = findViewById(R.id.progressBarSaveSetting);

        // SRC_IN tints the spinner drawable with the progress bar colour and keeps its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorProgressBarFg),PorterDuff.Mode.SRC_IN);
        progressBar.setBackgroundResource(R.color.colorTransparent);
        progressBar.setVisibility(View.GONE);

        // The empty catch lets onCreate go on when the activity has no action bar.
        try {
            getSupportActionBar().setElevation(0.0f);
        } catch (Exception ex) {
        }

        ListView listSettings = (ListView) findViewById(android.R.id.list);
        // The adapter starts with a null cursor until the loader delivers one; flags 0 turn off
        // automatic requery.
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

    public void showSettings(Cursor cursor) {
        progressBar.setVisibility(View.GONE);

        cursorAdapter.swapCursor(cursor);

        // set visibility list header
        TextView listHeader = findViewById(R.id.save_settings_list_header);
        // For example, a query with no rows gives count 0, so the header above the list is hidden;
        // a single row shows it.
        int visibility = cursorAdapter.getCount() >= 1 ? View.VISIBLE : View.GONE;
        listHeader.setVisibility(visibility);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        progressBar.setVisibility(View.VISIBLE);

        // Created lazily because onDestroy closes the helper and sets it to null.
        if (dbHelper == null) {
            dbHelper = new WorldClocksDatabaseHelper(this);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // _id is required by CursorAdapter; setting_name sits at index 1, which every getString(1)
        // in this class reads.
        String[] projection = {"_id", "setting_name"};
        String selection = "setting_name != ?";
        // Binding __startup__ as an argument keeps the reserved row out of the list and out of the
        // duplicate check in saveNewSetting.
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
    public void onLoadFinished(Loader loader, Object o) {
        showSettings((Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        progressBar.setVisibility(View.GONE);

        cursorAdapter.swapCursor(null);
    }

    /**
     * Handles the save button for a typed name. It shows one of three dialogs or returns the name
     * directly, and it checks in this order: empty, reserved, already listed.
     */
    public void saveNewSetting(View view) {
        EditText setLabel =  findViewById(R.id.new_setting_text);
        // The text is used exactly as typed: nothing is trimmed, so a name of only spaces is not
        // empty, and "a " differs from "a".
        String settingName = setLabel.getText().toString();

        // Every branch that reaches the shared styling step at the end assigns dialog; the branch
        // for a new name returns before that step, which keeps the variable definitely assigned.
        AlertDialog dialog;
        if (settingName.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.AlertDialogTheme);
            builder.setMessage(R.string.save_settings_empty_hint);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        } else if (settingName.equals("__startup__")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.AlertDialogTheme);
            String message = String.format(getResources().getString(R.string.save_settings_default_override_hint),
                    settingName);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);

        } else {
            boolean foundSetting = false;

            // A linear, case-sensitive scan over the rows currently loaded; if the loader has not
            // delivered yet, the count is 0 and every name counts as new.
            for (int i=0; i < cursorAdapter.getCount(); i++) {
                // the adapter returns its cursor moved to the given position
                Cursor item = (Cursor) cursorAdapter.getItem(i);
                String currentName = item.getString(1);
                if (settingName.equals(currentName)) {
                    foundSetting = true;
                    break;
                }
            }

            // An unused name is returned at once, without a confirmation.
            if (!foundSetting) {
                returnSelectedSetting(settingName);
                return;
            } else {
                // A name that is already listed needs a yes before it is returned, the same as
                // picking that row in the list.
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        R.style.AlertDialogTheme);
                String message = String.format(getResources().getString(R.string.save_settings_override_hint),
                        settingName);
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.yes_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                returnSelectedSetting(settingName);
                            }
                        });
                builder.setNegativeButton(R.string.no_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                // Only the negative button is coloured here; the positive button of all three
                // dialogs is coloured by the shared step below.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
            }
        }

        // Colours the positive button of whichever dialog was shown, which must happen after show
        // for the button to exist.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
    }

    /**
     * Picking an existing row always asks whether to overwrite it, using the row's name from
     * column 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = cursorAdapter.getCursor();
        // The list position equals the cursor row, since each row is shown as one item.
        cursor.moveToPosition(position);

        String settingName = cursor.getString(1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AlertDialogTheme);
        String message = String.format(getResources().getString(R.string.save_settings_override_hint),
                settingName);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.yes_text,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        returnSelectedSetting(settingName);
                    }
                });
        builder.setNegativeButton(R.string.no_text,
                new DialogInterface.OnClickListener() {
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

    /**
     * Builds the same result as the load screen, with the name under EXTRA_SELECTED_SETTING and
     * RESULT_OK, then closes this screen.
     */
    public final void returnSelectedSetting(String selectedSetting) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("EXTRA_SELECTED_SETTING", selectedSetting);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Releases the database with the activity, as its loader keeps using it while the activity is
     * stopped and started again.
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
