/*
 * Stand-in for the PatternLockView library's utilities (see PatternLockView).
 */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public final class PatternLockUtils {
    private PatternLockUtils() {
    }

    /** One digit per dot in the order drawn: row * dotCount + column, e.g. the top row is "012". */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return text.toString();
    }
}
