package com.mitevan.worldclocksfree.deletesetting;

import android.os.Bundle;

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
        emptyListListener = new DeleteSettingCancelListener(this);
    }
}
