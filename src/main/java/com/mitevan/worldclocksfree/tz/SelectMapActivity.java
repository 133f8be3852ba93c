/*
 * Turns a tap on a world map image into a whole-hour UTC offset and returns a time zone with that
 * offset to the chooser screen. The touch listener strips any side padding around the map and
 * scales the tap's x to a 0 to 1 fraction of the map width. It finds the band that fraction falls
 * into in offsetThresholds and takes the offset at the same index of hourOffsets. TimeZoneHelper
 * then supplies a zone for that offset in minutes, and finishWithZone sets the result and closes
 * the screen.
 */
package com.mitevan.worldclocksfree.tz;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.timezone.TimeZoneHelper;
import app.timezone.TimeZoneOffset;

import com.mitevan.worldclocksfree.R;

import java.util.Arrays;

public class SelectMapActivity extends AppCompatActivity {

    /**
     * Helper to find time zones for offsets
     */
    public final TimeZoneHelper zoneFinder = new TimeZoneHelper();
    /**
     * Actually selected time zone
     */
    public String selectedTimeZone;
    /**
     * Thresholds for detecting time offset from x location
     */
    public final float[] offsetThresholds = new float[]{0f, 0.013541667f, 0.055208333f, 0.096875f,
            0.13854167f, 0.18020834f, 0.221875f, 0.26354167f, 0.30520833f, 0.346875f, 0.38854167f,
            0.43020833f, 0.471875f, 0.51354164f, 0.5552083f, 0.596875f, 0.63854164f, 0.6802083f,
            0.721875f, 0.76354164f, 0.8052083f, 0.846875f, 0.88854164f, 0.909375f, 0.9302083f,
            0.971875f};

    /**
     * Offsets from map horizontal (x) to concrete time offsets
     */
    public final int[] hourOffsets = new int[]{-10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
            -12, -11, -10};

    /**
     * Returns the picked zone with the unchanged selectedTimeZone, under the keys
     * TzSrcChooserActivity reads in onActivityResult, then finishes.
     */
    public final void finishWithZone(String zoneId) {
        // Return the selected values
        Intent resultIntent = new Intent(this, TzSrcChooserActivity.class);
        resultIntent.putExtra("EXTRA_SELECTED_TIMEZONE", zoneId);
        resultIntent.putExtra("TZ_SRC_CHOSER_ACTUAL_TZ_ID", selectedTimeZone);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map);
        setTitle(R.string.select_time_zone_title);
        selectedTimeZone = getIntent().getStringExtra("EXTRA_SELECTED_TIMEZONE");
        if (savedInstanceState != null) {
            selectedTimeZone = savedInstanceState.getString("TZ_SRC_CHOSER_ACTUAL_TZ_ID");
        }
        String actualTz = selectedTimeZone + " " + TimeZoneOffset.fromZoneId(selectedTimeZone).format(true);

        ImageView mapImage = findViewById(R.id.world_map_image);
        mapImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                float leftOffset = 0f;
                /*
                 * The world map image has a 1000 x 463 ratio.
                 * If the ImageView is wider than that, the map is centered with padding left and right
                 */
                float imgRatio = 1000f / 463f;
                // For example, a 1200 x 463 view has a ratio of 2.59, above 2.16, so the visible
                // map is 1000 wide and leftOffset is 100. A view at or below the map's ratio gets
                // no horizontal offset.
                if (((float) v.getWidth() / v.getHeight()) > imgRatio) {
                    float imgVisibleWidth = (float) v.getHeight() / 463 * 1000;
                    leftOffset = (v.getWidth() - imgVisibleWidth) / 2;
                }

                // Clamps x into the visible map, then divides by its width. In the view above, x
                // 600 gives (600 - 100) / 1000 = 0.5, and taps on the padding map to 0 or 1.
                float calculatedXPos = ((Math.min(v.getWidth() - leftOffset, Math.max(leftOffset, event.getX())))
                        - leftOffset) / (v.getWidth() - leftOffset * 2);
                // Only the first touch picks a zone; later events of the gesture are consumed with
                // no effect.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // offsetThresholds holds the left edge of each band as a fraction of map
                    // width. It stays ascending, as the binary search needs, and pairs by index
                    // with hourOffsets; both have 26 entries.
                    int offsetIndex = Arrays.binarySearch(offsetThresholds, calculatedXPos);
                    // A miss returns -(insertion point) - 1, so -offsetIndex - 2 is the band whose
                    // left edge lies below the value. For 0.5, which falls between 0.471875 and
                    // 0.51354164, the insertion point is 13, the index is 12 and hourOffsets[12]
                    // is +2. The fraction never falls below the first threshold of 0, so the index
                    // is not negative.
                    int positionIndex = offsetIndex < 0 ? -offsetIndex - 2 : offsetIndex;
                    // The offset is passed as minutes in a string, so +2 hours becomes "120".
                    String tz = zoneFinder.zoneForOffset(Integer.toString(hourOffsets[positionIndex] * 60));
                    finishWithZone(tz);
                }
                return true;
            }

        });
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

}
