package com.mitevan.worldclocksfree.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitevan.worldclocksfree.unreal.BrateDorValues;

import java.util.Date;

/**
 * One clock entry. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
public class TimeDescriptor implements Parcelable {

    // the user specific id for this entry
    private int usrId = -1;
    // time zone identifier unless clock is unreal for which the time zone is determined
    // by the unrealTZId field.
    private CharSequence timeZoneId;
    // the city name, empty unless set
    private CharSequence city;
    // display mode, 0 by default
    private int display;
    // unreal clock is represented by the following values
    private BrateDorValues brateDorValues;
    // unrealTZId is filled in only for unreal clocks
    private String unrealTZId;
    // the display format for a real or unreal clock
    private String displayFormat;
    // destination list for this clock
    private int destList;
    // unique id tag and descriptor for user-defined alarms
    private final String sysAlarmId;
    private String alarmDescriptor;
    private boolean alarmActive;
    private boolean alarmPassed;

    // generate a unique identifier for use with alarms
    public TimeDescriptor(int usrId, String timeZoneId, String displayFormat, int destList) {
        init(usrId, timeZoneId, displayFormat, destList);
        // The id is the epoch milliseconds followed by the digits of a random double after "0.",
        // for example 1700000000000 and 0.123 give "1700000000000123". Two entries made in the
        // same millisecond collide only if their random digits also match.
        sysAlarmId = Long.toString((new Date()).getTime()) +
                Double.toString(Math.random()).substring(2);
        alarmDescriptor = "";
    }

    // creates an entry with an existing alarm id and descriptor
    public TimeDescriptor(int usrId, String timeZoneId, String displayFormat, int destList,
                          String sysAlarmId, String alarmDescriptor) {
        init(usrId, timeZoneId, displayFormat, destList);
        this.sysAlarmId = sysAlarmId;
        this.alarmDescriptor = alarmDescriptor;
    }

    /**
     * A null alarmDescriptor, unrealTZId or displayFormat written by writeString is read back as
     * null.
     */
    private TimeDescriptor(Parcel in) {
        usrId = in.readInt();
        timeZoneId = in.readString();
        city = in.readString();
        display = in.readInt();
        // The class loader of BrateDorValues is needed to rebuild the nested parcelable; a null
        // value written earlier reads back as null.
        brateDorValues = in.readParcelable(BrateDorValues.class.getClassLoader());
        unrealTZId = in.readString();
        displayFormat = in.readString();
        destList = in.readInt();
        sysAlarmId = in.readString();
        alarmDescriptor = in.readString();
        // The array length must match the two-element array written in writeToParcel; a length
        // mismatch makes readBooleanArray throw.
        boolean[] ba = new boolean[2];
        in.readBooleanArray(ba);
        alarmActive = ba[0];
        alarmPassed = ba[1];
    }

    /**
     * Shallow copy: brateDorValues is shared with the source, and a null timeZoneId or city
     * becomes "" through the getters.
     */
    public TimeDescriptor(TimeDescriptor t) {
        usrId = t.getUsrId();
        timeZoneId = t.getTimeZoneId();
        city = t.getCity();
        display = t.getDisplay();
        brateDorValues = t.getBrateDorValues();
        unrealTZId = t.getUnrealTZId();
        displayFormat = t.getDisplayFormat();
        destList = t.getDestList();
        sysAlarmId = t.getSysAlarmId();
        alarmDescriptor = t.getAlarmDescriptor();
        alarmActive = t.isAlarmActive();
        alarmPassed = t.isAlarmPassed();
    }

    /**
     * Leaves the entry as a real clock (unrealTZId is "") with no alarm set.
     */
    private void init(int usrId, String timeZoneId, String displayFormat, int destList) {
        this.usrId = usrId;
        this.timeZoneId = timeZoneId;
        this.city = "";
        this.display = 0;
        this.brateDorValues = null;
        this.unrealTZId = "";
        this.displayFormat = displayFormat;
        this.destList = destList;
        this.alarmActive = false;
        this.alarmPassed = false;
    }

    // clears unreal timezone descriptors to switch to real values
    public void setRealTime() {
        this.unrealTZId = "";
        this.brateDorValues = null;
    }

    /**
     * Throws NullPointerException if unrealTZId was set to null, either through setUnrealTZId or
     * by reading it back from a parcel.
     */
    public boolean isUnreal() {
        return !unrealTZId.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(usrId);
        // A null timeZoneId or city is written as "", so after a round trip through a parcel it
        // comes back as "", not null.
        parcel.writeString(timeZoneId == null ? "" : timeZoneId.toString());
        parcel.writeString(city == null ? "" : city.toString());
        parcel.writeInt(display);
        parcel.writeParcelable(brateDorValues,0);
        parcel.writeString(unrealTZId);
        parcel.writeString(displayFormat);
        parcel.writeInt(destList);
        parcel.writeString(sysAlarmId);
        parcel.writeString(alarmDescriptor);
        boolean[] ba = new boolean[2];
        ba[0] = alarmActive;
        ba[1] = alarmPassed;
        parcel.writeBooleanArray(ba);
    }

    public static final Parcelable.Creator<TimeDescriptor> CREATOR
            = new Parcelable.Creator<TimeDescriptor>() {

        @Override
        public TimeDescriptor createFromParcel(Parcel in) {
            return new TimeDescriptor(in);
        }

        @Override
        public TimeDescriptor[] newArray(int size) {
            return new TimeDescriptor[size];
        }
    };

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public String getTimeZoneId() {
        return (timeZoneId == null ? "" : timeZoneId.toString());
    }

    public void setTimeZoneId(CharSequence timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * Never returns null; an unset or null city is returned as "".
     */
    public String getCity() { return (city == null ? "" : city.toString()); }

    public void setCity(CharSequence city) {
        this.city = city;
    }

    public BrateDorValues getBrateDorValues() {
        return brateDorValues;
    }

    public void setBrateDorValues(BrateDorValues brateDorValues) {
        this.brateDorValues = brateDorValues;
    }

    public String getUnrealTZId() {
        return unrealTZId;
    }

    public void setUnrealTZId(String unrealTZId) {
        this.unrealTZId = unrealTZId;
    }

    public boolean isAlarmActive() {
        return alarmActive;
    }

    public void setAlarmActive(boolean alarmActive) {
        this.alarmActive = alarmActive;
    }

    public boolean isAlarmPassed() {
        return alarmPassed;
    }

    public void setAlarmPassed(boolean alarmPassed) {
        this.alarmPassed = alarmPassed;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    public int getDestList() {
        return destList;
    }

    public void setDestList(int destList) {
        this.destList = destList;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getDisplay() {
        return display;
    }

    public String getSysAlarmId() {
        return sysAlarmId;
    }

    public void setAlarmDescriptor(String alarmDescriptor) {
        this.alarmDescriptor = alarmDescriptor;
    }

    public String getAlarmDescriptor() {
        return alarmDescriptor;
    }
}
