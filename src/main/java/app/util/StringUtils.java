/*
 * Small string helpers that join their arguments with string concatenation or a StringBuilder.
 */
package app.util;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

/** String building helpers and small shared utilities. */
public class StringUtils {

    public static String appendParserPosition(
            XmlPullParser parser, StringBuilder sb, String text) {
        // Appends to the caller's builder and returns all of its content, including any earlier
        // text.
        sb.append(parser.getPositionDescription());
        sb.append(text);
        return sb.toString();
    }

    public static int lengthWithOffset(String value, int offset) {
        // String.valueOf turns a null value into "null", so null with offset 2 gives 6.
        return String.valueOf(value).length() + offset;
    }

    public static StringBuilder newBuilder(String head) {
        return new StringBuilder().append(head);
    }

    /**
     * Returns the builder rather than a string, so callers can keep appending; the capacity is
     * only the initial size.
     */
    public static StringBuilder buildString(
            int capacity, String part1, String part2, String part3, String part4) {
        return new StringBuilder(capacity).append(part1).append(part2)
                .append(part3).append(part4);
    }

    public static String concat(String a, Fragment b, String c) {
        // The fragment is joined through its toString.
        return a + b + c;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * In this overload and those below, capacity only sizes the builder and never truncates the
     * result.
     */
    public static String concat(int capacity, String part1, int part2) {
        return new StringBuilder(capacity).append(part1).append(part2).toString();
    }

    public static String concat(int capacity, String part1, String part2) {
        return new StringBuilder(capacity).append(part1).append(part2).toString();
    }

    public static String concat(int capacity, String part1, String part2, String part3) {
        return new StringBuilder(capacity).append(part1).append(part2)
                .append(part3).toString();
    }

    /**
     * For example, concat(0, "a", 1, "b", 2) returns "a1b2".
     */
    public static String concat(int capacity, String part1, int part2, String part3, int part4) {
        return new StringBuilder(capacity).append(part1).append(part2)
                .append(part3).append(part4).toString();
    }
}
