/*
 * Pairs a clock's unique key with its zone ID, filled in after construction.
 */
package app.clock;

public class ZoneSummary {
    public String key;
    public String zoneId;
}
