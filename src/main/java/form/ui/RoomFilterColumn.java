/*
 * Describes a pseudo relation column named !filter_room that supplies a label, a lookup format and
 * the folders to choose rooms from; its editor and selection factories return null and store does
 * nothing. getRelationData collects related folder ids from ItemSource and wraps them in a
 * RelatedFolderFilterBase. The enabled flag surfaces only through hideKeyboard.
 */
package form.ui;

import app.dialog.RelatedFolderFilterBase;
import app.datastore.Record;
import app.datastore.RecordId;
import app.barcode.MobileBarcodeFormat;
import app.expression.SourceMode;
import app.expression.TabBinding;
import app.filter.SparseCondition;
import app.form2.RelationColumn;
import app.invoice.ItemSource;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;

/**
 * Used to select room by lookup.
 */
public final class RoomFilterColumn implements RelationColumn {

    /**
     * Shared lookup format keyed by the same name getColumnName returns, with reference_subjektu
     * given as target field.
     */
    public static final MobileBarcodeFormat FILTER_ROOM_SPEC = new MobileBarcodeFormat("!filter_room", "targetField=reference_subjektu", false);


    public final boolean enabled;

    public RoomFilterColumn(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public SparseCondition createRowEditor(Record input, SourceMode mode) {
        return null;
    }

    @Override
    public void store(Record row, RecordId folderId, SourceMode source) {
    }

    @Override
    public SparseCondition createSelectionEditor(Record input, int relationId, SourceMode mode) {
        return null;
    }

    @Override
    public RelatedFolderFilterBase getRelationData() {
        // A new filter object is built on every call.
        ArrayList folderIds = ItemSource.findRelatedFolderIds(1);
        return new RelatedFolderFilterBase(folderIds);
    }

    @Override
    public TabBinding createSelection(int relationId, SourceMode mode) {
        return null;
    }

    @Override
    public boolean hideKeyboard() {
        // TableFormTabBuilder passes true for its room-from editor and false for its room-to
        // editor.
        return enabled;
    }

    @Override
    public String getLabel() {
        return HeliosMobile.instance.getString(R.string.room);
    }

    @Override
    public String getColumnName() {
        return "!filter_room";
    }

    @Override
    public MobileBarcodeFormat getLookup() {
        return FILTER_ROOM_SPEC;
    }

}
