/*
 * Stores one dynamic relation of a folder as an ORMLite row and exposes it as an expression column
 * named by its id and side. The import constructor copies a DynRelationInfo, parses its signature
 * definition and stores it in a colon-separated form, which getSignature re-parses lazily after
 * loading. buildDynCondition uses that signature to add a "relation is filled" condition to the
 * protect expressions of listed form items and of other dynamic relations held by the parent
 * FolderInfoEntity. It first makes that folder initialise its tab groups and relation maps.
 * Equality and hashing use only heg_id and right_side.
 */
package cz.quamefen.heliosmobile.db.entities;

import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import cz.quamefen.heliosmobile.db.dao.DynRelationDao;
import cz.quamefen.heliosmobile.soap.datacontract.AttachmentSource;
import cz.quamefen.heliosmobile.soap.datacontract.DynRelationInfo;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import app.expression.ColumnInfo;
import app.expression.Expression;
import signature.DatastoreItems;
import signature.SignatureDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@DatabaseTable(daoClass = DynRelationDao.class, tableName = "dyn_relation")
public class DynRelationEntity extends AbstractFolderTemplateEntity implements ColumnInfo {

    @DatabaseField(columnName = "dyn_relation_id", generatedId = true)
    private int dyn_relation_id;

    /**
     * Owning folder, auto-refreshed on load; buildDynCondition needs it to be non-null.
     */
    @DatabaseField(columnName = "folder_info_id", foreign = true, foreignAutoRefresh = true)
    private FolderInfoEntity parentFolderInfo;

    /**
     * Server relation id; together with right_side it identifies the relation in equals, hashCode,
     * getLabel and buildDynCondition.
     */
    @DatabaseField(columnName = "heg_id")
    private int heg_id;

    @DatabaseField
    private String label;

    @DatabaseField
    private boolean many;

    @DatabaseField
    private boolean reference;

    @DatabaseField
    private boolean required;

    @DatabaseField(columnName = "right_side")
    private boolean right_side;

    @DatabaseField(columnName = "readonly")
    private boolean readonly;

    @DatabaseField(columnName = "show_synced_only")
    private boolean show_synced_only;

    @DatabaseField(columnName = "server_always_wins")
    private boolean server_always_wins;

    @DatabaseField(columnName = "order")
    private int order;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private ScopeType attachment_storage_type;

    @DatabaseField(columnName = "attachment_source", dataType = DataType.ENUM_INTEGER)
    private AttachmentSource attachment_source;

    @DatabaseField
    private boolean entries_relation;

    /**
     * Child rows of this relation; the import constructor starts it as an empty list, while loaded
     * rows get ORMLite's foreign collection.
     */
    @ForeignCollectionField
    private Collection<RelatedFolderEntity> relatedFolders;

    /**
     * Serialized signature written by the import constructor and parsed back by getSignature.
     */
    @DatabaseField(columnName = "signature_definition")
    private String signature_definition;

    /**
     * Protect expression; buildDynCondition on other relations ORs conditions into this field
     * directly.
     */
    @DatabaseField(columnName = "readonly_expression")
    private String readonly_expression;

    @DatabaseField(columnName = "invisible_expression")
    private String invisible_expression;

    /**
     * Parsed signature cache, filled by the import constructor or on the first getSignature call.
     */
    public SignatureDefinition signatureParsed;

    /**
     * No-arg constructor for ORMLite; it passes null to the base class.
     */
    public DynRelationEntity() {
        super(null);
    }

    public final int getHegId() {
        return heg_id;
    }

    public final boolean isRightSide() {
        return right_side;
    }

    public final int getDynRelationId() {
        return dyn_relation_id;
    }

    public final String getLabel2() {
        return label;
    }

    public final boolean isReference() {
        return reference;
    }

    public final int getOrder() {
        return order;
    }

    public final ScopeType getAttachmentStorageType() {
        return attachment_storage_type;
    }

    public final boolean hasAttachmentStorageType() {
        return attachment_storage_type != null;
    }

    public final FolderInfoEntity getParentFolderInfo() {
        return parentFolderInfo;
    }

    public final boolean isEntriesRelation() {
        return entries_relation;
    }

    public final boolean isReadonly() {
        return readonly;
    }

    public final SignatureDefinition getSignature() {
        // Parses only when nothing is cached and the stored text is non-empty; returns null for
        // relations without a signature.
        if (signatureParsed == null && !TextUtils.isEmpty(signature_definition)) {
            signatureParsed = new SignatureDefinition(signature_definition);
        }
        return signatureParsed;
    }

