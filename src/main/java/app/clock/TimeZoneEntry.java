/*
 * Holds a clock's unique key, label and zone ID as plain strings.
 */
package app.clock;

public class TimeZoneEntry {
    public String key;
    public String label;
    public String zoneId;

    public TimeZoneEntry(String key, String label, String zoneId) {
        this.key = key;
        this.label = label;
        this.zoneId = zoneId;
    }
}
