/*
 * Handles the two editor buttons of ItemEntryFragment. Kind 0 only dismisses; any other kind
 * dismisses and, unless READONLY is set, sends an EditorResult built from the price, quantity,
 * second picker and note fields.
 */
package app.dialog;

import android.view.View;

public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;
    public final ItemEntryFragment owner;

    public ButtonClickHandler(ItemEntryFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                owner.dismiss();
                break;
            default:
                var dialog = owner;
                dialog.dismiss();
                if (!dialog.getBooleanArg("READONLY")) {
                    var params = dialog.getParams();
                    Double price;
                    // The price field is read only when the params are editable; a null price
                    // makes EditorResult keep params.price.
                    if (params.editable) {
                        price = (Double) dialog.priceEdit.getValue();
                    } else {
                        price = null;
                    }

                    dialog.sendResult(new EditorResult(dialog.getParams(), price, dialog.quantityPicker.getValue(), dialog.secondPicker.getValue(), dialog.noteEdit.getText()));
                }
        }
    }
}
