/*
 * Holds an offset from GMT as a sign plus non-negative hours and minutes. It can be built from
 * milliseconds, from separate hour and minute values or from a signed HHMM integer, and
 * reset(int,int) normalizes every one of these. Offsets are compared through the signed HHMM
 * integer, which drives the inclusive range checks. They format as "+HH:MM", with an optional
 * bracketed GMT suffix that stripGMTPostfix removes again. Missing range bounds default to -24:59
 * through +24:59 via getRangeArray.
 */
package com.mitevan.worldclocksfree.tz;

import java.util.Date;
import java.util.TimeZone;

public class TZOffset {
    private static final int MS_PER_S = 1000;
    public static final int MS_PER_MIN = 60 * 1000;
    public static final int MS_PER_H   = 60 * 60 * 1000;

    /**
     * The sign is kept separately, so offsetH and offsetM are never negative.
     */
    private boolean isNegative;
    private int offsetH;
    private int offsetM;

    public boolean isIsNegative() { return isNegative; }
    public int getOffsetH() { return offsetH; }
    public int getOffsetM() { return offsetM; }

    public static TZOffset createByGMTOffsetMs(int GMTOffsetMs) {
        TZOffset tzof = new TZOffset(0,0);
        tzof.resetByGMTOffsetMs(GMTOffsetMs);
        return tzof;
    }
    public static TZOffset createRawByTZId(String tzId) {
        return createByGMTOffsetMs(TimeZone.getTimeZone(tzId).getRawOffset());
    }
    public static TZOffset createRealByTZId(String tzId) {
        return createByGMTOffsetMs(TimeZone.getTimeZone(tzId).getOffset(new Date().getTime()));
    }
    public static TZOffset createRealByTZId(String tzId, long date) {
        return createByGMTOffsetMs(TimeZone.getTimeZone(tzId).getOffset(date));
    }
    public static TZOffset[] createDefaultFromTo(Integer... H0_M0_H1_M1) {
        int[] rangeArray = getRangeArray(H0_M0_H1_M1);
        return new TZOffset[]{new TZOffset(rangeArray[0], rangeArray[1]),new TZOffset(rangeArray[2], rangeArray[3])};
    }

    public TZOffset(int offsetH, int offsetM) {
        reset(offsetH, offsetM);
    }
    public TZOffset(int offsetHHMM) {
        reset(offsetHHMM);
    }
    public void reset(int offsetH, int offsetM) {
        // Folds both parts into total minutes, so mixed signs and minutes over 59 normalize. Java
        // division truncates toward zero, so H and M share the sign of the total. Example: (-5,
        // 30) gives -270 minutes, H -4 and M -30, stored as negative 4:30. (0, 90) gives +1:30.
        int offsetMTotal = offsetH * 60 + offsetM;
        int H = offsetMTotal / 60;
        int M = offsetMTotal - H * 60;
        this.isNegative = H < 0 || M < 0;
        this.offsetH = Math.abs(H);
        this.offsetM = Math.abs(M);
    }
    public void reset(int offsetHHMM) {
        // % keeps the sign of the dividend, so -530 splits into H -5 and M -30, giving -05:30.
        int H = offsetHHMM / 100;
        int M =  offsetHHMM % 100;
        reset(H,M);
    }
    public void resetByGMTOffsetMs(int GMTOffsetMs) {
        // Seconds and milliseconds are dropped. Example: -19800000 ms gives -5 hours, leaving
        // -1800000 ms, which is -30 minutes, so -05:30.
        int offsetHours = GMTOffsetMs / MS_PER_H;
        int offsetMin = (GMTOffsetMs - offsetHours * MS_PER_H) / MS_PER_MIN;
        reset(offsetHours, offsetMin);
    }
    /**
     * Zero prints as "+00:00". Passing true wraps the result as "[GMT +05:30]", with a
     * non-breaking space after GMT.
     */
    public String toSignedHHMM(Boolean... formatAsGMTString) {
        String offsetStr = String.format((this.isNegative ? "-" : "+") + "%1$02d:%2$02d", this.offsetH, this.offsetM);
        if (formatAsGMTString.length>0 && formatAsGMTString[0]) {
            offsetStr = "[GMT\u00A0" + offsetStr + "]";
        }
        return offsetStr;
    }
    public static String stripGMTPostfix(String tzId) {
        String s = tzId;
        // The match must start after index 0, so a string that begins with the suffix comes back
        // unchanged. The leading space matches the separator TimeZones puts before the suffix.
        int postfixPos = s.indexOf(" [GMT\u00A0");  
        if (postfixPos > 0) {
            s = s.substring(0, postfixPos);
        }
        return s;
    }
    public int toHHMMInt() {
        // Minutes stay below 60, so ordering these integers also orders the offsets: -05:30
        // becomes -530, which is below -500.
        return (this.isNegative ? -1 : 1) * (offsetH * 100 + offsetM);
    }

    public boolean isGreaterEqual(TZOffset tzox) {
        return this.toHHMMInt() >= tzox.toHHMMInt();
    }
    public boolean isLessEqual(TZOffset tzox) {
        return this.toHHMMInt() <= tzox.toHHMMInt();
    }
    /**
     * Both bounds are inclusive, and the temporary offset is reused for the upper bound.
     */
    public boolean isInRange(int offsetHFrom, int offsetMFrom, int offsetHTo, int offsetMTo) {
        boolean inRange = false;
        TZOffset tzox = new TZOffset(offsetHFrom, offsetMFrom);
        if (this.isGreaterEqual(tzox)) {
            tzox.reset(offsetHTo, offsetMTo);
            inRange = this.isLessEqual(tzox);
        }
        return inRange;
    }
    public boolean isInRange(TZOffset tzOffsetFrom, TZOffset tzOffsetTo) {
        boolean inRange = false;
        if (this.isGreaterEqual(tzOffsetFrom)) {
            inRange = this.isLessEqual(tzOffsetTo);
        }
        return inRange;
    }
    public boolean isInRange(Integer... H0_M0_H1_M1) {
        int[] rangeArray = getRangeArray(H0_M0_H1_M1);
        return this.isInRange(rangeArray[0], rangeArray[1], rangeArray[2], rangeArray[3]);
    }

    public static int[] getRangeArray(Integer... H0_M0_H1_M1) {
        // Each missing trailing argument takes its default, so no arguments cover -24:59 to
        // +24:59. A single argument 0 gives a lower bound of -00:59.
        return new int[]{H0_M0_H1_M1.length>0?H0_M0_H1_M1[0]:-24, H0_M0_H1_M1.length>1?H0_M0_H1_M1[1]:-59, H0_M0_H1_M1.length>2?H0_M0_H1_M1[2]:24, H0_M0_H1_M1.length>3?H0_M0_H1_M1[3]:59};
    }
}
