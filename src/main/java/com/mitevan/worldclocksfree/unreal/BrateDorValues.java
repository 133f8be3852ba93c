/*
 * Carries a date and time as unparsed field text plus an AD flag, so a form can be refilled and
 * the values can travel between components in a Parcel. get copies the widgets into the fields,
 * set writes the fields back, and the getCal* methods parse each string with a fallback default
 * for use with a calendar.
 */
package com.mitevan.worldclocksfree.unreal;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevan.worldclocksfree.R;

import java.util.GregorianCalendar;

/**
 * Holds a date and time as the raw text typed into the SetBrateDorActivity fields, plus the era,
 * and converts them to GregorianCalendar values on demand.
 */
public class BrateDorValues implements Parcelable {

    private String sec = "";
    private String min = "";
    private String hour = "";
    private String day = "";
    private String month = "";
    private String year = "";
    private boolean ad = true;

    public BrateDorValues() {
        // Nothing to do.
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them (year, month, day, hour, min,
     * sec, then era); changing one order without the other shifts values between fields.
     */
    protected BrateDorValues(Parcel in) {
        year = in.readString();
        month = in.readString();
        day = in.readString();
        hour = in.readString();
        min = in.readString();
        sec = in.readString();

        // The era travels as a one-element boolean array, so the array is sized 1 to match what
        // writeToParcel writes.
        boolean[] bar = new boolean[1];
        in.readBooleanArray(bar);
        ad = bar[0];

    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a boolean array, no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(year);
        parcel.writeString(month);
        parcel.writeString(day);
        parcel.writeString(hour);
        parcel.writeString(min);
        parcel.writeString(sec);
        parcel.writeBooleanArray(new boolean[]{ad});
    }
    
    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BrateDorValues> CREATOR = new Creator<BrateDorValues>() {
        @Override
        public BrateDorValues createFromParcel(Parcel in) {
            return new BrateDorValues(in);
        }

        @Override
        public BrateDorValues[] newArray(int size) {
            return new BrateDorValues[size];
        }
    };
    
    /**
     * Requires the activity's current layout to contain every view looked up here, since
     * findViewById returns null otherwise and the cast value is then dereferenced.
     */
    public void get(SetBrateDorActivity activity) {
        EditText yearEdit = (EditText) activity.findViewById(R.id.set_unreal_year_text);
        year = yearEdit.getText().toString();

        RadioGroup rgBcAd = (RadioGroup) activity.findViewById(R.id.set_unreal_bcad_radio_group);
        int checkedId = rgBcAd.getCheckedRadioButtonId();
        // If no radio button is checked, getCheckedRadioButtonId returns -1, which never matches
        // the AD button's id, so ad becomes false (BC).
        int rid = activity.findViewById(R.id.set_unreal_radio_ad).getId();
        ad = (checkedId == rid);

        EditText monthEdit = (EditText) activity.findViewById(R.id.set_unreal_month_text);
        month = monthEdit.getText().toString();

        EditText dayEdit = (EditText) activity.findViewById(R.id.set_unreal_day_of_month_text);
        day = dayEdit.getText().toString();

        EditText hourEdit = (EditText) activity.findViewById(R.id.set_unreal_hour_of_day_text);
        hour = hourEdit.getText().toString();

        EditText minEdit = (EditText) activity.findViewById(R.id.set_unreal_minute_text);
        min = minEdit.getText().toString();

        EditText secEdit = (EditText) activity.findViewById(R.id.set_unreal_second_text);
        sec = secEdit.getText().toString();
    }
    
    /**
     * Reverse of get: pushes the stored strings and era back into the same views, for example
     * after the object was restored from a Parcel.
     */
    public void set(SetBrateDorActivity activity) {
        EditText yearEdit = (EditText) activity.findViewById(R.id.set_unreal_year_text);
        yearEdit.setText(year, TextView.BufferType.EDITABLE);

        RadioGroup rgBcAd = (RadioGroup) activity.findViewById(R.id.set_unreal_bcad_radio_group);
        rgBcAd.check(ad ? R.id.set_unreal_radio_ad : R.id.set_unreal_radio_bc);

        EditText monthEdit = (EditText) activity.findViewById(R.id.set_unreal_month_text);
        monthEdit.setText(month, TextView.BufferType.EDITABLE);

        EditText dayEdit = (EditText) activity.findViewById(R.id.set_unreal_day_of_month_text);
        dayEdit.setText(day, TextView.BufferType.EDITABLE);

        EditText hourEdit = (EditText) activity.findViewById(R.id.set_unreal_hour_of_day_text);
        hourEdit.setText(hour, TextView.BufferType.EDITABLE);

        EditText minEdit = (EditText) activity.findViewById(R.id.set_unreal_minute_text);
        minEdit.setText(min, TextView.BufferType.EDITABLE);

        EditText secEdit = (EditText) activity.findViewById(R.id.set_unreal_second_text);
        secEdit.setText(sec, TextView.BufferType.EDITABLE);
    }

    /**
     * Falls back to defaultVal whenever parseInt throws, which covers empty text, null, non-digits
     * and values beyond int range; for example "" gives the default and "12" gives 12.
     */
    private int getInt(String intStr, int defaultVal) {
        int val = defaultVal;
        try {
            val = Integer.parseInt(intStr);
        } catch (NumberFormatException nfe) {
            // Nothing to do.
        }
        return val;
    }

    public int getCalEra() {
        return ad ? GregorianCalendar.AD : GregorianCalendar.BC;
    }

    public int getCalYear() {
        // An empty or unparsable year becomes 2000.
        return getInt(year, 2000);
    }

    public int getCalMonth() {
        // Calendar months are zero-based, so "3" becomes 2 (March) and an empty field becomes 0
        // (January); the value is not range-checked, so "13" passes through as 12.
        return getInt(month, 1) - 1;
    }

    public int getCalDay() {
        return getInt(day, 1);
    }

    /**
     * Hour, minute and second default to 0 when their text does not parse.
     */
    public int getCalHour() {
        return getInt(hour, 0);
    }

    public int getCalMin() {
        return getInt(min, 0);
    }

    public int getCalSec() {
        return getInt(sec, 0);
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() { return hour;    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    /**
     * true selects GregorianCalendar.AD in getCalEra and the AD radio button in set; false selects
     * BC.
     */
    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
