package app.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A stored alarm: the year, month and day of month (an empty one matches any
 * value), the hour, minute and second, plus the remaining pipe separated
 * "extras" string. Stored as "year|month|day|hour|minute|second|extras".
 */
public class AlarmRecord implements Parcelable {
    public static final Creator<AlarmRecord> CREATOR = new Creator<AlarmRecord>() {
        /** Reads an alarm from the parcel. */
        @Override
        public AlarmRecord createFromParcel(Parcel parcel) {
            return new AlarmRecord(parcel);
        }

        /** Creates an array of alarms. */
        @Override
        public AlarmRecord[] newArray(int size) {
            return new AlarmRecord[size];
        }
    };
    public String extras = "";
    public String second = "";
    public String minute = "";
    public String hour = "";
    public String day = "";
    public String month = "";
    public String year = "";

    public AlarmRecord() {
    }

    private AlarmRecord(Parcel in) {
        year = in.readString();
        month = in.readString();
        day = in.readString();
        hour = in.readString();
        minute = in.readString();
        second = in.readString();
        extras = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Returns whether the supplied calendar matches the stored day/month/year. */
    public final boolean matches(GregorianCalendar now) {
        // An empty field matches any value; a day that will not parse is compared as 1.
        if (!day.isEmpty() && now.get(Calendar.DAY_OF_MONTH) != getDay()) {
            return false;
        }
        if (!month.isEmpty() && now.get(Calendar.MONTH) != getMonth()) {
            return false;
        }
        if (!year.isEmpty()) {
            int nowYear = now.get(Calendar.YEAR);
            // A year that will not parse is compared as 2000.
            int storedYear = 2000;
            try {
                storedYear = Integer.parseInt(year);
            } catch (NumberFormatException e) {
            }
            if (nowYear != storedYear) {
                return false;
            }
        }
        return true;
    }

    public final int getDay() {
        int dom;
        try {
            dom = Integer.parseInt(day);
        } catch (NumberFormatException e) {
            dom = 1;
        }
        return dom;
    }

    public final int getMonth() {
        int moy;
        try {
            moy = Integer.parseInt(month);
        } catch (NumberFormatException e) {
            moy = 1;
        }
        // Stored months start at one, Calendar months at zero, so the stored 12 becomes 11; a bad
        // value gives 0.
        return moy - 1;
    }

    public final int getHour() {
        try {
            return Integer.parseInt(hour);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final int getMinute() {
        try {
            return Integer.parseInt(minute);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final int getSecond() {
        try {
            return Integer.parseInt(second);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Spreads the stored time and dates over the supplied (already zoned)
     * calendar, returning the same calendar for chaining.
     */
    public GregorianCalendar applyTo(GregorianCalendar cal) {
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, getSecond());
        cal.set(Calendar.MINUTE, getMinute());
        cal.set(Calendar.HOUR_OF_DAY, getHour());
        // Empty date fields keep the calendar's current value, so the alarm falls on today's date
        // or month.
        if (!day.isEmpty()) {
            cal.set(Calendar.DAY_OF_MONTH, getDay());
        }
        if (!month.isEmpty()) {
            cal.set(Calendar.MONTH, getMonth());
        }
        if (!year.isEmpty()) {
            // A year that will not parse becomes 2000, as in matches.
            int storedYear = 2000;
            try {
                storedYear = Integer.parseInt(year);
            } catch (NumberFormatException e) {
            }
            cal.set(Calendar.YEAR, storedYear);
        }
        return cal;
    }

    /**
     * Returns the next trigger time in millis for the given time zone, or -1
     * when there is none.
     */
    public long nextTriggerMillis(String timeZoneId) {
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        now.set(GregorianCalendar.MILLISECOND, 0);
        GregorianCalendar fireAt = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        fireAt.setTime(now.getTime());
        applyTo(fireAt);
        // The alarm fires later today or on its set date; otherwise the next recurring match is
        // searched. A date that the lenient calendar rolled over (the 31st of a 30-day month) is
        // no match.
        if (fireAt.getTime().getTime() > now.getTime().getTime() && matches(fireAt)) {
            return fireAt.getTime().getTime();
        }
        GregorianCalendar next = nextMatch(now);
        if (next != null) {
            return next.getTime().getTime();
        }
        return -1;
    }

    /**
     * Moves the supplied "now" calendar to the next instant, across days,
     * months and years, that matches the stored time and date, and returns
     * it, or null when none is found.
     */
    public GregorianCalendar nextMatch(GregorianCalendar now) {
        int minute = getMinute();
        int hour = getHour();
        int nowMinute = now.get(Calendar.MINUTE);
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        // Whether the current time of day is still before the stored one
        boolean later = nowHour != hour ? nowHour < hour
                : nowMinute != minute ? nowMinute < minute
                : now.get(Calendar.SECOND) < getSecond();
        boolean roll = false;
        GregorianCalendar nextAlarm = now;
        nextAlarm.set(Calendar.SECOND, getSecond());
        nextAlarm.set(Calendar.MINUTE, getMinute());
        nextAlarm.set(Calendar.HOUR_OF_DAY, getHour());
        if (day.isEmpty()) {
            // No day set: try the following day
            nextAlarm.add(Calendar.DAY_OF_MONTH, 1);
            // matches compares the moved calendar, since now and nextAlarm are the same object.
            if (matches(now)) {
                return nextAlarm;
            }
            // Undoes the extra day so the month and year steps start from today.
            nextAlarm.add(Calendar.DAY_OF_MONTH, -1);
        } else {
            // Day specified
            int dom = getDay();
            while (dom != nextAlarm.get(Calendar.DAY_OF_MONTH)) {
                nextAlarm.add(Calendar.DAY_OF_MONTH, 1);
                roll = true;
            }
            // A rolled date lies ahead; the unrolled one, today, only while its time is still
            // ahead.
            if (matches(now) && (roll || later)) {
                return nextAlarm;
            }
        }
        if (month.isEmpty()) {
            // No month set: try the following month, or the one after it when the following
            // month lacks the day (the 31st before a 30-day month)
            long from = nextAlarm.getTimeInMillis();
            nextAlarm.add(Calendar.MONTH, 1);
            if (matches(now)) {
                return nextAlarm;
            }
            nextAlarm.setTimeInMillis(from);
            nextAlarm.add(Calendar.MONTH, 2);
            if (matches(now)) {
                return nextAlarm;
            }
            nextAlarm.setTimeInMillis(from);
        } else {
            // Month specified
            int moy = getMonth();
            // Can roll into the next year if the set month is earlier than the current one.
            while (moy != nextAlarm.get(Calendar.MONTH)) {
                nextAlarm.add(Calendar.MONTH, 1);
                roll = true;
            }
            if (matches(now) && (roll || later)) {
                return nextAlarm;
            }
        }
        // Try the following year, from the month's first day when no day is set
        if (day.isEmpty()) {
            nextAlarm.set(Calendar.DAY_OF_MONTH, 1);
        }
        nextAlarm.add(Calendar.YEAR, 1);
        if (matches(now)) {
            return nextAlarm;
        }
        return null;
    }

    public void parse(String alarmlist) {
        // The -1 limit keeps trailing empty fields; input with fewer than seven fields throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = alarmlist.split("\\|", -1);
        year = parts[0];
        month = parts[1];
        day = parts[2];
        hour = parts[3];
        minute = parts[4];
        second = parts[5];
        // The remaining tokens form the extras
        StringBuilder extrabuf = new StringBuilder(parts[6]);
        // The extras may contain pipes, so every field after the sixth is joined back with "|".
        for (int c = 7; c < parts.length; c++) {
            extrabuf.append("|");
            extrabuf.append(parts[c]);
        }
        extras = extrabuf.toString();
    }

    @Override
    public String toString() {
        // Gives the same layout that parse reads back.
        return year + "|" + month + "|" + day + "|" + hour + "|" + minute + "|" + second
                + "|" + extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the order of reading in the parcel constructor.
        dest.writeString(year);
        dest.writeString(month);
        dest.writeString(day);
        dest.writeString(hour);
        dest.writeString(minute);
        dest.writeString(second);
        dest.writeString(extras);
    }
}
