/*
 * Orders zone id strings by GMT offset, breaking ties by id, and reverses the result when
 * ascending is false.
 */
package app.timezone;

import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class TimeComparator implements Comparator {

	public final Date date;
	public final Boolean ascending;

	public TimeComparator(TimeZoneHelper parent, Date date, Boolean ascending) {
		this.date = date;
		this.ascending = ascending;
	} // TimeComparator
	
	@Override
	public int compare(Object left, Object right) {
		String leftId = (String) left;
		String rightId = (String) right;
		int retVal = 0;
		if (!leftId.equals(rightId)) { // if not equal
			TimeZone leftZone = TimeZone.getTimeZone(leftId);
			TimeZone rightZone = TimeZone.getTimeZone(rightId);
			// With no date the raw offset is used, so daylight saving is ignored. With a date, the
			// offset in force at that instant is used.
			int leftOffset = this.date == null ? leftZone.getRawOffset() : leftZone.getOffset(date.getTime());
			int rightOffset = this.date == null ? rightZone.getRawOffset() : rightZone.getOffset(date.getTime());
			if (leftOffset != rightOffset) {
				// Offsets are milliseconds within roughly plus or minus 14 hours, so the
				// difference fits in an int. For example, an offset of +1:00 against 0:00 gives
				// 3600000, which sorts the first zone later.
				retVal = leftOffset - rightOffset;
			} else {
				// Same offset falls back to id order, so distinct ids never compare as equal.
				retVal = leftId.compareTo(rightId);
			} // if offset differs, else comparing by id
		} // if not equal
		retVal = (this.ascending ? 1 : -1) * retVal;
		return retVal;
	} // compare
	
} // TimeComparator
