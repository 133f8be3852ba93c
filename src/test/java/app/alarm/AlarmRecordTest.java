package app.alarm;

import static org.junit.Assert.*;

import com.mitevan.worldclocksfree.alarm.AlarmTimeValues;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The stored form of an alarm and the rules that find its next time, in AlarmRecord and in its
 * older twin AlarmTimeValues (of AlarmRepository).
 */
public class AlarmRecordTest {

    private static AlarmRecord alarm(String stored) {
        AlarmRecord alarm = new AlarmRecord();
        alarm.parse(stored);
        return alarm;
    }

    private static AlarmTimeValues values(String stored) {
        AlarmTimeValues values = new AlarmTimeValues();
        values.fromString(stored);
        return values;
    }

    private static GregorianCalendar at(int year, int month, int day, int hour, int minute) {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, 0);
        return cal;
    }

    private static void assertAt(GregorianCalendar expected, GregorianCalendar actual) {
        assertNotNull(actual);
        assertEquals(expected.getTimeInMillis(), actual.getTimeInMillis());
    }

    @Test
    public void theStoredFormKeepsEmptyFieldsAndPipesInTheMessage() {
        AlarmRecord alarm = alarm("||5|7|30|0|wake|up");
        assertEquals("", alarm.year);
        assertEquals("5", alarm.day);
        assertEquals("wake|up", alarm.extras);
        assertEquals("||5|7|30|0|wake|up", alarm.toString());
    }

    @Test
    public void emptyDateFieldsMatchAnyDate() {
        assertTrue(alarm("|||7|30|0|").matches(at(2026, 12, 18, 9, 0)));
        assertTrue(alarm("2026|12||7|30|0|").matches(at(2026, 12, 18, 9, 0)));
        assertFalse(alarm("2026|11||7|30|0|").matches(at(2026, 12, 18, 9, 0)));
        assertFalse(alarm("||17|7|30|0|").matches(at(2026, 12, 18, 9, 0)));
    }

    @Test
    public void aDailyAlarmThatPassedComesTomorrow() {
        assertAt(at(2026, 12, 19, 7, 30), alarm("|||7|30|0|").nextMatch(at(2026, 12, 18, 9, 0)));
    }

    @Test
    public void aMonthlyAlarmComesOnItsNextDayOfMonth() {
        // Today's time is still ahead: the day later this month
        assertAt(at(2026, 12, 20, 7, 30), alarm("||20|7|30|0|").nextMatch(at(2026, 12, 18, 6, 0)));
        // A day already gone this month, whatever the time of day: next month
        assertAt(at(2027, 1, 5, 7, 30), alarm("||5|7|30|0|").nextMatch(at(2026, 12, 18, 6, 0)));
        assertAt(at(2027, 1, 5, 7, 30), values("||5|7|30|0|").nextFutureDay(at(2026, 12, 18, 6, 0)));
        assertAt(at(2027, 1, 5, 7, 30), alarm("||5|7|30|0|").nextMatch(at(2026, 12, 18, 9, 0)));
        // Today, with its time gone: next month
        assertAt(at(2027, 1, 18, 7, 30), alarm("||18|7|30|0|").nextMatch(at(2026, 12, 18, 9, 0)));
        // The 31st, with its time gone: the next month that has one
        assertAt(at(2027, 3, 31, 7, 30), alarm("||31|7|30|0|").nextMatch(at(2027, 1, 31, 9, 0)));
        assertAt(at(2027, 3, 31, 7, 30), values("||31|7|30|0|").nextFutureDay(at(2027, 1, 31, 9, 0)));
    }

    @Test
    public void aYearlyAlarmRollsIntoTheNextYear() {
        assertAt(at(2027, 3, 5, 7, 30), alarm("|3|5|7|30|0|").nextMatch(at(2026, 12, 18, 6, 0)));
        assertAt(at(2027, 12, 18, 7, 30), alarm("|12|18|7|30|0|").nextMatch(at(2026, 12, 18, 9, 0)));
        // Daily in January, after its time on the 31st: from the first of next January
        assertAt(at(2028, 1, 1, 7, 30), alarm("|1||7|30|0|").nextMatch(at(2027, 1, 31, 9, 0)));
        assertAt(at(2028, 1, 1, 7, 30), values("|1||7|30|0|").nextFutureDay(at(2027, 1, 31, 9, 0)));
    }

    @Test
    public void aOneOffAlarmInThePastOrOnNoRealDateHasNoNextTime() {
        assertNull(alarm("2000|1|1|7|30|0|").nextMatch(at(2026, 12, 18, 9, 0)));
        assertEquals(-1L, alarm("2000|1|1|7|30|0|").nextTriggerMillis("UTC"));
        // Not the 1st of May that 31 April rolls into
        int nextYear = new GregorianCalendar().get(Calendar.YEAR) + 1;
        assertEquals(-1L, alarm(nextYear + "|4|31|7|30|0|").nextTriggerMillis("UTC"));
        assertEquals(-1L, values(nextYear + "|4|31|7|30|0|").getNextAlarmTimeUtcMs("UTC"));
    }

    @Test
    public void theNextTriggerIsTodayWhileTheTimeIsAhead() {
        GregorianCalendar soon = new GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"));
        soon.add(Calendar.MINUTE, 2);
        AlarmRecord alarm = new AlarmRecord();
        alarm.hour = Integer.toString(soon.get(Calendar.HOUR_OF_DAY));
        alarm.minute = Integer.toString(soon.get(Calendar.MINUTE));
        alarm.year = Integer.toString(soon.get(Calendar.YEAR));
        alarm.month = Integer.toString(soon.get(Calendar.MONTH) + 1);
        alarm.day = Integer.toString(soon.get(Calendar.DAY_OF_MONTH));
        long wait = alarm.nextTriggerMillis("Asia/Tokyo") - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= 120000);
    }
}
