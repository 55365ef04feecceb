/*
 * Persists one column of a folder template, owned by a folder info or a visible folder, and
 * resolves its column name to an attribute or relation from a folder's tab groups. The contract
 * constructor keeps the raw column name, dyn relation number and template entity, and
 * resolveAttribute then turns them into attribute, relation or dynRelation. getLabel3 depends on
 * that resolved state unless an explicit label exists. The other two constructors copy an already
 * resolved item under a visible folder or build one from a form tab item, and setSavedFilterMode
 * writes the item back through the DAO only when the mode changes.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.util.SparseArray;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.soap.datacontract.FolderTemplateColumn;
import app.filter2.FilterMode;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "folder_template_item")
public class FolderTemplateItemEntity extends AbstractTabItemEntity {
    @DatabaseField(columnName = "folder_template_item_id", generatedId = true)
    private int folder_template_item;

    @DatabaseField(columnName = "visible_folder_id", foreign = true)
    private VisibleFolderEntity parentVisibleFolder;

    @DatabaseField(columnName = "folder_info_id", foreign = true)
    private FolderInfoEntity parentFolderInfo;

    @DatabaseField(columnName = "saved_filter_mode", dataType = DataType.ENUM_INTEGER)
    private FilterMode saved_filter_mode;

    @DatabaseField(columnName = "template_entity", foreign = true, foreignAutoCreate = true, foreignColumnName = "folder_template_entity_id")
    private FolderTemplateEntityEntity template_entity;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignColumnName = "dyn_relation_id")
    protected DynRelationEntity dynRelation;

    /**
     * Not a database field, so it exists only on items built from the contract in the current
     * session; resolveAttribute reads it.
     */
    public Integer dynRelationNumber;

    @DatabaseField
    private boolean from_entry;

    /**
     * Also not persisted; resolveAttribute matches it against attribute and relation names.
     */
    public String columnName;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "right_side")
    private boolean right_side;

    public FolderTemplateItemEntity() {
        super(0, null);
    }

    @Override
    public final FolderTemplateItemEntity getFolderTemplateItem() {
        return this;
    }

    @Override
    public final String getLabel3() {
        String result;
        // An explicit label wins; otherwise the resolved attribute's label is used, and then the
        // relation or dyn relation label, with the reference form when relation_reference is set.
        // The static relation is preferred over dynRelation when both exist.
        if (label != null) {
            result = label;
        } else if (isAttribute()) {
            result = attribute.getDisplayLabel();
        } else if (relation_reference) {
            result = ((relation != null) ? relation : dynRelation).getFolderTemplateReferenceLabel();
        } else {
            result = ((relation != null) ? relation : dynRelation).getFolderTemplateNameLabel();
        }

        return result;
    }

    public final DynRelationEntity getDynRelation() {
        return dynRelation;
    }

    public final FilterMode getSavedFilterMode() {
        return saved_filter_mode;
    }

    public final FolderTemplateEntityEntity getTemplateEntity() {
        return template_entity;
    }

    public final boolean isFromEntry() {
        return from_entry;
    }

    public final void resolveAttribute(SparseArray folderInfoEntities, FolderInfoEntity parentFolderInfo) {
        List iterate1;

        // With a template entity, the candidate folders are its folder list after the pending ids
        // are resolved; without one, the only candidate is the given parent folder info.
        if (template_entity != null) {
            template_entity.resolveFolders(folderInfoEntities);
            iterate1 = template_entity.getFolderList();
        } else {
            iterate1 = Collections.singletonList(parentFolderInfo);
        }

        // Stops at the first attribute with an enumeration; otherwise the last lookup result is kept
        for (Iterator it = iterate1.iterator(); it.hasNext(); ) {
            FolderInfoEntity folderEntity = (FolderInfoEntity) it.next();
            folderEntity.initFormTabGroups();
            // Tab groups must be initialised before either one is read; from_entry selects the
            // secondary group and otherwise the primary group is used.
            EntityIndex index = from_entry ? folderEntity.secondaryTabGroup : folderEntity.primaryTabGroup;
            AttributeEntity found = index.getAttributeByName(columnName);
            // Overwritten on every pass, so with folders A (match without enumeration) then B (no
            // match) the loop ends with attribute null.
            attribute = found;
            if (found != null && found.getEnumeration() != null) {
                break;
            }
        }

        // With no attribute, the column is treated as a relation on the first candidate folder,
        // which requires a non-empty candidate list. Only names ending in "_refer" or "_nazev" are
        // accepted.
        if (attribute == null) {
            FolderInfoEntity folderInfoEntity = (FolderInfoEntity) iterate1.get(0);
            relation_reference = columnName.endsWith("_refer");
            if (relation_reference || columnName.endsWith("_nazev")) {
                if (dynRelationNumber != null) {
                    // A dyn relation is looked up by number, and right_side picks the reverse
                    // relation. The error key is the number plus a side letter, so 12 on the right
                    // side gives "12R".
                    RelationPair rfPair = folderInfoEntity.getRelationGroupById(dynRelationNumber);
                    if (rfPair != null) {
                        dynRelation = right_side ? rfPair.reverseRelation : rfPair.directRelation;
                    }
                    if (dynRelation == null) {
                        String pair = dynRelationNumber + (right_side ? "R" : "L");
                        String errMsg = HeliosMobile.instance.getString(2131755112, pair);
                        throw new UnsupportedOperationException(errMsg);
                    }
                } else {
                    // The relation name is the column name up to its last underscore; for example,
                    // "partner_refer" becomes "partner".
                    String relationName = columnName.substring(0, columnName.lastIndexOf("_"));
                    folderInfoEntity.initFormTabGroups();
                    EntityIndex index = from_entry ? folderInfoEntity.secondaryTabGroup : folderInfoEntity.primaryTabGroup;
                    if (index != null) {
                        relation = index.getRelationByName(relationName);
                    }
                    if (relation == null) {
                        String errMsg = HeliosMobile.instance.getString(2131755111, relationName);
                        throw new UnsupportedOperationException(errMsg);
                    }
                }
            } else {
                // Any other column that matched no attribute is rejected, with an error that names
                // the column.
                String errMsg = HeliosMobile.instance.getString(2131755111, columnName);
                throw new UnsupportedOperationException(errMsg);
            }
        }
    }

    public final void setSavedFilterMode(FilterMode filterMode) {
        boolean changed = false;
        // The enum constants are compared by identity, which is enough for enums; the database
        // write happens only when the value actually changes.
        if (saved_filter_mode != filterMode) {
            changed = true;
        }

        saved_filter_mode = filterMode;

        if (changed) {
            try {
                HeliosMobile.getDatabaseHelper().getFolderTemplateItemDao().update(this);
            } catch (SQLException e) {
                String errMsg = HeliosMobile.instance.getString(2131755492);
                // A failed update is wrapped in an unchecked exception with a localised message,
                // so callers do not handle SQLException.
                throw new RuntimeException(errMsg, e);
            }
        }
    }

    public FolderTemplateItemEntity(FolderTemplateColumn column, FolderInfoEntity parentFolderInfo, int order,
                                    SparseArray folderTemplateEntities) {
        super(order, column.getSort());
        this.parentFolderInfo = parentFolderInfo;
        // Both sides are integers, so the division truncates; a contract width of 503 is stored as
        // 100.
        absolute_width = column.getWidth() / 5;
        columnName = column.getName();
        dynRelationNumber = column.getDynRelation();
        right_side = column.isRightSide();
        from_entry = column.isFromEntry();
        label = column.getLabel();

        if (column.getTemplateEntity() != null) {
            // Converting through the shared map makes columns that reference the same contract
            // entity point to one FolderTemplateEntityEntity.
            template_entity = FolderTemplateEntityEntity.fromContract(column.getTemplateEntity(), folderTemplateEntities);
        }
    }

    /**
     * Copies the resolved attribute, relation and dyn relation rather than the raw column name and
     * dyn relation number, and re-parents the copy under the visible folder.
     */
    public FolderTemplateItemEntity(FolderTemplateItemEntity from, VisibleFolderEntity visibleFolder) {
        order = from.order;
        sort_direction = from.sort_direction;
        sort_order = from.sort_order;
        absolute_width = from.absolute_width;
        relation_reference = from.relation_reference;
        attribute = from.attribute;
        relation = from.relation;
        parentVisibleFolder = visibleFolder;
        dynRelation = from.dynRelation;
        right_side = from.right_side;
        from_entry = from.from_entry;
        label = from.label;
        template_entity = from.template_entity;
    }

    /**
     * No label or width is set, so getLabel3 falls back to the attribute or relation taken from
     * the tab item.
     */
    public FolderTemplateItemEntity(FormTabItemEntity tabItem, VisibleFolderEntity parentVisibleFolder, int order) {
        super(order, null);
        this.parentVisibleFolder = parentVisibleFolder;
        absolute_width = null;
        relation_reference = tabItem.relation_reference;
        attribute = tabItem.attribute;
        relation = tabItem.relation;
        sort_direction = tabItem.sort_direction;
        sort_order = tabItem.sort_order;
    }
}
