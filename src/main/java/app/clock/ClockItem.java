/*
 * Holds one clock's state: its order, zone, city, key, label, optional custom zone with a fixed
 * date and time, display mode, time format, kind and two alarm flags. A new clock gets a generated
 * key; a restored one reuses a stored key. It is passed through a Parcel, and the reading
 * constructor must read fields in the same order writeToParcel writes them.
 */
package app.clock;

import android.os.Parcel;
import android.os.Parcelable;

import app.bratedor.BrateDor;

import java.util.Date;

public class ClockItem implements Parcelable {
    public int order = -1;
    public CharSequence zoneId;
    public CharSequence city;
    public final String uniqueKey;
    public String label;
    public String customZone;
    public BrateDor dateTime;
    public int displayMode;
    public String timeFormat;
    public int kind;
    public boolean alarmSet;
    public boolean alarmActive;

    /**
     * Final because both constructors call it. It resets everything except the key and the label,
     * which each constructor sets itself.
     */
    public final void initialize(int order, String zoneId, String timeFormat, int kind) {
        this.order = order;
        this.zoneId = zoneId;
        this.city = "";
        this.displayMode = 0;
        this.dateTime = null;
        this.customZone = "";
        this.timeFormat = timeFormat;
        this.kind = kind;
        alarmSet = false;
        alarmActive = false;
    }

    public ClockItem(int order, String zoneId, String timeFormat, int kind) {
        initialize(order, zoneId, timeFormat, kind);
        // Current milliseconds followed by the digits of Math.random() after "0."; substring(2)
        // removes the "0.".
        uniqueKey = Long.toString(new Date().getTime()) + Double.toString(Math.random()).substring(2);
        label = "";
    }

    public ClockItem(int order, String zoneId, String timeFormat, int kind, String key, String label) {
        initialize(order, zoneId, timeFormat, kind);
        uniqueKey = key;
        this.label = label;
    }

    public String getZoneId() {
        return (zoneId == null) ? "" : zoneId.toString();
    }

    public String getCity() {
        return (city == null) ? "" : city.toString();
    }

    /**
     * An empty string means no custom zone; customZone must not be null, and initialize sets it to
     * "".
     */
    public boolean hasCustomZone() {
        return !customZone.isEmpty();
    }

    public ClockItem(ClockItem toCopy) {
        order = toCopy.order;
        // Copied through the getters, so a null zone or city becomes "".
        zoneId = toCopy.getZoneId();
        city = toCopy.getCity();
        displayMode = toCopy.displayMode;
        // The same BrateDor object is shared with the source.
        dateTime = toCopy.dateTime;
        customZone = toCopy.customZone;
        timeFormat = toCopy.timeFormat;
        kind = toCopy.kind;
        uniqueKey = toCopy.uniqueKey;
        label = toCopy.label;
        alarmSet = toCopy.alarmSet;
        alarmActive = toCopy.alarmActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        // A null zone or city is written as "", so it reads back as an empty string.
        dest.writeString((zoneId == null) ? "" : zoneId.toString());
        dest.writeString((city == null) ? "" : city.toString());
        dest.writeInt(displayMode);
        dest.writeParcelable(dateTime, 0);
        dest.writeString(customZone);
        dest.writeString(timeFormat);
        dest.writeInt(kind);
        dest.writeString(uniqueKey);
        dest.writeString(label);
        // The two flags travel as a 2-element boolean array, and the reader must use the same
        // length.
        boolean[] bools = new boolean[2];
        bools[0] = alarmSet;
        bools[1] = alarmActive;
        dest.writeBooleanArray(bools);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side requires
     * changing the other.
     */
    private ClockItem(Parcel in) {
        order = in.readInt();
        zoneId = in.readString();
        city = in.readString();
        displayMode = in.readInt();
        dateTime = in.readParcelable(BrateDor.class.getClassLoader());
        customZone = in.readString();
        timeFormat = in.readString();
        kind = in.readInt();
        uniqueKey = in.readString();
        label = in.readString();
        boolean[] bools = new boolean[2];
        in.readBooleanArray(bools);
        alarmSet = bools[0];
        alarmActive = bools[1];
    }

    /**
     * Lets Parcel rebuild ClockItem instances through the private Parcel constructor.
     */
    public static final Creator<ClockItem> CREATOR = new Creator<ClockItem>() {
        @Override
        public ClockItem createFromParcel(Parcel in) {
            return new ClockItem(in);
        }

        @Override
        public ClockItem[] newArray(int size) {
            return new ClockItem[size];
        }
    };
}
