/*
 * A SwitchCompat that keeps its own reference to the change listener, so the listener can be
 * detached and reattached around a value set in code. Read-only simply means disabled.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import controls.EditableView;

/**
 * Switch of the inventory's room panel (res/layout/fragment_inventory.xml). Its value can be set
 * without telling the change listener, and it can be made read-only.
 */
public class CustomViewSwitch extends SwitchCompat implements EditableView {
    public CompoundButton.OnCheckedChangeListener listener;

    public CustomViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Stored so that setValueInSilentMode can restore this same listener after detaching it.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the value; the change listener is not called. */
    public final void setValueInSilentMode(boolean checked) {
        // Calls super directly so that the stored listener field stays intact while the switch has
        // no listener.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        // Reattached even when the value did not change; if the listener was set to null, it stays
        // null.
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public final void setReadOnly(boolean readOnly) {
        // Disabling rather than keeping a separate flag means a read-only switch also ignores
        // touches and shows the disabled look.
        setEnabled(!readOnly);
    }
}
