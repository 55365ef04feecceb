/*
 * Adapts one form tab item to RelationColumn by reading its relation entity on every call: the
 * label and column name come straight from the item and relation, while the filter and selection
 * methods hand the form record and system values to the relation's own buildFolderFilters,
 * getRelationCache and enqueueRequest. Folders are passed as ids (getRelationData), as
 * related-folder objects (createRowEditor) or as the current user's folder info for a single id
 * (createSelection, createSelectionEditor). Nothing is cached here, so a change to the entity
 * shows up on the next call.
 */
package holders;

import java.util.ArrayList;
import java.util.Collections;

import app.barcode.MobileBarcodeFormat;
import app.datastore.Record;
import app.datastore.RecordId;
import app.dialog.RelatedFolderFilterBase;
import app.expression.Expression;
import app.expression.FormSpecParser;
import app.expression.SourceMode;
import app.expression.TabBinding;
import app.filter.SparseCondition;
import app.form2.RelationColumn;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;

/**
 * The relation of a form item as its relation editor sees it: the column, the folders it may point
 * to, its barcode options, and the filters and values that the relation params give for them.
 */
public final class FormItemHolder implements RelationColumn {
    public final FormTabItemEntity item;

    public FormItemHolder(FormTabItemEntity item) {
        this.item = item;
    }

    @Override
    public MobileBarcodeFormat getLookup() {
        return item.getRelation().getBarcodeOptions();
    }

    @Override
    public String getColumnName() {
        return item.getRelation().getColumnName();
    }

    @Override
    public String getLabel() {
        return item.getLabel();
    }

    @Override
    public RelatedFolderFilterBase getRelationData() {
        // The ids keep the order of getRelatedFolders and are boxed as Integer.
        ArrayList folderIds = new ArrayList();
        for (RelatedFolderEntity folder : item.getRelation().getRelatedFolders()) {
            folderIds.add(Integer.valueOf(folder.getFolderId()));
        }
        return new RelatedFolderFilterBase(folderIds);
    }

    /** The relation params' filter of every related folder, for the search dialog. */
    @Override
    public SparseCondition createRowEditor(Record formModel, SourceMode systemValues) {
        RelationEntity relation = item.getRelation();
        // Collects every related folder in entity order, so one condition covers all of them.
        ArrayList folders = new ArrayList();
        for (RelatedFolderEntity folder : relation.getRelatedFolders()) {
            folders.add(folder.getRelatedFolder());
        }
        return relation.buildFolderFilters(formModel, folders, systemValues);
    }

    /** The relation params' expression for a new record in the folder, or null without one. */
    @Override
    public TabBinding createSelection(int asocFolderId, SourceMode systemValues) {
        FormSpecParser formSpec = item.getRelation().getRelationCache();
        // Without a relation cache there are no params, so there is no binding.
        if (formSpec == null) {
            return null;
        }
        // The current user must be set, because the result of getCurrentUser is used directly; a
        // folder that the cache does not know gives null.
        Expression node = formSpec.findFolder(HeliosMobile.getCurrentUser().getFolderInfo(asocFolderId));
        return node == null ? null : new TabBinding(node, systemValues);
    }

    /** Carries the values that the relation params take from the chosen record into the form. */
    @Override
    public void store(Record formModel, RecordId rowSelection, SourceMode systemValues) {
        item.getRelation().enqueueRequest(formModel, rowSelection, systemValues);
    }

    /** True when the field shows the reference of the related record rather than its name. */
    @Override
    public boolean hideKeyboard() {
        return item.isRelationReference();
    }

    /** The relation params' filter of one folder. */
    @Override
    public SparseCondition createSelectionEditor(Record formModel, int folderId, SourceMode systemValues) {
        // Wraps the single folder in an immutable one-element list, so the same buildFolderFilters
        // serves both one folder and all folders.
        return item.getRelation().buildFolderFilters(formModel, Collections.singletonList(HeliosMobile.getCurrentUser().getFolderInfo(folderId)), systemValues);
    }
}
