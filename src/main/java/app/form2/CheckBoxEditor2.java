/*
 * Edits a one-letter column as two mutually exclusive check boxes: "A" checks positiveBox, "N"
 * checks negativeBox, and null or any other value leaves both clear. A click rewrites the column,
 * marks the row inventoried and updates "cismis_new" from the parent InventoryFragment's room
 * filter. refresh then redraws the boxes and picks positiveBox's icon from "cisloim" and from
 * whether the row's two looked-up locations differ. The model must be a RecordRow whose context
 * parent is an InventoryFragment.
 */
package app.form2;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.invoice.InventoryFragment;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;

public final class CheckBoxEditor2 extends BaseFormEditor implements View.OnClickListener {
    public final LinearLayout container;
    public final CheckBox negativeBox;
    public final CheckBox positiveBox;

    public CheckBoxEditor2(Context context, Record formModel, AttributeEntity attribute) {
        super(context, formModel, attribute, 2131493041);
        this.container = (LinearLayout)this.findViewById(R.id.buttonChevronContainer);
        this.negativeBox = (CheckBox)this.findViewById(R.id.categorySpinner);
        this.negativeBox.setOnClickListener(this);
        this.positiveBox = (CheckBox)this.findViewById(R.id.categoryCaption);
        this.positiveBox.setOnClickListener(this);
    }

    /**
     * Throws ClassCastException when the model or its context parent has another type.
     */
    private InventoryFragment getParentEntity() {
        return (InventoryFragment) ((RecordRow)this.formModel).context.getParent();
    }

    private String getValue() {
        return this.formModel.getString(this.columnName);
    }

    @Override
    public View getEditorView() {
        return this.container;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These listeners are removed again on detach, so the model stops notifying this editor
        // once it leaves the window.
        this.formModel.addAttributeListener("cisloim", this);
        this.formModel.addAttributeListener("cismis_new", this);
    }

    @Override
    public final void onClick(View view) {
        // Clicking the checked box clears the value to "X", and clicking the other box sets that
        // box's letter. Traced: "A" + positive gives "X", "A" + negative gives "N", "N" + negative
        // gives "X", "N" + positive gives "A". Null or any other value + positive gives "A", and +
        // negative gives "N".
        String newValue = "N";
        String value = this.getValue();
        if(value == null) {
            value = "X";
        }

        if(!value.equals("A")) {
            if(!value.equals("N")) {
                if(view == this.positiveBox) {
                    newValue = "A";
                }
            } else if(view == this.negativeBox) {
                newValue = "X";
            } else {
                newValue = "A";
            }
        } else if(view == this.positiveBox) {
            newValue = "X";
        }

        // The writing flag covers both model writes and is cleared before refresh reads the value
        // back.
        this.setWritingValue(true);
        this.formModel.setString(this.columnName, newValue);
        InventoryFragment.markInventoried(this.formModel, true);
        RecordId roomFilter;
        // The room filter is copied into "cismis_new" only when it is non-null and differs from
        // the row's current location (findLocation with false); otherwise "cismis_new" keeps its
        // value.
        if("A".equals(newValue) || this.formModel.getAttribute("cisloim") == null) {
            roomFilter = this.getParentEntity().getRoomFilter();
            RecordId select = InventoryFragment.findLocation((RecordRow)this.formModel, false);
            if(roomFilter != null && !roomFilter.equals(select)) {
                this.formModel.setAttribute(roomFilter, "cismis_new");
            }
        } else {
            // A value other than "A" while "cisloim" is set clears "cismis_new".
            roomFilter = null;
            this.formModel.setAttribute(roomFilter, "cismis_new");
        }

        this.setWritingValue(false);
        this.refresh();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.formModel.attributes.removeListener("cisloim", this);
        this.formModel.attributes.removeListener("cismis_new", this);
    }

    @Override
    public final boolean isValueEmpty() {
        // "X" is stored as a real value, so only a null column counts as empty.
        return this.getValue() == null;
    }

    @Override
    public void setReadOnlyBody(boolean readonly) {
        super.setReadOnlyBody(readonly);
        this.negativeBox.setEnabled(!readonly);
        this.positiveBox.setEnabled(!readonly);
    }

    @Override
    public final void refresh() {
        String value = this.getValue();
        boolean positive;
        boolean negative;
        if(value != null) {
            if(value.equals("A")) {
                positive = true;
                negative = false;
            } else if(value.equals("N")) {
                positive = false;
                negative = true;
            } else {
                positive = false;
                negative = false;
            }
        } else {
            positive = false;
            negative = false;
        }

        this.negativeBox.setChecked(negative);
        this.positiveBox.setChecked(positive);
        // Without "cisloim" one fixed icon is used. Otherwise one icon is used when the actual
        // location is non-null and differs from the blueprint location (findLocation with true),
        // and another when they agree.
        if(this.formModel.getAttribute("cisloim") == null) {
            this.positiveBox.setCompoundDrawablesWithIntrinsicBounds(2131231253, 0, 0, 0);
        } else {
            try {
                InventoryFragment parentEntity = this.getParentEntity();
                RecordId actual = InventoryFragment.findLocation((RecordRow)this.formModel, false);
                RecordId blueprint = InventoryFragment.findLocation((RecordRow)this.formModel, true);
                int drawable = actual != null && !actual.equals(blueprint)?2131231255:2131231254;
                this.positiveBox.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            } catch (Exception e) {
                ViewFinder.showError(this.getContext(), e);
            }
        }

    }
}
