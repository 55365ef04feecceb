/*
 * The two constructors keep value and status consistent: callers check status before using value,
 * which is null for every failure.
 */
package app.request;

import android.graphics.Typeface;

/** The outcome of one font request: status 0 with the typeface, or a failure status without one. */
public final class FetchResult {
    public final Typeface value;
    public final int status;

    public FetchResult(Typeface value) {
        this.value = value;
        this.status = 0;
    }

    public FetchResult(int status) {
        this.value = null;
        this.status = status;
    }
}
