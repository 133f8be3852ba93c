/*
 * Holds an alarm id, its descriptor and a time zone id together; the fields are set once in the
 * constructor and never reassigned.
 */
package com.mitevan.worldclocksfree.time;

public class AlarmIdAlarmDescTz {
    private String alarmId;
    private String alarmDescriptor;
    private String tzId;

    /**
     * Stores each argument as given, with no null checks.
     */
    public AlarmIdAlarmDescTz(String alarmId, String alarmDescriptor, String tzId) {
        this.alarmId = alarmId;
        this.alarmDescriptor = alarmDescriptor;
        this.tzId = tzId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmDescriptor() {
        return alarmDescriptor;
    }

    public String getTzId() {
        return tzId;
    }
}
