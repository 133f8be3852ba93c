/*
 * Orders zone id strings by full-string compareTo, with ascending false reversing the sign; equal
 * ids give zero.
 */
package app.timezone;

import java.util.Comparator;

public class LocationComparator implements Comparator {

	public final Boolean ascending;

	public LocationComparator(TimeZoneHelper parent, Boolean ascending) {
		this.ascending = ascending;
	} // LocationComparator
	
	@Override
	public int compare(Object left, Object right) {
		String leftId = (String) left;
		String rightId = (String) right;
		int retVal = 0;
		if (!leftId.equals(rightId)) { // if not equal
			retVal = leftId.compareTo(rightId); 
		} // if not equal
		retVal = (this.ascending ? 1 : -1) * retVal;
		return retVal;
	} // compare
	
} // LocationComparator
