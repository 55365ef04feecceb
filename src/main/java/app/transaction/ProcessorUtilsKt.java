/*
 * Holds a three-second timeout, stored as a Kotlin Duration's long encoding, and looks up the card
 * payments processor owned by the HomeActivity that hosts a record.
 */
package app.transaction;

import app.form.RecordBase;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class ProcessorUtilsKt {
    public static final long timeout;

    static {
        timeout = DurationKt.toDuration(3, DurationUnit.SECONDS);
    }


    /**
     * Retrieves nexgo card transaction processor by context.
     */
    public static final CardPaymentsProcessor processorOf(RecordBase context) {
        // The cast fails when the hosting activity is not a HomeActivity.
        HomeActivity activity = (HomeActivity) context.requireActivity();
        CardPaymentsProcessor processor = activity.cardPaymentsProcessor;
        return processor;
    }
}
