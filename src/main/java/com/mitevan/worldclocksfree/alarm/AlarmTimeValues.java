/*
 * Holds an alarm's date, time and message as strings, where an empty date field matches any value,
 * and works out when the alarm fires next. setCalendar lays the fields over a calendar set to now.
 * When that moment has passed, or the lenient calendar rolled an impossible date, nextFutureDay
 * advances the day, then the month, then the year until the fixed fields match. calendarFitsDMY is
 * the match test, and isBeforeAlarmHMS decides whether today is still possible. The values travel
 * as a '|'-joined string or field by field through a Parcel.
 */
package com.mitevan.worldclocksfree.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AlarmTimeValues implements Parcelable {

    /**
     * A blank date field is unset; a field that does not parse reads as the getCal defaults: year
     * 2000, month 1, day 1, time 00:00:00.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String min;
    private String sec;
    private String msg;

    public AlarmTimeValues(){
        msg = "";
        sec = "";
        min = "";
        hour = "";
        day = "";
        month = "";
        year = "";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every field.
     */
    private AlarmTimeValues( Parcel in ){
        year = in.readString();
        month = in.readString();
        day = in.readString();
        hour = in.readString();
        min = in.readString();
        sec = in.readString();
        msg = in.readString();
    }
    public static final Parcelable.Creator<AlarmTimeValues> CREATOR = new Parcelable.Creator<AlarmTimeValues>(){
        @Override
        public AlarmTimeValues createFromParcel(Parcel in) {
            return new AlarmTimeValues(in);
        }

        @Override
        public AlarmTimeValues[] newArray(int size) {
            return new AlarmTimeValues[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString( year );
        parcel.writeString( month );
        parcel.writeString( day );
        parcel.writeString( hour );
        parcel.writeString( min );
        parcel.writeString( sec );
        parcel.writeString( msg );
    }

    @Override
    public String toString() {
        // The message goes last so it may contain '|' itself; a blank date at 7:30:00 with message
        // 'Up' gives '|||7|30|0|Up'.
        return year + "|" + month + "|" + day + "|" + hour + "|" + min + "|" + sec + "|" + msg;
    }

    public void fromString( String alarmTimeValueString ) {

        // The -1 limit keeps trailing empty parts, so '||||||' yields seven blanks; a string with
        // fewer than seven parts throws ArrayIndexOutOfBoundsException.
        String[] parts = alarmTimeValueString.split("\\|", -1);

        setYear( parts[0]);
        setMonth( parts[1]);
        setDay( parts[2]);
        setHour( parts[3]);
        setMin( parts[4]);
        setSec( parts[5]);

        // allow the message to incorporate the '|' character
        StringBuilder msg = new StringBuilder(parts[6]);
        // add anything used after the '|'
        int len = parts.length;
        // Example: '|||7|30|0|a|b' splits into eight parts, and the message is rebuilt as 'a|b'.
        for ( int i = 7; i < len; i++){
            msg.append("|").append(parts[i]);
        }
        setMsg( msg.toString() );

    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; msg is left as it was, and each field becomes an
     * unpadded number.
     */
    public void fromCalendar(GregorianCalendar gc) {

        setYear( Integer.toString( gc.get( Calendar.YEAR)) );
        setMonth( Integer.toString( gc.get(Calendar.MONTH) + 1));
        setDay( Integer.toString( gc.get(Calendar.DAY_OF_MONTH)));
        setHour( Integer.toString( gc.get(Calendar.HOUR_OF_DAY)) );
        setMin( Integer.toString( gc.get(Calendar.MINUTE)));
        setSec( Integer.toString( gc.get(Calendar.SECOND)));

    }

    /**
     * Returns the epoch milliseconds of the next firing, or -1 when no future date fits, as with a
     * fixed year already past.
     */
    public long getNextAlarmTimeUtcMs( String timeZoneId ) {

        GregorianCalendar gcNow = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        gcNow.set(Calendar.MILLISECOND, 0); // remove any milliseconds set
        GregorianCalendar gcAlarm = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        gcAlarm.setTime( gcNow.getTime() );
        gcAlarm = this.setCalendar( gcAlarm );

        long utcMs = -1;
        // A date that the lenient calendar rolled over (the 31st of a 30-day month) is no match.
        if ( gcAlarm.getTime().getTime() <= gcNow.getTime().getTime() || !calendarFitsDMY(gcAlarm)) {
            // date set is before ... or same as now
            // only set if a future alarm date
            GregorianCalendar gcNextAlarm = this.nextFutureDay( gcNow );
            // Example: day '31' checked on 10 April rolls to 1 May in setCalendar and fails the
            // fit; nextFutureDay then walks the days forward to 31 May.
            if ( gcNextAlarm != null ) {
                utcMs = gcNextAlarm.getTime().getTime();
            }
        } else {
            utcMs = gcAlarm.getTime().getTime();
        }
        // this returns the realtime utc systemAlarmMs

        return utcMs;

    }

    /**
     * Mutates and returns the given calendar. The time fields are always set, blank ones as 0. A
     * blank day, month or year keeps the calendar's own value, and a lenient rollover is not
     * checked here.
     */
    public GregorianCalendar setCalendar( GregorianCalendar gc ){

        gc.set(Calendar.MILLISECOND, 0);

        gc.set(Calendar.SECOND, getCalSec() ); // fires on second boundary ..
        gc.set(Calendar.MINUTE, getCalMin());
        gc.set(Calendar.HOUR_OF_DAY, getCalHour());

        if( !day.isEmpty() ) {
            gc.set(Calendar.DAY_OF_MONTH, getCalDay() );
        }
        if( !month.isEmpty() ) {
            gc.set(Calendar.MONTH, getCalMonth() );
        }
        if( !year.isEmpty() ) {
            gc.set(Calendar.YEAR, getCalYear() );
        }

        return gc;

    }

    /**
     * Mutates gc, which should hold the current moment. Returns gc at the alarm's time of day on
     * the first date that fits, or null when the day, month and year steps all miss.
     */
    public GregorianCalendar nextFutureDay( GregorianCalendar gc ){

        // find the next date that fits within the alarm settings .. irrespective of time
        boolean mustAdvanceDMY = !isBeforeAlarmHMS(gc);
        boolean haveAdvancedDMY = false;

        // set the calendar values ... from now if not specified
        gc.set(Calendar.SECOND, getCalSec() ); // fires on second boundary ..
        gc.set(Calendar.MINUTE, getCalMin());
        gc.set( Calendar.HOUR_OF_DAY, getCalHour());

        if( day.isEmpty() ){

            // With no fixed day, the answer is tomorrow at the alarm time unless a fixed month or
            // year rules it out; 5 March 08:00 with a 07:00 alarm gives 6 March 07:00.
            gc.add(Calendar.DAY_OF_MONTH, 1);
            if ( calendarFitsDMY(gc)) {
                // all that's required ..
                return gc;
            }
            // ensure current calendar progresses only
            // in the required manner
            // reset to what we were
            gc.add(Calendar.DAY_OF_MONTH, -1);

        } else {

            // set the new date
            int calCmp = getCalDay();
            // Steps forward one day at a time until the day of month equals the fixed day; day 15
            // from 20 March stops on 15 April and sets haveAdvancedDMY.
            while( calCmp != gc.get(Calendar.DAY_OF_MONTH)){
                gc.add(Calendar.DAY_OF_MONTH, 1);
                haveAdvancedDMY = true;
            }
            // An advanced date lies ahead; today only while its time is still ahead.
            if ( calendarFitsDMY(gc) && (haveAdvancedDMY || !mustAdvanceDMY)) {
                // all that's required ..
                return gc;
            }

        }

        // set the new date
        if( month.isEmpty() ){

            long fromMs = gc.getTimeInMillis();
            // add(MONTH) clamps to the month's last day, so 31 January plus one month is 28 or 29
            // February, which fails a fixed day 31.
            gc.add(Calendar.MONTH, 1);
            if ( calendarFitsDMY(gc)) {
                // all that's required ..
                return gc;
            }
            // a month without the day (the 31st before a 30-day month): the month after it
            gc.setTimeInMillis(fromMs);
            gc.add(Calendar.MONTH, 2);
            if ( calendarFitsDMY(gc)) {
                return gc;
            }
            // ensure current calendar progresses only
            // in the required manner
            // reset to what we were
            gc.setTimeInMillis(fromMs);

        } else {
            // set the new date
            int calCmp = getCalMonth();
            // haveAdvancedDMY is shared with the day search, so any earlier forward step means the
            // date already lies ahead.
            while( calCmp != gc.get(Calendar.MONTH)){
                gc.add(Calendar.MONTH, 1);
                haveAdvancedDMY = true;
            }
            if ( calendarFitsDMY(gc) && (haveAdvancedDMY || !mustAdvanceDMY)) {
                // all that's required ..
                return gc;
            }

        }

        // with no fixed day, the next year's run starts on the month's first day
        if( day.isEmpty() ) {
            // Example: month 6 with no day, checked on 30 June after the alarm time; tomorrow
            // falls in July and June is already current, so the date becomes 1 June and the year
            // step gives 1 June next year.
            gc.set(Calendar.DAY_OF_MONTH, 1);
        }
        gc.add(Calendar.YEAR, 1 );
        if ( calendarFitsDMY(gc)) {
            // all that's required ..
            return gc;
        }

        return null;
    }

    /**
     * Compares hour, then minute, then second; an exact match counts as not before, so now at
     * 07:30:00 against a 07:30:00 alarm gives false.
     */
    private boolean isBeforeAlarmHMS(GregorianCalendar gc){

        boolean isBefore = true;

        int calMin = getCalMin();
        int calHour = getCalHour();

        int gcMin = gc.get( Calendar.MINUTE );
        int gcHour = gc.get( Calendar.HOUR_OF_DAY );

        if ( gcHour != calHour ){
            if ( gcHour >= calHour ) {
                isBefore = false;
            }
        } else {
            if ( gcMin != calMin ){
                if ( gcMin >= calMin ){
                    isBefore = false;
                }
            } else {
                if ( gc.get( Calendar.SECOND ) >= getCalSec() ){
                    isBefore = false;
                }
            }
        }

        return isBefore;
    }

    /**
     * Each set date field must equal the calendar's own, and blank fields match anything.
     */
    private boolean calendarFitsDMY(GregorianCalendar gc){

        return ( ( day.isEmpty() || ( gc.get( Calendar.DAY_OF_MONTH) == getCalDay())) &&
                ( month.isEmpty() || ( gc.get(Calendar.MONTH) == getCalMonth())) &&
                ( year.isEmpty() || ( gc.get(Calendar.YEAR) == getCalYear())));

    }

    private int getInt( String intStr, int defaultVal ){
        int val = defaultVal;
        try {
            val = Integer.parseInt( intStr );
        } catch( NumberFormatException ignored ){
        }
        return val;
    }

    private int getCalYear(){

        return getInt( year, 2000 );

    }
    /**
     * Stored months run 1 to 12, while Calendar uses 0 to 11.
     */
    private int getCalMonth(){

        return getInt( month, 1) - 1;

    }
    private int getCalDay(){

        return getInt( day, 1);

    }
    private int getCalHour(){

        return getInt( hour, 0 );

    }
    private int getCalMin(){

        return getInt( min, 0);

    }
    private int getCalSec(){

        return getInt( sec, 0);

    }

    /**
     * The message is ignored, so an alarm holding only a message counts as empty.
     */
    public boolean isEmpty() {

        return year.isEmpty()&&month.isEmpty()&&day.isEmpty() &&
                hour.isEmpty()&&min.isEmpty()&&sec.isEmpty();

    }

    public void clear(){
        msg = "";
        sec = "";
        min = "";
        hour = "";
        day = "";
        month = "";
        year = "";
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

    public String getHour() {
        return hour;
    }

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
