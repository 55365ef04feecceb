package app.cardpayment;

import kotlin.jvm.internal.Intrinsics;


/**
 * Immutable row appearance read by SwipeCallback. There, redBackground true selects the gray
 * drawable and false selects the red one.
 */
public final class SwipeParams {
    public final boolean redBackground;
    public final String text;
    public final boolean checkIconVisible;

    public SwipeParams(String text, boolean redBackground, boolean checkIconVisible) {
        this.redBackground = redBackground;
        this.text = text;
        this.checkIconVisible = checkIconVisible;
    }

    /**
     * All three fields take part, matching hashCode, so equal instances hash alike.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SwipeParams)) return false;
        SwipeParams that = (SwipeParams) o;
        boolean redBackground = that.redBackground;
        if (this.redBackground != redBackground) return false;
        if (!Intrinsics.areEqual(text, that.text)) return false;
        return checkIconVisible == that.checkIconVisible;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int hash = redBackground ? 1231 : 1237;
        hash *= 31;
        hash = ((hash + text.hashCode()) * 31);
        return hash + (checkIconVisible ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "SwipeParams(redBackground=" + redBackground + ", text=" + text + ", checkIconVisible=" + checkIconVisible + ")";
    }
}
