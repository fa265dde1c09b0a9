/*
 * Checks the text as it would read after the edit, and refuses the edit unless that text is a
 * whole number no greater than MAX.
 */
package com.sylelin.tic.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Adjust days: a whole number of at most MAX.
 */
public class MaxValueFilter implements InputFilter {

    public static final int MAX = 15;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        try {
            // Example: with 1 in the field, typing 6 gives 16, which exceeds 15, so the replaced
            // span is returned unchanged. An empty result passes, so the field can be cleared.
            if (!result.isEmpty() && Integer.parseInt(result) > MAX) {
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
