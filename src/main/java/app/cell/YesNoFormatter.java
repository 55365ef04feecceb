/*
 * Shows the stored flags "A" and "N" as localized yes and no strings and passes any other value
 * through as its text, with null staying null. Having no state, a single INSTANCE serves every
 * caller.
 */
package app.cell;

import android.content.Context;

import cz.quamefen.heliosmobile.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class YesNoFormatter extends ValueFormatter {
    public static final YesNoFormatter INSTANCE = new YesNoFormatter();

    @Override
    public final String format(Object value, ArrayList recordValues, Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        if (value == null) {
            return null;
        }
        if (value.equals("A")) {
            return ctx.getString(R.string.radioYes);
        }
        return value.equals("N")
                ? ctx.getString(R.string.radioNo)
                : value.toString();
    }
}
