/*
 * On any message, sets the picker's minute and then its hour from the "bMin" and "bHour" entries
 * of the bundle it was built with; the message itself is ignored.
 */
package app.ui2;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cz.quamefen.heliosmobile.gui.TimePicker;

public final class TimePickerHandler extends Handler {
    public final TimePicker timePicker;
    public final Bundle bundle;

    public TimePickerHandler(TimePicker timePicker, Bundle bundle) {
        this.timePicker = timePicker;
        this.bundle = bundle;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int sdkInt = Build.VERSION.SDK_INT;
        Bundle bundle = this.bundle;
        android.widget.TimePicker timePicker = this.timePicker;
        // setMinute and setHour exist from API 23; older releases use setCurrentMinute and
        // setCurrentHour. A missing key reads as 0.
        if (sdkInt >= 23) {
            timePicker.setMinute(bundle.getInt("bMin"));
            timePicker.setHour(bundle.getInt("bHour"));
            return;
        }
        timePicker.setCurrentMinute(Integer.valueOf(bundle.getInt("bMin")));
        timePicker.setCurrentHour(Integer.valueOf(bundle.getInt("bHour")));
    }
}
