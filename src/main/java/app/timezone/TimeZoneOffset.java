package app.timezone;

import app.util.StringUtils;

import java.util.Date;
import java.util.TimeZone;

/* Offset from GMT at minute precision. It can be built from hours and minutes,
 * from millis from GMT or from a zone id, and compared as a signed hhmm number.
 */

public class TimeZoneOffset {
	
	/**
	 * Java division truncates toward zero, so -34200000 ms yields hours -9 and minutes -30, both
	 * negative as setOffset expects.
	 */
	public static TimeZoneOffset fromMillis(int millisFromGmt) {
		TimeZoneOffset convertedOffset = new TimeZoneOffset(0, 0);
		int hours = millisFromGmt / (60 * 60 * 1000);
		millisFromGmt -= (hours * 60 * 60 * 1000);
		int minutes = millisFromGmt / (60 * 1000);
		convertedOffset.setOffset(hours, minutes);
		return convertedOffset;
	} // fromMillis 
	
	public static TimeZoneOffset fromZoneId(String zoneId) {
		final int millisFromGmt = TimeZone.getTimeZone(zoneId).getOffset(new Date().getTime());
		return TimeZoneOffset.fromMillis(millisFromGmt);
	} // fromZoneId
	
	public static String stripGmt(String target) {
		String retVal = target;
		int gmtPos = retVal.indexOf(" [GMT\u00A0");
		// Only cuts when the suffix is after position 0, so a string starting with it is kept
		// whole.
		if (gmtPos > 0) retVal = retVal.substring(0, gmtPos);
		return retVal;
	} // stripGmt
	
	// offset from GMT 
	public int hours;
	public int minutes;
	public boolean negative;
	
	public TimeZoneOffset(int hours, int minutes) {
		this.setOffset(hours, minutes);
	} // TimeZoneOffset
	
	/**
	 * Example: -5:30 gives -530, so offsets order correctly as plain ints.
	 */
	public int toHhmm() {
		final int sign = (this.negative ? -1 : 1);
		return sign * ((100 * this.hours) + this.minutes);
	} // toHhmm
	
	public String format(Boolean... includeGmt) {
		final String formatPattern = (this.negative ? "-" : "+") + "%1$02d" + ":" + "%2$02d";
		String hhmm = String.format(formatPattern, this.hours, this.minutes);
		// The non-breaking space must match the one stripGmt looks for.
		if (includeGmt.length > 0 && includeGmt[0]) hhmm = StringUtils.concat("[GMT\u00A0", hhmm, "]"); // c2a0=&#160; = nbsp = &nbsp;
		return hhmm;
	} // format
	
	/**
	 * Normalises via total minutes so carries work: (1, 75) gives 2:15, and (-5, -30) gives 5:30
	 * with negative set. Magnitudes are stored unsigned with a separate sign flag.
	 */
	public void setOffset(int hours, int minutes) {
		final int totalMinutes = (60 * hours) + minutes;
		int hoursInt = totalMinutes / 60;
		int minutesInt = totalMinutes - (60 * hoursInt);
		this.negative = (hoursInt < 0 || minutesInt < 0);
		this.hours = Math.abs(hoursInt);
		this.minutes = Math.abs(minutesInt);
	} // setOffset
	
} // TimeZoneOffset
