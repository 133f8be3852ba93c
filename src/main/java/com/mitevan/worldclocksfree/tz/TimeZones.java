/*
 * Looks up and lists java.util.TimeZone ids by their GMT offsets. A minute offset given as a
 * string maps either to the zone whose current offset is closest, searching a fixed table of one
 * zone per standard offset before all available ids, or to an entry of that table found by binary
 * search. The listing methods sort all available ids by full id, by the text after the last slash
 * or by offset. getTimeZones also filters them by an offset range and appends each formatted
 * offset through TZOffset. Current offsets are read from the system clock at call time, so results
 * can change with daylight saving.
 */
package com.mitevan.worldclocksfree.tz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeSet;

class TimeZones {

    // standardOffsetsTzIds[i] is a time zone whose offset is standardGMTOffsetsMs[i]
    private static final String[] standardOffsetsTzIds = {"Etc/GMT+12","Pacific/Midway","HST","Pacific/Marquesas","Pacific/Gambier","Pacific/Pitcairn","MST","America/Belize","EST","America/Anguilla","CNT","America/Argentina/Buenos_Aires","Atlantic/South_Georgia","Atlantic/Cape_Verde","GMT","CET","EET","Europe/Moscow","Iran","Asia/Dubai","Asia/Karachi","IST","Asia/Katmandu","Asia/Dacca","Asia/Rangoon","Asia/Bangkok","Hongkong","Asia/Pyongyang","Australia/Eucla","Japan","ACT","Australia/Queensland","Australia/Lord_Howe","Pacific/Noumea","Kwajalein","Pacific/Chatham","Pacific/Tongatapu","Pacific/Kiritimati"};
    /**
     * Must stay ascending and aligned index by index with standardOffsetsTzIds, since
     * nearestStandardTimeZoneId binary-searches this array and reads the id at the same index.
     */
    private static final int[] standardGMTOffsetsMs = {-43200000,-39600000,-36000000,-34200000,-32400000,-28800000,-25200000,-21600000,-18000000,-14400000,-12600000,-10800000,-7200000,-3600000,0,3600000,7200000,10800000,12600000,14400000,18000000,19800000,20700000,21600000,23400000,25200000,28800000,30600000,31500000,32400000,34200000,36000000,37800000,39600000,43200000,45900000,46800000,50400000};

    public String nearestTimeZoneId(String GMTOffsetMin) {
        long nowTime = new Date().getTime();
        // The argument is minutes as text: "330" becomes 19800000 ms. Text that is not a number
        // throws NumberFormatException.
        int offsetMs = Integer.parseInt(GMTOffsetMin) * 60 * 1000;
        int minOffsetDif = Integer.MAX_VALUE;
        String minTzId = "";
        // first search the short list, then search the long list
        for(String tzId : standardOffsetsTzIds) {
            // Uses each zone's offset now, daylight saving included, not the table's fixed values.
            int offset = TimeZone.getTimeZone(tzId).getOffset(nowTime);
            int dif = Math.abs(offset - offsetMs);
            // Strict < keeps the first zone found at the smallest difference, and an exact match
            // ends the search at once.
            if (dif < minOffsetDif) {
                minOffsetDif = dif;
                minTzId = tzId;
                if (dif == 0) {
                    return minTzId;
                }
            }
        }
        // Reached only without an exact match in the short list. The full scan can still beat that
        // best candidate or find an exact match.
        String[] availableIDs = TimeZone.getAvailableIDs();
        for(String tzId : availableIDs) {
            int offset = TimeZone.getTimeZone(tzId).getOffset(nowTime);
            int dif = Math.abs(offset - offsetMs);
            if (dif < minOffsetDif) {
                minOffsetDif = dif;
                minTzId = tzId;
                if (dif == 0) {
                    break;
                }
            }
        }
        return minTzId;
    }

    public String nearestStandardTimeZoneId(String GMTOffsetMin) {
        int offsetMs = Integer.parseInt(GMTOffsetMin) * 60 * 1000;
        // binarySearch returns -(insertionPoint+1) when the value is absent, so the next larger
        // listed offset is chosen, clamped to the last entry. Example: 100 minutes is 6000000 ms,
        // insertion point 16, giving EET. Anything above 840 minutes gives Pacific/Kiritimati, and
        // anything below -720 gives Etc/GMT+12.
        int ix = Arrays.binarySearch(standardGMTOffsetsMs, offsetMs);
        if (ix<0)
            ix = Math.min(standardGMTOffsetsMs.length - 1, -(ix+1));
        return standardOffsetsTzIds[ix];
    }

    public String[] getCurrentEqualTimeZones(String timeZoneId) {
        long nowTime = new Date().getTime();
        TimeZone target = TimeZone.getTimeZone(timeZoneId);
        // The TreeSet returns matching ids sorted and without duplicates. An unknown id makes
        // TimeZone fall back to GMT, so zones currently at offset 0 are listed.
        TreeSet<String> set = new TreeSet<>();
        int uTCOffsetMs = target.getOffset(nowTime);
        String[] zoneIds = TimeZone.getAvailableIDs();
        for (String zoneId : zoneIds) {
            if (uTCOffsetMs==TimeZone.getTimeZone(zoneId).getOffset(nowTime))
                set.add(zoneId);
        }
        String[] array = set.toArray(new String[]{});
        return array;
    }

