/*
 * Runs ItemEntryFragment updates as click or value callbacks: every kind recomputes totals through
 * updateTotals, and kind 1 also sets secondPicker's maximum to the current quantity value.
 */
package app.dialog;

import app.ui2.ClickAction;
import app.ui2.ValueAction;

public final class DeferredAction implements ClickAction, ValueAction {
    public final ItemEntryFragment owner;
    public final int kind;

    public DeferredAction(ItemEntryFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                owner.updateTotals();
                break;
            case 1:
                var dialog = owner;
                dialog.updateTotals();
                var picker = dialog.secondPicker;
                picker.setMax(dialog.quantityPicker.getValue());
                break;
        }
    }
}
