/*
 * Dialog fragment that shows or edits one order item from the EntryParams under PARAMS: quantity,
 * an optional second quantity, unit price, VAT rate and note, plus the derived remaining count and
 * totals. Captions come from the metadata of the folder's secondary tab group, and replace layout
 * text only when a real label exists. Each editable input gets a DeferredAction listener, and
 * updateTotals fills the derived fields. The READONLY argument disables the inputs and drops the
 * cancel button.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.datastore.ItemLabel;
import app.datastore.RecordId;
import app.stock.GroupAdapter;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.EntityIndex;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.gui.NumberPickerEditor;
import cz.quamefen.heliosmobile.gui.NumericEditText;

import java.util.ArrayList;
import java.util.List;

public class ItemEntryFragment extends BaseDialogFragment {

    public EntryParams params;

    public Button saveButton;

    public NumberPickerEditor quantityPicker;
    public NumberPickerEditor secondPicker;
    public EditText remainingEdit;
    public NumericEditText priceEdit;
    public NumericEditText subtotalEdit;
    public NumericEditText vatEdit;
    public NumericEditText totalEdit;
    public EditText noteEdit;

    @Override
    public  List createButtons(LayoutInflater inflater, LinearLayout containerView) {
        List list = new ArrayList();
        // In read-only mode only the save button is offered.
        if (!getBooleanArg("READONLY")) {
            Button cancelButton = (Button) inflater.inflate(R.layout.button_small, containerView, false);
            cancelButton.setText(R.string.button_cancel);
            cancelButton.setOnClickListener(new ButtonClickHandler(this, 0));
            list.add(cancelButton);
        }
        // Save stays disabled until the price has a value; updateTotals applies the same rule
        // again.
        saveButton = (Button) inflater.inflate(R.layout.button_light_small, containerView, false);
        saveButton.setText(R.string.button_ok);
        saveButton.setOnClickListener(new ButtonClickHandler(this, 1));
        list.add(saveButton);
        // Stav povolení okamžitého dokončení
        if (saveButton != null) {
            saveButton.setEnabled(priceEdit != null && priceEdit.getValue() != null);
        }
        return list;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_item_entry, null, false);
        // Touching outside never cancels the dialog; onStart also lets those touches through to
        // the windows behind.
        getDialog().setCanceledOnTouchOutside(false);

        TableRow rowHead1 = root.findViewById(R.id.rowHead1);
        TableRow rowHead2 = root.findViewById(R.id.rowHead2);

        EntryParams params = getParams();
        // The second-quantity header rows appear only in manyMode.
        int visibility = params.manyMode ? View.VISIBLE : View.GONE;
        rowHead1.setVisibility(visibility);
        rowHead2.setVisibility(visibility);

        FolderInfoEntity folderInfoEntity = HeliosMobile.getCurrentUser().getFolderInfo(getParams().folderId);
        folderInfoEntity.initFormTabGroups();
        EntityIndex entityIndex=folderInfoEntity.secondaryTabGroup;
        RelationEntity relation = entityIndex.requireRelation("zdroj");

        TextView labelRef = root.findViewById(R.id.txtRefLabel);
        String refTitle = relation.getDefaultReferenceLabel();
        // A default label equal to the raw name zdroj counts as missing, so the layout text stays.
        if (!TextUtils.isEmpty(refTitle) && !"zdroj".equals(refTitle))
            labelRef.setText(refTitle);
        TextView labelName = root.findViewById(R.id.txtNameLabel);
        String nameTitle = relation.getDefaultName();
        if (!TextUtils.isEmpty(nameTitle) && !"zdroj".equals(nameTitle))
            labelName.setText(nameTitle);


        showLabel((TextView) root.findViewById(R.id.labelPrice), entityIndex, "cena_jedn");
        showLabel((TextView) root.findViewById(R.id.labelVatRate), entityIndex, "sazba_dph");
        showLabel((TextView) root.findViewById(R.id.labelQuantity), entityIndex, "pocet");
        TextView labelULSource1 = root.findViewById(R.id.labelULSource1);
        TextView labelULSource2 = root.findViewById(R.id.labelULSource2);
        TextView labelULSource3 = root.findViewById(R.id.labelULSource3);
        labelULSource1.setText(params.label);
        labelULSource2.setText(params.label);
        labelULSource3.setText(params.label);
        showLabel((TextView) root.findViewById(R.id.labelPriceWithoutVat), entityIndex, "cena_zaklad");
        showLabel((TextView) root.findViewById(R.id.labelVat), entityIndex, "dph_celkem");
        showLabel((TextView) root.findViewById(R.id.labelTotal), entityIndex, "cena_celkem");
        showLabel((TextView) root.findViewById(R.id.labelNote), entityIndex, "poznamka");

        RecordId item = params.item;
        // Code and name are looked up in the active folder cache by the item's value and
        // getNonsubClassId.
        ItemLabel labels = HeliosMobile.instance.session.getActiveFolderCache().querySubject(item.getValue(), item.getNonsubClassId());
        ((EditText) root.findViewById(R.id.editFSubjectName)).setText(labels.code); // název zdroje
        ((EditText) root.findViewById(R.id.editName)).setText(labels.name); // název položky

        priceEdit = root.findViewById(R.id.editPrice);
        // Initial values are written only on first creation, so after recreation params do not
        // overwrite the widgets.
        if (savedInstanceState == null) {
            priceEdit.setValue(params.price);
        }
        priceEdit.setChangeListener(new DeferredAction(this, 0));
        // Price is editable only when the dialog is not read-only and params.editable is set;
        // quantity, second quantity and note depend on READONLY alone.
        priceEdit.setEnabled(!getBooleanArg("READONLY") && params.editable);
        ((EditText) root.findViewById(R.id.editVatRate)).setText(GroupAdapter.quantityFormat.format(params.vatRate));
        subtotalEdit = root.findViewById(R.id.editULPriceWithoutVat);
        vatEdit = root.findViewById(R.id.editULVat);
        totalEdit = root.findViewById(R.id.editULTotal);

        quantityPicker = root.findViewById(R.id.editQuantity);
        if (savedInstanceState == null) {
            // Quantity is bounded from 0 to maxQuantity; like the value, these bounds are set only
            // on first creation.
            quantityPicker.setValue((int) (double) params.quantity);
            quantityPicker.setMin(0);
            quantityPicker.setMax(params.maxQuantity);
        }
        quantityPicker.setChangeListener(new DeferredAction(this, 1));
        quantityPicker.setEnabled(!getBooleanArg("READONLY"));

        secondPicker = root.findViewById(R.id.editSecondQuantity);
        // The second picker gets its value and bounds only in manyMode, capped at the initial
        // quantity.
        if (savedInstanceState == null && params.manyMode) {
            secondPicker.setValue((int) (double) params.secondQuantity);
            secondPicker.setMin(0);
            secondPicker.setMax((int) (double) params.quantity);
        }
        secondPicker.setChangeListener(new DeferredAction(this, 2));
        secondPicker.setEnabled(!getBooleanArg("READONLY"));

        remainingEdit = root.findViewById(R.id.editULRemaining);
        noteEdit = root.findViewById(R.id.editNote);
        if (savedInstanceState == null) {
            noteEdit.setText(params.note);
        }
        noteEdit.setEnabled(!getBooleanArg("READONLY"));

        // The derived fields are filled once before the view is returned.
        updateTotals();

        return root;
    }

    /**
     * Replaces the caption with the attribute's label plus a colon, unless that label is empty or
     * just the attribute name.
     */
    public static void showLabel(TextView labelView, EntityIndex ent, String attrName) {
        String name = ent.requireAttribute(attrName).getLabel();
        if (!TextUtils.isEmpty(name) && !attrName.equals(name)) {
            labelView.setText(name + ":");
        }
    }

    /**
     * Parametry dialogu.
     */
    public EntryParams getParams() {
        if (params == null) {
            params = (EntryParams) getParcelableArg("PARAMS");
        }
        return params;
    }

    @Override
    public void onStart() {
        super.onStart();
        // FLAG_NOT_TOUCH_MODAL passes outside touches to windows behind, while the dialog itself
        // does not cancel on them.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // SOFT_INPUT_STATE_UNCHANGED leaves the keyboard as it was when the dialog window gains
        // focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    /**
     * Remaining is quantity minus second quantity, and only the remaining count is priced. For
     * example, quantity 5, second 2, price 10 and vatRate 21 give remaining 3, subtotal 30, VAT 30
     * × 21 / 100 = 6.3 and total 36.3. A null price counts as 0 in the totals but keeps save
     * disabled.
     */
    public void updateTotals() {
        EntryParams params = getParams();
        int quantity = quantityPicker.getValue();
        int secondQuantity = secondPicker.getValue();
        int remain = quantity - secondQuantity;
        remainingEdit.setText(String.valueOf(remain));
        double price = priceEdit.getValue() == null ? 0.0 : (Double) priceEdit.getValue();
        double subtotal = remain * price;
        subtotalEdit.setValue(subtotal);
        double vat = subtotal * params.vatRate / 100;
        vatEdit.setValue(vat);
        totalEdit.setValue(subtotal + vat);

        if (saveButton != null) {
            saveButton.setEnabled(priceEdit != null && priceEdit.getValue() != null);
        }
    }
}
