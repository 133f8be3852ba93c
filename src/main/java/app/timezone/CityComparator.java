package app.timezone;

import java.util.Comparator;

/**
 * Orders by the text after the last slash; ids without a slash sort before those with one when
 * ascending.
 */
public class CityComparator implements Comparator {

	public final Boolean ascending;
	
	public CityComparator(TimeZoneHelper parent, Boolean ascending) {
		this.ascending = ascending;
	} // CityComparator

	@Override
	public int compare(Object left, Object right) {
		String leftId = (String) left;
		String rightId = (String) right;
		int retVal = 0;
		if (!leftId.equals(rightId)) { // if not equal
			int leftDelimIndex = leftId.lastIndexOf('/');
			int rightDelimIndex = rightId.lastIndexOf('/');
			boolean leftHasCity = leftDelimIndex >= 0;
			boolean rightHasCity = rightDelimIndex >= 0;
			if (leftHasCity == rightHasCity) { // if lhs and rhs are both abbreviations, or both cities
				leftId = (leftHasCity ? leftId.substring(leftDelimIndex + 1) : leftId);
				rightId = (rightHasCity ? rightId.substring(rightDelimIndex + 1) : rightId);
				retVal = leftId.compareTo(rightId);
			} else { // else one is city, other is abbreviation
				// Mixed pair: the one with a slash counts as greater.
				retVal = (leftHasCity ? 1 : -1);
			} // else one is city, other is abbreviation
		} // if not equal
		retVal = (this.ascending ? 1 : -1) * retVal;
		return retVal;
	} // compare
	
} // CityComparator