    /**
     * Returns the time zone ids sorted by sortOrder ("location", "city" or else offset), each followed by its
     * GMT offset, keeping only those whose offset lies in the given range.
     * With currentOffset the current offset is used, otherwise the raw offset.
     */
    public String[] getTimeZones(String sortOrder, boolean currentOffset, Integer... H0_M0_H1_M1) {
        Date date = currentOffset ? new Date() : null;
        TZOffset[] tzoFromTo = TZOffset.createDefaultFromTo(H0_M0_H1_M1);
        TZOffset tzox = new TZOffset(0,0);  // reused for comparing each offset with the range
        String[]  zoneIds = sortOrder.equals("location") ? getTimeZonesByLocation(false) : sortOrder.equals("city") ? getTimeZonesByCity(false) : getTimeZonesByOffset(date,false);
        ArrayList<String>  selectedZoneIds = new ArrayList<>();
        // The helpers are called with naturalOrder false and so sort descending; walking from the
        // end yields ascending output. With currentOffset false the date is null, so both the
        // offset sort and this filter use raw offsets.
        for (int i = zoneIds.length-1; i>=0; i--) {
            TimeZone tz = TimeZone.getTimeZone(zoneIds[i]);
            tzox.resetByGMTOffsetMs(date==null?tz.getRawOffset():tz.getOffset(date.getTime()));
            if (tzox.isInRange(tzoFromTo[0],tzoFromTo[1])) {
                // Entries look like "Asia/Kolkata [GMT +05:30]", with a non-breaking space, and
                // TZOffset.stripGMTPostfix cuts them back to the id.
                selectedZoneIds.add(zoneIds[i] + " " + tzox.toSignedHHMM(true));
            }
        }
        return selectedZoneIds.toArray(new String[]{});
    }

    /**
     * Sorts ascending, with no offset suffix and no filtering; the offset order here uses raw
     * offsets.
     */
    public String[] getPureTimeZones(String sortOrder) {
        return sortOrder.equals("location") ? getTimeZonesByLocation(true) : sortOrder.equals("city") ? getTimeZonesByCity(true) : getTimeZonesByOffset(null,true);
    }

    /**
     * naturalOrder true sorts ascending and false sorts descending, by flipping the comparator's
     * sign. The two sorts below work the same way.
     */
    private String[]  getTimeZonesByLocation(Boolean naturalOrder) {
        String[] zoneIds = TimeZone.getAvailableIDs();
        Arrays.sort(zoneIds, new Comparator<String>() {
            public int compare(String tzid1, String tzid2) {
                // sort("location") sort is default ASC on full "zone-ID" like America/Buenos_Aires
                int cmpVal = tzid1.equals(tzid2) ? 0 : tzid1.compareTo(tzid2);
                return (naturalOrder ? 1 : -1) * cmpVal;
            }
        });
        return zoneIds;
    }

    private String[] getTimeZonesByCity(Boolean naturalOrder) {
        String[] zoneIds = TimeZone.getAvailableIDs();
        Arrays.sort(zoneIds, new Comparator<String>() {
            public int compare(String tzid1, String tzid2) {
                int cmpVal = 0;
                if (!tzid1.equals(tzid2)) {
                    // sort("city") sort is default ASC on last "city" word like Buenos_Aires
                    int slashPos1 = tzid1.lastIndexOf('/');
                    boolean hasLocation1 = slashPos1 >= 0;
                    int slashPos2 = tzid2.lastIndexOf('/');
                    boolean hasLocation2 = slashPos2 >= 0;

                    // City names that are equal across regions compare as 0. Because the object
                    // sort is stable, those ids keep the order getAvailableIDs gave them.
                    if (hasLocation1 == hasLocation2)
                        cmpVal = (hasLocation1?tzid1.substring(slashPos1+1):tzid1).compareTo(hasLocation2?tzid2.substring(slashPos2+1):tzid2);
                    else
                        cmpVal = hasLocation1 ? +1 : -1;   // always place tzid1 w/o location word before tzid2 w/ location word
                }
                return (naturalOrder ? 1 : -1) * cmpVal;
            }
        });
        return zoneIds;
    }

    private String[] getTimeZonesByOffset(Date date, Boolean naturalOrder) {
        String[] zoneIds = TimeZone.getAvailableIDs();
        Arrays.sort(zoneIds, new Comparator<String>() {
            public int compare(String tzid1, String tzid2) {
                int cmpVal = 0;
                if (!tzid1.equals(tzid2)) {
                    TimeZone tz1 = TimeZone.getTimeZone(tzid1);
                    TimeZone tz2 = TimeZone.getTimeZone(tzid2);
                    // sort(offset) sort is default ASC on offset and then ASC on full "zone-ID" like America/Buenos_Aires
                    int offset1 = date==null ? tz1.getRawOffset() : tz1.getOffset(date.getTime());
                    int offset2 = date==null ? tz2.getRawOffset() : tz2.getOffset(date.getTime());
                    if (offset1 != offset2)
                        cmpVal = (offset1 - offset2);
                    else
                        cmpVal = tzid1.compareTo(tzid2);
                }
                return (naturalOrder ? 1 : -1) * cmpVal;
            }
        });
        return zoneIds;
    }
}
