/*
 * Contract for a form column that links to a record in a code list: it exposes the column's
 * identity, label and relation data, builds the conditions and bindings the dialogs need, and
 * writes a chosen row back into the form record.
 */
package app.form2;

import app.barcode.MobileBarcodeFormat;
import app.datastore.Record;
import app.datastore.RecordId;
import app.dialog.RelatedFolderFilterBase;
import app.expression.SourceMode;
import app.expression.TabBinding;
import app.filter.SparseCondition;

/**
 * Sloupec formuláře s relací k číselníku
 */
public interface RelationColumn  {

    MobileBarcodeFormat getLookup();

    String getColumnName();

    String getLabel();

    RelatedFolderFilterBase getRelationData();

    SparseCondition createRowEditor(Record formModel, SourceMode systemValues);

    TabBinding createSelection(int asocFolderId, SourceMode systemValues);

    void store(Record formModel, RecordId rowSelection, SourceMode systemValues);

    /**
     * In RelationField a true result shows the record's reference instead of its name.
     */
    boolean hideKeyboard();

    SparseCondition createSelectionEditor(Record formModel, int folderId, SourceMode systemValues);
}
