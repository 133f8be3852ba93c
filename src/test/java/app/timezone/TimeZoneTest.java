/*
 * Covers TimeZoneOffset formatting and parsing, TimeZoneHelper's offset-to-zone lookup and its
 * range-filtered zone list, and the City, Location and Time comparators that sort zone ids.
 */
package app.timezone;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/** Offsets from GMT, the zone list and its sort orders. */
public class TimeZoneTest {

    @Test
    public void offsetsKeepTheirSignAndCarryMinutes() {
        // The sign applies to the whole offset, so the minutes are negative too and toHhmm gives
        // -930.
        TimeZoneOffset marquesas = TimeZoneOffset.fromMillis(-(9 * 3600000 + 30 * 60000));
        assertEquals("-09:30", marquesas.format());
        assertEquals(-930, marquesas.toHhmm());
        assertEquals("-00:30", new TimeZoneOffset(0, -30).format());
        // Minutes past 59 carry into the hour, so 1 h 75 min prints as +02:15; with zero hours the
        // sign comes from the minutes.
        assertEquals("+02:15", new TimeZoneOffset(1, 75).format());
        // With true the offset is wrapped in brackets after GMT and a no-break space, the same
        // suffix that listZones puts after each id.
        assertEquals("[GMT\u00a0+05:45]", TimeZoneOffset.fromMillis(5 * 3600000 + 45 * 60000).format(true));
    }

    @Test
    public void theGmtSuffixIsStrippedOnlyAfterAZoneId() {
        // A suffix that follows a zone id is stripped, but a string that starts with the suffix
        // comes back as it is.
        assertEquals("Asia/Tokyo", TimeZoneOffset.stripGmt("Asia/Tokyo [GMT\u00a0+09:00]"));
        assertEquals(" [GMT\u00a0+09:00]", TimeZoneOffset.stripGmt(" [GMT\u00a0+09:00]"));
    }

    @Test
    public void anOffsetInMinutesFindsItsZoneOrTheNextLargerOne() {
        TimeZoneHelper helper = new TimeZoneHelper();
        // Offsets are given in minutes as strings. One that matches no entry gets the zone with
        // the next larger offset, so 200 gives Iran. 900, above the largest, still gives
        // Kiritimati, and -800 gives Etc/GMT+12.
        assertEquals("Japan", helper.zoneForOffset("540"));
        assertEquals("Iran", helper.zoneForOffset("200"));
        assertEquals("Pacific/Chatham", helper.zoneForOffset("765"));
        assertEquals("Pacific/Tongatapu", helper.zoneForOffset("780"));
        assertEquals("Pacific/Kiritimati", helper.zoneForOffset("840"));
        assertEquals("Pacific/Kiritimati", helper.zoneForOffset("900"));
        assertEquals("Etc/GMT+12", helper.zoneForOffset("-800"));
        assertEquals(TimeZoneHelper.ZONE_OFFSETS.length, TimeZoneHelper.ZONE_IDS.length);
    }

    @Test
    public void theZoneListIsAscendingByOffsetAndKeepsOnlyTheRange() {
        // Asks for zones with raw offsets from +05:00 through +06:00, both ends included, sorted
        // by time ascending; each entry carries its offset suffix.
        String[] zones = new TimeZoneHelper().listZones("time", false, 5, 0, 6, 0);
        assertTrue(Arrays.asList(zones).contains("Asia/Kolkata [GMT\u00a0+05:30]"));
        assertEquals("[GMT\u00a0+05:00]", zones[0].substring(zones[0].indexOf('[')));
        assertEquals("[GMT\u00a0+06:00]", zones[zones.length - 1].substring(zones[zones.length - 1].indexOf('[')));
        for (String zone : zones) {
            int raw = TimeZone.getTimeZone(TimeZoneOffset.stripGmt(zone)).getRawOffset();
            assertTrue(zone, raw >= 5 * 3600000 && raw <= 6 * 3600000);
        }
    }

    @Test
    public void theComparatorsOrderByCityLocationAndOffset() {
        CityComparator city = new CityComparator(null, true);
        assertTrue(city.compare("Europe/Berlin", "America/Chicago") < 0);
        // UTC has no region part; with the flag true it sorts before Amsterdam, and with false it
        // sorts after it.
        assertTrue(city.compare("UTC", "Europe/Amsterdam") < 0);
        assertTrue(new CityComparator(null, false).compare("UTC", "Europe/Amsterdam") > 0);

        LocationComparator location = new LocationComparator(null, true);
        assertTrue(location.compare("America/Chicago", "Europe/Berlin") < 0);
        assertTrue(new LocationComparator(null, false).compare("America/Chicago", "Europe/Berlin") > 0);

        TimeComparator time = new TimeComparator(null, null, true);
        // Tokyo's larger offset sorts after Berlin, and Seoul and Tokyo, which share an offset,
        // still come out ordered.
        assertTrue(time.compare("Asia/Tokyo", "Europe/Berlin") > 0);
        assertTrue(time.compare("Asia/Seoul", "Asia/Tokyo") < 0);
        Date julyNoon = new Date(1783080000000L);
        // Given an instant, Berlin sorts before Athens at that instant, and a zone compared with
        // itself gives 0.
        assertTrue(new TimeComparator(null, julyNoon, true).compare("Europe/Berlin", "Europe/Athens") < 0);
        assertEquals(0, new TimeComparator(null, julyNoon, true).compare("Europe/Athens", "Europe/Athens"));
    }
}
