package app.transaction;

import app.form.RecordBase;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

public abstract class ProcessorUtilsKt {
    public static final long timeout;

    static {
        int durationValue = m5.a_2.q;
        // Built from 3 and SECONDS.
        timeout = j1.a_2.u(3, m5.c_2.SECONDS);
    }


    /**
     * Retrieves nexgo card transaction processor by context.
     */
    public static final CardPaymentsProcessor processorOf(RecordBase context) {
        // Throws ClassCastException when the record is not shown in a HomeActivity.
        HomeActivity activity = (HomeActivity) context.requireActivity();
        CardPaymentsProcessor processor = activity.cardPaymentsProcessor;
        return processor;
    }
}
