/*
 * Writes a checkbox's new state into one of three targets chosen by typ. Type 0 writes to a
 * CheckableListAdapter's checked array at the holder's current position, type 1 to a GadgetState's
 * expanded flag, and type 2 to a CheckBoxEditor's form column as "A" for checked or "N" for
 * unchecked.
 */
package app.stock;

import android.widget.CompoundButton;

import app.dialog.GadgetState;
import app.form2.CheckBoxEditor;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public CheckChangeListener( int typ, Object target) {
        this.typ = typ;
        this.target = target;
    }

    public final int typ;
    public final Object target;

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
        switch( typ) {
            case 0: {
                CheckHolder holder = (CheckHolder) target;
                // holder.position is read on each change, so a recycled row writes into the slot
                // of the item it shows now.
                holder.adapter.checked[ holder.position] = isChecked;
                break;
            }
            case 1:
                ((GadgetState) target).expanded = isChecked;
                break;
            default: { // 2
                CheckBoxEditor editor = (CheckBoxEditor) target;
                // The writing flag stays true for the whole model write and refresh, and is set
                // back to false only after both.
                editor.setWritingValue( true);
                editor.hideKeyboard();
                editor.formModel.setString( editor.columnName, isChecked ? "A" : "N");
                editor.refresh();
                editor.setWritingValue( false);
                break;
            }
        }
    }
}