    public final boolean isShowSyncedOnly() {
        return show_synced_only;
    }

    public final boolean isMany() {
        return many;
    }

    public final boolean isServerAlwaysWins() {
        return server_always_wins;
    }

    public final AttachmentSource getAttachmentSource() {
        // A missing source is reported as Any.
        return attachment_source == null ? AttachmentSource.Any : attachment_source;
    }

    @Override
    public final String getColumnName2() {
        return invisible_expression;
    }

    @Override
    public final String getName() {
        // Uses the local row id, not heg_id; for example, row 12 gives "DR12".
        return "DR" + dyn_relation_id;
    }

    @Override
    public final boolean isReadOnly() {
        return !TextUtils.isEmpty(invisible_expression);
    }

    @Override
    public final boolean isInvisible() {
        // True only when a readonly expression is present and the relation itself is not flagged
        // readonly.
        return !TextUtils.isEmpty(readonly_expression) && !readonly;
    }

    @Override
    public final String getDescription() {
        return readonly_expression;
    }

    @Override
    public final String getLabel() {
        // Uses the server id and side; for example, heg_id 7 on the right side gives "DR7R".
        return "DR" + heg_id + (right_side ? "R" : "L");
    }

    public DynRelationEntity(DynRelationInfo srcDynRel, FolderInfoEntity folderInfo, boolean entries) {
        super(srcDynRel);
        parentFolderInfo = folderInfo;
        heg_id = srcDynRel.getId();
        label = srcDynRel.getLabel();
        many = srcDynRel.isMany();
        reference = srcDynRel.isReference();
        required = srcDynRel.isRequired();
        right_side = srcDynRel.isRightSide();
        readonly = srcDynRel.isReadOnly();
        show_synced_only = srcDynRel.isShowSyncedOnly();
        server_always_wins = srcDynRel.isServerAlwaysWins();
        order = srcDynRel.getOrder();
        attachment_storage_type = srcDynRel.getAttachmentStorageType();
        attachment_source = srcDynRel.getAttachmentSource();
        entries_relation = entries;
        relatedFolders = new ArrayList<RelatedFolderEntity>();
        if (srcDynRel.getSignatureDefinition() != null) {
            // special format
            signatureParsed = new SignatureDefinition(srcDynRel.getSignatureDefinition());
            // Joins id, protectSigned, resolution, and the serialized master and entries items
            // with ":", leaving a field empty when master or entries is missing.
            signature_definition = signatureParsed.id + ":" + signatureParsed.protectSigned + ":" +
                signatureParsed.resolution.toString() + ":" +
                (signatureParsed.master == null ? "" : signatureParsed.master.serialize()) + ":" +
                (signatureParsed.entries == null ? "" : signatureParsed.entries.serialize());
        }
        setRelationParams(srcDynRel.getRelationParams());
        readonly_expression = srcDynRel.getProtect();
        invisible_expression = srcDynRel.getInvisible();
    }

    @Override
    public final Collection getFolderCollection() {
        return relatedFolders;
    }

    @Override
    public final RelatedFolderEntity createRelatedFolder(FolderInfoEntity folderInfo) {
        return new RelatedFolderEntity(this, folderInfo);
    }

    @Override
    public final String getDefaultName() {
        return label;
    }

    @Override
    public final String getDefaultReferenceLabel() {
        return label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DynRelationEntity that = (DynRelationEntity) o;

        // Two relations are equal when they share the server id and side, even if their row ids
        // differ.
        return heg_id == that.heg_id && right_side == that.right_side;
    }

    @Override
    public final int hashCode() {
        int result = heg_id;
        result = 31 * result + (right_side ? 1 : 0);
        return result;
    }

    /**
     * For each name in regsToCheck, ORs condition into the readonly expression of every form item
     * indexed under that name. Names with no items are skipped, and each item's current
     * description is the left operand.
     */
    public static void appendReadonlyCondition(final List<String> regsToCheck, final Map<String, Collection<FormTabItemEntity>> columns,
        final String condition) {
        for (final String regToCheck : regsToCheck) {
            final Collection<FormTabItemEntity> itemsToSet = columns.get(regToCheck);
            if (itemsToSet != null) {
                for (final FormTabItemEntity colToChange : itemsToSet) {
                    String orgExpr = colToChange.getDescription();
                    String newExpr = Expression.combineOr(orgExpr, condition);
                    colToChange.setReadonlyExpression(newExpr);
                }
            }
        }
    }

