/*
 * Persists one tab of a form, owned by a folder info or a function, with its items loaded eagerly
 * in their stored order. The template constructors set the owner and then call init, which derives
 * the column count, label and page rendering and builds items numbered from 1.
 * collectUniqueColumns gathers column metadata across tabs without duplicates. validate checks the
 * barcode settings of each item against a ValidationState that carries its flags across calls.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import app.barcode.MobileBarcodeFormat;
import app.barcode.MobileBarcodeSearch;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.FormTabDao;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import cz.quamefen.heliosmobile.udf.ControlType;
import cz.quamefen.heliosmobile.udf.UdfTemplate;
import errors.AppException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.errors.ErrorMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

@DatabaseTable(daoClass = FormTabDao.class, tableName = "form_tab")
public class FormTabEntity implements Iterable<FormTabItemEntity> {
    @DatabaseField(columnName = "form_tab_id", generatedId = true)
    private int form_tab_id;

    @DatabaseField(columnName = "folder_info_id", foreign = true)
    private FolderInfoEntity parentFolderInfo;

    @DatabaseField(columnName = "function_id", foreign = true)
    private FunctionEntity parentFunction;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField
    private int column_count;

    @DatabaseField(columnName = "tab_page")
    private boolean tabPage;

    @DatabaseField
    private boolean entries_template;

    /**
     * Items load eagerly with the tab, following nested foreign collections up to six levels deep,
     * and are sorted by their order column.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 6, orderColumnName = "order")
    Collection<FormTabItemEntity> items;

    /**
     * Skips attribute items whose input type ControlType does not support, and removes duplicate
     * column names first within each tab and then across tabs, keeping the first occurrence. For
     * example, tabs with columns (a, b) and (b, c) give a, b, c.
     */
    public static ArrayList collectUniqueColumns(Collection tabs) {
        HashSet uniqueColumns = new HashSet<>();
        ArrayList result = new ArrayList();
        for (FormTabEntity tab : (Collection<FormTabEntity>) tabs) {
            HashSet tabColumns = new HashSet<>();

            ArrayList columnsUnique = new ArrayList();
            Iterator ii = tab.items.iterator();
            while (ii.hasNext()) {
                FormTabItemEntity item = (FormTabItemEntity) ii.next();
                if (item.isAttribute() && !ControlType.isSupported(item.attribute.getInputType())) {
                    continue;
                }
                if (tabColumns.add(item.getColumn().getColumnName())) {
                    columnsUnique.add(item.getColumn());
                }
            }

            for (Object columnMetadataObj : columnsUnique) {
                ColumnMetadata columnMetadata = (ColumnMetadata) columnMetadataObj;
                if (uniqueColumns.add(columnMetadata.getColumnName())) {
                    result.add(columnMetadata);
                }
            }
        }
        return result;
    }

    public final void validate(ValidationState state) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            FormTabItemEntity item = (FormTabItemEntity) iterator.next();
            RelationEntity relation = item.relation;
            // Items with a relation take their barcode options from it; otherwise the attribute's
            // type is used, so such an item needs a non-null attribute.
            MobileBarcodeFormat barcodeFormat = relation != null ? relation.getBarcodeOptions() : item.attribute.getType();
            if (barcodeFormat != null && barcodeFormat.instantScan) {
                try {
                    // Only one instant-scan item is allowed per state: the first sets dirty, and
                    // any later one raises an error.
                    if (state.dirty) {
                        String errMsg = HeliosMobile.instance.getString(2131755095);
                        throw new AppException(errMsg);
                    }
                    state.dirty = true;
                } catch (Exception e) {
                    // A column seen for the first time rethrows; repeated ones are only reported
                    String colName = item.getColumn().getColumnName();
                    if (state.seenIds.add(colName)) {
                        throw e;
                    }
                    FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                    reporter.log("Column: " + item.getColumn().getColumnName());
                    reporter.recordException(e);
                }
            }

            MobileBarcodeSearch barcodeSearch = item.getBarcodeSearch();
            if (barcodeSearch != null) {
                // A multi-field search and a plain search exclude each other and themselves;
                // extra-field searches are only counted. For example, a plain search followed by a
                // multi-field one throws on the second.
                if (barcodeSearch.multiField) {
                    if (state.enabled || state.locked) {
                        String errMsg = HeliosMobile.instance.getString(2131755096);
                        throw new AppException(errMsg);
                    }
                    state.enabled = true;
                } else if (barcodeSearch.extraField) {
                    state.count++;
                } else {
                    if (state.locked || state.enabled) {
                        String errMsg = HeliosMobile.instance.getString(2131755096);
                        throw new AppException(errMsg);
                    }
                    state.locked = true;
                }
            }
        }
    }

    public FormTabEntity() {
    }

    public final FormTabItemEntity addItem(String fieldId, int fieldResId, FieldType fieldType) {
        // A resource id of -1 means the field id itself serves as the label.
        String fieldLabel = (fieldResId == -1) ? fieldId : HeliosMobile.instance.getResources().getString(fieldResId);
        FormTabItemEntity entry = new FormTabItemEntity(fieldId, fieldLabel, fieldType, this);
        // The items collection must already exist, either from init or from ORM loading.
        items.add(entry);
        return entry;
    }

    public final int getColumnCount() {
        return column_count;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }

    public FormTabEntity(UdfTemplate.Tab tab, FunctionEntity parentFunction, int tabId,
                         HashMap tabItemFunctionAttributes, Map tabItemFunctionRelations,
                         Map tabItemAttributes, HashMap tabItemRelations) {
        this.parentFunction = parentFunction;
        init(tab, tabId, tabItemFunctionAttributes, tabItemFunctionRelations,
                tabItemAttributes, tabItemRelations);
    }

    public FormTabEntity(UdfTemplate.Tab tab, FolderInfoEntity parentFolderInfo, int tabId, boolean forEntry,
                         HashMap tabItemFunctionAttributes, Map tabItemFunctionRelations,
                         Map tabItemAttributes, HashMap tabItemRelations) {
        this.parentFolderInfo = parentFolderInfo;
        entries_template = forEntry;
        init(tab, tabId, tabItemFunctionAttributes, tabItemFunctionRelations,
                tabItemAttributes, tabItemRelations);
    }

    public final boolean isEntriesTemplate() {
        return entries_template;
    }

    public final boolean hasParentFolderInfo() {
        // True only when a parent folder info exists and that folder is read-only.
        return (parentFolderInfo != null) && parentFolderInfo.isReadOnly();
    }

    public final boolean isTabPage() {
        return tabPage;
    }

    public final void init(UdfTemplate.Tab tab, int tabId,
                           HashMap tabItemFunctionAttributes, Map tabItemFunctionRelations,
                           Map tabItemAttributes, HashMap tabItemRelations) {
        // The template's table column count is used when it is positive; otherwise tabId is used,
        // so 0 columns with tabId 3 gives 3.
        column_count = (tab.getTableColumns() > 0) ? tab.getTableColumns() : tabId;
        label = tab.getTabPageLabel();
        String tabRenderAs = tab.getRenderAs();
        // A tab is a page when it is explicitly rendered as "TabPage", or when it has a label and
        // no render mode is given.
        tabPage = "TabPage".equals(tabRenderAs) || (!TextUtils.isEmpty(label) && TextUtils.isEmpty(tabRenderAs));

        // Starts from a new item list, so init replaces any items already held. Item ids start at
        // 1 and follow the template's column order.
        items = new ArrayList<>();
        int tabItemId = 1;
        Iterator iterator = tab.getColumns().iterator();
        while (iterator.hasNext()) {
            UdfTemplate.Tab.Column tabItem = (UdfTemplate.Tab.Column) iterator.next();
            try {
                items.add(new FormTabItemEntity(tabItem, this, tabItemId,
                        tabItemFunctionAttributes, tabItemFunctionRelations,
                        tabItemAttributes, tabItemRelations));
                tabItemId++;
            } catch (RuntimeException e) {
                // The failing column's name is prefixed in brackets so the error shows which
                // template column could not be built.
                throw new RuntimeException("[" + tabItem.getName() + "] " + ErrorMessages.describe(e));
            }
        }
    }
}
