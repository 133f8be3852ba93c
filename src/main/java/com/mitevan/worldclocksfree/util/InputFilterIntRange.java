/*
 * Rejects any edit that would leave a text field holding something other than an integer between
 * the inclusive min and max given at construction.
 */
package com.mitevan.worldclocksfree.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterIntRange implements InputFilter {
    private final int min;
    private final int max;

    public InputFilterIntRange(int minInclusive, int maxInclusive) {
        min = minInclusive;
        max = maxInclusive;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty result discards the inserted characters; for a pure deletion it still lets the
        // deletion through.
        CharSequence retVal = "";

        // Splices the incoming text into the current text at dstart..dend to get the would-be
        // result; for min 1 and max 12, typing "3" after "1" yields "13" and is rejected.
        CharSequence remainingPrefix = dest.subSequence(0, dstart);
        CharSequence remainingPostfix = dest.subSequence(dend, dest.length());
        CharSequence insert = source.subSequence(start, end);
        String newString = remainingPrefix.toString() + insert.toString() + remainingPostfix.toString();

        try {
            int inputVal = Integer.parseInt(newString);
            if ((inputVal >= min) && (inputVal <= max)) {
                // null tells the framework to accept the edit unchanged.
                retVal = null;
            }
        } catch (NumberFormatException nfe) {
        }

        return retVal;
    }
}
