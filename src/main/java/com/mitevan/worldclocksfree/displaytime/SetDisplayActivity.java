/*
 * Lists the patterns from the display_formats array through TimeFormatAdapter and ends with the
 * tapped one as the result; the activity is its own item click listener, so onCreate fills the
 * adapter before any tap can read from it.
 */
package com.mitevan.worldclocksfree.displaytime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.timeformat.TimeFormatAdapter;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;

/**
 * Lists the date and time patterns, each shown as a sample, and returns the picked pattern to the
 * caller in "EXTRA_SELECTED_DISPLAY".
 */
public class SetDisplayActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public TimeFormatAdapter formatAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_display);
        setTitle(R.string.set_display_title);

        ListView formatList = findViewById(android.R.id.list);
        formatAdapter = new TimeFormatAdapter(this);
        formatAdapter.addAll(getResources().getStringArray(R.array.display_formats));
        formatList.setAdapter(formatAdapter);
        formatList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent resultIntent = new Intent(this, MainActivity.class);
        // getItem returns the pattern string at the tapped position, which the caller receives
        // with RESULT_OK as the screen finishes.
        resultIntent.putExtra("EXTRA_SELECTED_DISPLAY", formatAdapter.getItem(position));
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
