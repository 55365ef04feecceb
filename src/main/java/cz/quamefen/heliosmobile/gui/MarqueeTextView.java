/*
 * A text view that always reports itself focused, so focus-dependent behaviour such as marquee
 * scrolling runs without real focus; losses of window focus are not passed on to the superclass.
 */
package cz.quamefen.heliosmobile.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isFocused() {
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            super.onWindowFocusChanged(hasFocus);
    }

}
