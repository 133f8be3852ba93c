/*
 * Pairs an alarm id with a time zone id as public, mutable fields.
 */
package com.mitevan.worldclocksfree.time;

public class AlarmIdTzId {
    public String alarmId;
    public String tzId;
}
