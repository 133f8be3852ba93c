package app.timezone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneHelper {
	
	/**
	 * Each id is paired by index with ZONE_OFFSETS below, which must stay ascending for the binary
	 * search in zoneForOffset.
	 */
	public static final String[] ZONE_IDS = {
		"Etc/GMT+12", "Pacific/Midway", "HST", "Pacific/Marquesas", // -12, -11, -10, -9:30
		"Pacific/Gambier", "Pacific/Pitcairn", "MST", "America/Belize", // -9, -8, -7, -6
		"EST", "America/Anguilla", "CNT", "America/Argentina/Buenos_Aires", // -5, -4, -3:30, -3
		"Atlantic/South_Georgia", "Atlantic/Cape_Verde", "GMT", "CET", // -2, -1, +0, +1
		"EET", "Europe/Moscow", "Iran", "Asia/Dubai", // +2, +3, +3:30, +4
		"Asia/Karachi", "IST", "Asia/Katmandu", "Asia/Dacca", // +5, +5:30, +5:45, +6
		"Asia/Rangoon", "Asia/Bangkok", "Hongkong", "Asia/Pyongyang", // +6:30, +7, +8, +8:30
		"Australia/Eucla", "Japan", "ACT", "Australia/Queensland", // +8:45, +9, +9:30, +10
		"Australia/Lord_Howe", "Pacific/Noumea", "Kwajalein", "Pacific/Chatham", // +10:30, +11, +12, +12:45
		"Pacific/Tongatapu", // +13
		"Pacific/Kiritimati" // +14
	};
	
	public static final int[] ZONE_OFFSETS = {
		-12 * 60 * 60 * 1000, // -12:00 international datetime line
		-11 * 60 * 60 * 1000, // -11:00 Midway Island, Samoa
		-10 * 60 * 60 * 1000, // -10:00 Hawaii
		-((9 * 60 * 60 * 1000) + (30 * 60 * 1000)), // -09:30 Marquesas
		-9 * 60 * 60 * 1000,  // -09:00 Alaska
		-8 * 60 * 60 * 1000,  // -08:00 Pacific Time US, Canada, Mexico
		-7 * 60 * 60 * 1000,  // -07:00 Mountain Time US, Canada, Mexico
		-6 * 60 * 60 * 1000,  // -06:00 Central Time US, Canada, Mexico
		-5 * 60 * 60 * 1000,  // -05:00 Eastern Time US, Canada, Mexico
		-4 * 60 * 60 * 1000,  // -04:00 Puerto Rico, Eastern Canada, Caribbean, Venezuela
		-((3 * 60 * 60 * 1000) + (30 * 60 * 1000)), // -03:30 NFLD, Labrador
		-3 * 60 * 60 * 1000,  // -03:00 Greenland, Brazil, Montevideo
		-2 * 60 * 60 * 1000,  // -02:00 south Atlantic
		-60 * 60 * 1000,      // -01:00 Azores, Cape Verde
		0 * 60 * 60 * 1000,   // 00:00 Greenwich Mean Time
		1 * 60 * 60 * 1000,   // +01:00 Germany, Italy, Spain
		2 * 60 * 60 * 1000,   // +02:00 Greece, Bulgaria, Finland, Egypt
		3 * 60 * 60 * 1000,   // +03:00 Iraq, Kuwait, Qatar, Eastern Africa
		(3 * 60 * 60 * 1000) + (30 * 60 * 1000), // +03:30 Iran
		4 * 60 * 60 * 1000,   // +04:00 Oman, Caucasus
		5 * 60 * 60 * 1000,   // +05:00 Pakistan
		(5 * 60 * 60 * 1000) + (30 * 60 * 1000), // +05:30 India, Sri Lanka
		(5 * 60 * 60 * 1000) + (45 * 60 * 1000), // +05:45 Nepal
		6 * 60 * 60 * 1000,   // +06:00 Bangladesh
		(6 * 60 * 60 * 1000) + (30 * 60 * 1000), // +06:30 Cocos Islands, Myanmar
		7 * 60 * 60 * 1000,   // +07:00 Vietnam, Thailand, West Indonesia
		8 * 60 * 60 * 1000,   // +08:00 Hong Kong, Singapore, Taiwan, Australia Western Standard
		(8 * 60 * 60 * 1000) + (30 * 60 * 1000), // +08:30
		(8 * 60 * 60 * 1000) + (45 * 60 * 1000), // +08:45 Eucla
		9 * 60 * 60 * 1000,   // +09:00 Japan, South Korea
		(9 * 60 * 60 * 1000) + (30 * 60 * 1000), // +09:30 Australia Central Standard
		10 * 60 * 60 * 1000,  // +10:00 Australia Eastern Standard
		(10 * 60 * 60 * 1000) + (30 * 60 * 1000), // +10:30 Lord Howe Island
		11 * 60 * 60 * 1000,  // +11:00 Solomon Islands
		12 * 60 * 60 * 1000,  // +12:00 New Zealand
		(12 * 60 * 60 * 1000) + (45 * 60 * 1000), // +12:45
		13 * 60 * 60 * 1000,  // +13:00 Tonga
		14 * 60 * 60 * 1000   // +14:00 Line Islands
	}; // ZONE_OFFSETS
	
	/**
	 * range is hours and minutes for the minimum, then for the maximum; omitted values default to
	 * -24:-59 and 24:59, keeping every zone.
	 */
	public String[] listZones(String sortBy, boolean atPresent, Integer... range) {
		// create date that affects current offset
		Date atDate = null;
		if (atPresent) atDate = new Date();
		
		// replace any missing arg pair instances (0, 1, or 2 of 2) with beginning/end of day values
		range = new Integer[] {
				range.length > 0 ? range[0] : -24, range.length > 1 ? range[1] :  -59,
				range.length > 2 ? range[2] :  24, range.length > 3 ? range[3] :   59
		}; // map 4 array elems down into 2 sets of 2 loop vars
		TimeZoneOffset minOffset = new TimeZoneOffset(range[0], range[1]);
		TimeZoneOffset maxOffset = new TimeZoneOffset(range[2], range[3]);

		// helper object for parsing offset
		TimeZoneOffset testOffset = new TimeZoneOffset(0, 0);
		
		// get ids sorted descending; the loop below walks them backwards
		String[] zoneIds; 
		// Sorted descending and read backwards so the labels come out ascending.
		final Boolean ascending = false;
		if (sortBy.equals("location")) {
			zoneIds = TimeZone.getAvailableIDs();
			Arrays.sort(zoneIds, new LocationComparator(this, ascending));
		} else if (sortBy.equals("city")) {
			zoneIds = TimeZone.getAvailableIDs();
			Arrays.sort(zoneIds, new CityComparator(this, ascending));
		} else { 
			zoneIds = TimeZone.getAvailableIDs();
			Arrays.sort(zoneIds, new TimeComparator(this, atDate, ascending));
		} // if/else by arg 0
		
		// return an array of the zone ids formatted with the UTC offset
		List<String> labels = new ArrayList<String>();
		for (int i = zoneIds.length - 1; i >= 0; i--) {
			TimeZone zone = TimeZone.getTimeZone(zoneIds[i]);
			// Uses the offset now, daylight saving included, when atPresent; otherwise the
			// standard offset.
			int millisFromGmt = atDate == null ? zone.getRawOffset() : zone.getOffset(atDate.getTime());
			int hours = millisFromGmt / (60 * 60 * 1000);
			millisFromGmt -= (hours * 60 * 60 * 1000);
			int minutes = millisFromGmt / (60 * 1000);
			testOffset.setOffset(hours, minutes);
			// Comparing hhmm numbers is inclusive at both ends, and -24:-59 and 24:59 bound every
			// real offset.
			final boolean inRange = (testOffset.toHhmm() >= minOffset.toHhmm() && testOffset.toHhmm() <= maxOffset.toHhmm()); 
			if (!inRange) continue;
			String label = zoneIds[i] + " " + testOffset.format(true);
			labels.add(label);
		} // for each zoneId in sorted list
		
		// returns properly sorted time zone list, so do NOT sort again using unsorted id list
		return labels.toArray(new String[] {});
	} // listZones

	/**
	 * The input is parsed as whole minutes, and multiplied by 60000 to give millis for the table.
	 */
	public String zoneForOffset(String queryOffsetMinutes) { // offset in minutes from GMT
		final int queryMillisFromGmt = 60 * 1000 * Integer.parseInt(queryOffsetMinutes);
		int queryOffsetFound = Arrays.binarySearch(ZONE_OFFSETS, queryMillisFromGmt);
		// If there is no exact match, takes the next larger offset, capped at the last entry so
		// offsets beyond +14 map to it.
		if (queryOffsetFound < 0) queryOffsetFound = Math.min(ZONE_OFFSETS.length -1, -(queryOffsetFound + 1));
		return ZONE_IDS[queryOffsetFound];
	} // zoneForOffset
	
} // TimeZoneHelper
