/*
 * Value type with three fields and field-by-field equality, hashing and text form; SwipeCallback
 * reads its fields to decide the background color, whether the check icon is shown and which label
 * to draw.
 */
package app.cardpayment;

import kotlin.jvm.internal.Intrinsics;


/**
 * Immutable row appearance read by SwipeCallback. There, grayBackground true selects the gray
 * drawable and false selects the red one.
 */
public final class SwipeParams {
    public final boolean grayBackground;
    public final String text;
    public final boolean checkIconVisible;

    public SwipeParams(String text, boolean grayBackground, boolean checkIconVisible) {
        this.grayBackground = grayBackground;
        this.text = text;
        this.checkIconVisible = checkIconVisible;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SwipeParams)) return false;
        SwipeParams that = (SwipeParams) o;
        boolean grayBackground = that.grayBackground;
        if (this.grayBackground != grayBackground) return false;
        // Intrinsics.areEqual compares null-safely, so two instances with null text are equal when
        // their flags also match.
        if (!Intrinsics.areEqual(text, that.text)) return false;
        return checkIconVisible == that.checkIconVisible;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; they are
        // combined with multiplier 31 like the usual data-class hash.
        int hash = grayBackground ? 1231 : 1237;
        hash *= 31;
        hash = ((hash + text.hashCode()) * 31);
        return hash + (checkIconVisible ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "SwipeParams(grayBackground=" + grayBackground + ", text=" + text + ", checkIconVisible=" + checkIconVisible + ")";
    }
}
