/*
 * Time picker that wraps its default saved state in a Bundle together with the hour and minute. On
 * restore it unwraps the default state and hands the bundle to a TimePickerHandler after 100 ms.
 */
package cz.quamefen.heliosmobile.gui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import app.ui2.TimePickerHandler;

/**
 * Custom time picker which saves and restores its hour and minute.
 */
public class TimePicker extends android.widget.TimePicker {
    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle goes straight to the default restore.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("bSuper"));
            new TimePickerHandler(this, bundle).sendEmptyMessageDelayed(0, 100);
        } else super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bSuper", super.onSaveInstanceState());
        int hours, minutes;
        // API 23 added getHour and getMinute; older releases use getCurrentHour and
        // getCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            minutes = getMinute();
            hours = getHour();
        } else {
            minutes = getCurrentMinute();
            hours = getCurrentHour();
        }
        bundle.putInt("bMin", minutes);
        bundle.putInt("bHour", hours);
        return bundle;
    }
}
