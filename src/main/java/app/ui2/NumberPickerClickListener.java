/*
 * Steps a number picker's value by one on click: kind 0 adds one and any other kind subtracts one,
 * both through setValue.
 */
package app.ui2;

import android.view.View;

import cz.quamefen.heliosmobile.gui.NumberPickerEditor;

public final class NumberPickerClickListener implements View.OnClickListener {
    public final int kind;
    public final NumberPickerEditor numberPickerEditor;

    public NumberPickerClickListener(NumberPickerEditor numberPickerEditor, int kind) {
        this.kind = kind;
        this.numberPickerEditor = numberPickerEditor;
    }

    @Override
    public final void onClick(View view) {
        NumberPickerEditor numberPickerEditor = this.numberPickerEditor;
        switch (this.kind) {
            case 0: {
                int defaultValue = NumberPickerEditor.DEFAULT_VALUE;
                // Example: with currentValue 5, kind 0 calls setValue(6) and any other kind calls
                // setValue(4); any range limits are left to setValue.
                numberPickerEditor.setValue(numberPickerEditor.currentValue + 1);
                return;
            }
            default: {
                int defaultValue = NumberPickerEditor.DEFAULT_VALUE;
                numberPickerEditor.setValue(numberPickerEditor.currentValue - 1);
                return;
            }
        }
    }
}
