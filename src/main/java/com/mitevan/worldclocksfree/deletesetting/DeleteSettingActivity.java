package com.mitevan.worldclocksfree.deletesetting;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.settings.delete.DeleteSettingCancelListener;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.loadsetting.LoadSettingActivity;

/**
 * Lists the saved settings as LoadSettingActivity does, without the reserved "__startup__" entry.
 * The name the user picks and confirms for deletion goes back to the caller in
 * "EXTRA_SELECTED_SETTING"; the caller deletes it.
 */
public class DeleteSettingActivity extends LoadSettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.delete_settings_header_text);
        confirmHintId = R.string.delete_settings_confirm_hint;
    }

    /**
     * An empty result shows a hint dialog whose OK button closes this screen.
     */
    @Override
    public void showSettings(Cursor cursor) {
        progressBar.setVisibility(View.GONE);

        cursorAdapter.swapCursor(cursor);

        if (cursorAdapter.getCount() < 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setMessage(R.string.load_settings_empty_list_hint);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok_text, new DeleteSettingCancelListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAlertButtonText));
        }
    }
}
