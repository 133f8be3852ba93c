/*
 * Immutable pair of a row's usrId and alarm id, set once by the constructor.
 */
package com.mitevan.worldclocksfree.time;

public class UsrIdAlarmId {
    private int usrId;
    private String alarmId;
    public UsrIdAlarmId(int usrId, String alarmId) {
        this.usrId = usrId;
        this.alarmId = alarmId;
    }
    public int getUsrId() {
        return usrId;
    }
    public String getAlarmId() {
        return alarmId;
    }
}
