/*
 * Tests an input filter limited to 1..12 by applying single edits to a field and checking whether
 * each is kept or refused.
 */
package com.mitevan.worldclocksfree.util;

import static org.junit.Assert.*;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The range filter judges the whole text that an edit would leave. */
@RunWith(RobolectricTestRunner.class)
public class InputFilterIntRangeTest {

    /**
     * Under Android's filter rules a null return keeps the edit and an empty string refuses it.
     */
    private static CharSequence edit(String field, int start, int end, String typed) {
        return new InputFilterIntRange(1, 12).filter(typed, 0, typed.length(),
                new SpannableString(field), start, end);
    }

    @Test
    public void anEditIsKeptOnlyWhenTheResultIsANumberInRange() {
        assertNull(edit("1", 1, 1, "2"));
        assertNull(edit("", 0, 0, "9"));
        // Deleting the "1" of "13" leaves "3", which is in range.
        assertNull(edit("13", 0, 1, ""));
        // Typing "3" after "1" would give 13, above the top of 12.
        assertEquals("", edit("1", 1, 1, "3"));
        assertEquals("", edit("", 0, 0, "0"));
        assertEquals("", edit("", 0, 0, "x"));
        assertEquals("", edit("1", 0, 0, "-"));
    }
}