    /**
     * Builds "DR<heg_id><R|L><>NULL" and adds it to the protect expressions of everything the
     * signature lists for the master or entries side. Returns null when the signature does not
     * protect signed records or lists nothing for that side; otherwise it returns the condition
     * only when the signature has entries items. Needs a parsed signature and a parent folder.
     */
    public final String buildDynCondition(final boolean isMaster) {
        SignatureDefinition signature = getSignature();
        if (!signature.protectSigned) {
            return null; // not protected
        }
        String finalCondition = null;
        StringBuilder relCond = new StringBuilder();
        // From an entries form, a master relation is reached through "M."; for example, heg_id 5
        // on the left gives "M.DR5L<>NULL" there and "DR5L<>NULL" on the master form.
        if (!isMaster && !entries_relation) {
            relCond.append("M."); // relation column
        }
        relCond.append("DR").append(heg_id).append(right_side ? "R" : "L");
        relCond.append("<>NULL");
        final String condition = relCond.toString();
        DatastoreItems itemsToCheck = isMaster ? signature.master : signature.entries;
        if (itemsToCheck == null) {
            return null;
        }
        List<String> columnsToCheck = itemsToCheck.attributes;
        List<String> regsToCheck = itemsToCheck.relations;
        // Iterate columns and add condition to Protect
        if (!columnsToCheck.isEmpty() || !regsToCheck.isEmpty()) {
            // Tab groups must be initialised before itemsByColumn is read.
            parentFolderInfo.initFormTabGroups();
            // Master items come from the folder's primary tab group and entries items from the
            // secondary one.
            EntityIndex tabGroup = isMaster ? parentFolderInfo.primaryTabGroup : parentFolderInfo.secondaryTabGroup;
            final Map<String, Collection<FormTabItemEntity>> columns =
                (Map<String, Collection<FormTabItemEntity>>) tabGroup.itemsByColumn.getValue();
            // columns
            appendReadonlyCondition(columnsToCheck, columns, condition);
            // registers
            appendReadonlyCondition(regsToCheck, columns, condition);
        }
        // Iterate dynamic registers and change Protect.
        List<Integer> dynRelsToCheck = itemsToCheck.dynRelations;
        if (!dynRelsToCheck.isEmpty()) {
            final SparseArray<RelationPair> allDynRelsMap;
            // The id-to-pair map is built once per folder, from the standard relations for master
            // or the special relations for entries, and kept on the folder for later calls.
            if (isMaster) {
                if (parentFolderInfo.masterDynRelationsMap == null) {
                    parentFolderInfo.initRelationGroups();
                    SparseArray<RelationPair> pairsById = new SparseArray<>();
                    for (RelationPair pair : (ArrayList<RelationPair>) parentFolderInfo.standardRelations) {
                        pairsById.put(pair.id, pair);
                    }
                    parentFolderInfo.masterDynRelationsMap = pairsById;
                }
                allDynRelsMap = parentFolderInfo.masterDynRelationsMap;
            } else {
                if (parentFolderInfo.entriesDynRelationsMap == null) {
                    parentFolderInfo.initRelationGroups();
                    SparseArray<RelationPair> pairsById = new SparseArray<>();
                    for (RelationPair pair : (ArrayList<RelationPair>) parentFolderInfo.specialRelations) {
                        pairsById.put(pair.id, pair);
                    }
                    parentFolderInfo.entriesDynRelationsMap = pairsById;
                }
                allDynRelsMap = parentFolderInfo.entriesDynRelationsMap;
            }
            for (final int relToCheck : dynRelsToCheck) {
                // Every listed id must be present in the map; both the direct and the reverse side
                // get the condition ORed in.
                final RelationPair tmpRelation = allDynRelsMap.get(relToCheck);
                if (tmpRelation.directRelation != null) {
                    tmpRelation.directRelation.readonly_expression =
                        Expression.combineOr(tmpRelation.directRelation.readonly_expression, condition);
                }
                if (tmpRelation.reverseRelation != null) {
                    tmpRelation.reverseRelation.readonly_expression =
                        Expression.combineOr(tmpRelation.reverseRelation.readonly_expression, condition);
                }
            }
        }
        // The condition is returned only when the signature has entries items.
        if (signature.entries != null) {
            finalCondition = condition;
        }
        return finalCondition;
    }

}
