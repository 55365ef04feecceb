/*
 * Builds SQL join fragments for a tree of folder-backed table sources, where each node owns its
 * visible folders and a short alias such as f0. A node joins to its parent either through a
 * relation column held on one side (classId null) or through the dyn_relation table (classId set),
 * and then to subject and to any dynamic relations in dynRelations. applyJoinColumns must run
 * before appendJoins so that the required columns are already in subjectColumns and folderColumns
 * when the table expressions are built; it also resets the joined flag and joinedRelations for a
 * new pass. appendJoins recurses into the parent first, so ancestor joins precede child joins and
 * each node is emitted at most once per pass.
 */
package app.table;




import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.EntityIndex;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateEntityEntity;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;



import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class FolderTableModelJoinManager {
    /**
     * Many methods read element 0 as the representative folder, so they need this list to be
     * non-empty.
     */
    public final List<VisibleFolderEntity> containedFolders;
    /**
     * Null selects the relation-column path in appendJoins and applyJoinColumns; otherwise this
     * number is used as the dyn_relation relation_id.
     */
    public final Integer classId;
    public final RelationJoinCollector aliasSpec;

    public final String columnName;
    public final boolean fromEntry;
    /**
     * Filled by getJoinKey on the first request and reused afterwards.
     */
    public FolderTableModelJoinKey joinKey;
    /**
     * True when the relation sits on this node's side instead of the parent's, which swaps source
     * and target in appendJoins.
     */
    public final boolean rightSide;
    public final FolderTableModelJoinManager parent;
    /**
     * Set by appendJoins after this node is emitted and cleared by applyJoinColumns, so children
     * that share an ancestor do not emit it twice.
     */
    public boolean joined;

    /**
     * Dynamic relations whose dyn_relation and subject joins appendDynRelationJoins adds after
     * this node.
     */
    public final HashSet dynRelations = new HashSet();

    /**
     * Relations already joined in the current pass; when add returns false, that relation is
     * skipped.
     */
    public final HashSet joinedRelations = new HashSet();

    /**
     * Extra master-table columns projected when several folders are combined in selectColumns.
     */
    public final HashSet folderColumns = new HashSet();

    /**
     * Extra entry-table columns; when this set is non-empty, appendJoins adds an entry join.
     */
    public final HashSet subjectColumns = new HashSet();
    public final String alias;

    /**
     * Root node with an empty alias, so its entry, member and subject aliases are plain e, m and
     * sm, and appendJoins emits nothing for it.
     */
    public FolderTableModelJoinManager(List list) {
        this.containedFolders = list;
        this.alias = "";
        this.aliasSpec = new RelationJoinCollector("");
        this.columnName = null;
        this.classId = null;
        this.fromEntry = false;
        this.rightSide = false;
        this.parent = null;
        this.joinKey = null;
    }

    /**
     * Folders the current user cannot get are dropped, and with no current user the list stays
     * empty, which makes hasFolders false. Index 2 gives alias f2 and the derived aliases f2e, f2m
     * and f2sm.
     */
    public FolderTableModelJoinManager(FolderTemplateEntityEntity template, FolderTableModelJoinManager parent, int index) {
        this.containedFolders = new ArrayList();
        this.joinKey = null;
        UserEntity currentUser = HeliosMobile.getCurrentUser();
        if (currentUser != null) {
            Iterator<FolderInfoEntity> it = ((List<FolderInfoEntity>) template.getFolderList()).iterator();
            while (it.hasNext()) {
                VisibleFolderEntity folder = currentUser.getFolder(it.next().getFolderId());
                if (folder != null) {
                    this.containedFolders.add(folder);
                }
            }
        }
        this.alias = ("f" + index);
        this.aliasSpec = new RelationJoinCollector(this.alias);
        this.columnName = template.getColumn();
        this.classId = template.getDynRelationNumber();
        this.fromEntry = template.isFromEntry();
        this.rightSide = template.isRightSide();
        this.parent = parent;
    }

    /**
     * true routes the column to subjectColumns (entry table), false to folderColumns (master
     * table); duplicates collapse in the set.
     */
    public final void addColumn(String column, boolean entryColumn) {
        HashSet hashSet = entryColumn ? this.subjectColumns : this.folderColumns;
        hashSet.add(column);
    }

    public final void addRelationColumn(RelationEntity relationEntity, boolean entryColumn) {
        addColumn(relationEntity.getColumnName(), entryColumn);
        // Relations that need a class id column get a companion column named with an @ prefix, for
        // example col and @col.
        if (relationEntity.isNonsubIdColRequired()) {
            addColumn("@" + relationEntity.getColumnName(), entryColumn);
        }
    }

    /**
     * On alias f1, column amount with entryColumn true gives f1e.[amount].
     */
    public final String qualifiedColumn(String column, boolean entryColumn) {
        return (entryColumn ? entryAlias() : memberAlias()) + ".[" + column + "]";
    }

    /**
     * Joins this alias, the prefix, the getHegId value and R or L. For example f1, dr, 42 and a
     * right side give f1dr42R, so the two sides of one relation get separate aliases.
     */
    public final String appendDynRelationAlias(DynRelationEntity dynRelationEntity, String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.alias);
        sb.append(prefix);
        sb.append(dynRelationEntity.getHegId());
        sb.append(dynRelationEntity.isRightSide() ? "R" : "L");
        return sb.toString();
    }

    public final String buildFolderTable(RelationEntity relationEntity) {
        // With one folder its entry table is used directly, without the column set.
        if (this.containedFolders.size() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(firstFolderInfo().getEntryTableName());
            sb.append(" ");
            sb.append(entryAlias());
            return sb.toString();
        }
        // For several folders, GfPoly is built over every folder's entry table with the requested
        // columns plus record_number, object_id and deleted, which the join conditions read.
        HashSet hashSet = new HashSet(this.subjectColumns);
        hashSet.add("record_number");
        hashSet.add("object_id");
        hashSet.add("deleted");
        // The relation column, and its @ companion when required, must appear in the combined
        // expression when a join condition reads it from this table.
        if (relationEntity != null) {
            hashSet.add(relationEntity.getColumnName());
            if (relationEntity.isNonsubIdColRequired()) {
                hashSet.add("@" + relationEntity.getColumnName());
            }
        }
        GfPoly gfPoly = new GfPoly(hashSet);
        Iterator<VisibleFolderEntity> it = this.containedFolders.iterator();
        while (it.hasNext()) {
            gfPoly.addTable(it.next().getFolder().getEntryTableName());
        }
        return gfPoly + " " + entryAlias();
    }

    /**
     * Throws when containedFolders is empty; callers check hasFolders first.
     */
    public final FolderInfoEntity firstFolderInfo() {
        return this.containedFolders.get(0).getFolder();
    }

    /**
     * True only if this node and every ancestor have at least one folder. If the parent's list is
     * empty, all descendants return false and are skipped by appendJoins and applyJoinColumns.
     */
    public final boolean hasFolders() {
        if (this.containedFolders.size() > 0) {
            FolderTableModelJoinManager parentManager = this.parent;
            if (parentManager == null || parentManager.hasFolders()) {
                return true;
            }
        }
        return false;
    }

    public final void appendDynRelationJoins(StringBuilder sb) {
        String str;
        // Appends the collector's string form before any dynamic relation joins.
        sb.append(this.aliasSpec);
        // The first folder's class number stands for all folders in the relation match.
        int effectiveClassNumber = firstFolderInfo().getEffectiveClassNumber();
        Iterator<DynRelationEntity> it = this.dynRelations.iterator();
        while (it.hasNext()) {
            DynRelationEntity next = it.next();
            // Skips relations already joined in this pass, including one that appendJoins joined
            // with this node as owner.
            if (this.joinedRelations.add(next)) {
                String relationAlias = appendDynRelationAlias(next, "dr");
                sb.append(" LEFT OUTER JOIN dyn_relation " + relationAlias);
                sb.append(" ON (" + relationAlias + ".");
                // Right-side relations hold this record in related_record_number and left-side
                // ones in record_number; the subject join below reads the opposite pair.
                if (next.isRightSide()) {
                    str = "related_record_number";
                } else {
                    str = "record_number";
                }
                sb.append(str);
                sb.append("     =" + memberAlias() + ".record_number");
                sb.append(" AND " + relationAlias + ".");
                sb.append(next.isRightSide() ? "related_nonsub_class_id" : "nonsub_class_id");
                sb.append("     =" + effectiveClassNumber);
                // Left-side relations between entries also match on object_id, which ties the
                // relation row to one entry row.
                if (next.isEntriesRelation() && !next.isRightSide()) {
                    sb.append(" AND " + relationAlias + ".object_id");
                    sb.append("     =" + entryAlias() + ".object_id");
                }
                sb.append(new StringBuilder(" AND ").append(relationAlias).append(".relation_id=").append(next.getHegId()).append(")").toString());
                // Second join reaches the related subject row through the dyn_relation row just
                // added.
                String subjectAlias = appendDynRelationAlias(next, "ds");
                sb.append(" LEFT OUTER JOIN subject ".concat(subjectAlias));
                sb.append(" ON (" + relationAlias + ".");
                sb.append(next.isRightSide() ? "record_number" : "related_record_number");
                sb.append("     =" + subjectAlias + ".record_number");
                sb.append(" AND " + relationAlias + ".");
                sb.append(next.isRightSide() ? "nonsub_class_id" : "related_nonsub_class_id");
                sb.append("     =" + subjectAlias + ".nonsub_class_id");
                sb.append(")");
            }
        }
    }

    /**
     * Alias f3 gives f3e; the root gives e.
     */
    public final String entryAlias() {
        return this.alias + "e";
    }

    public final String memberAlias() {
        return this.alias + "m";
    }

    /**
     * With one folder this is the master table name. Otherwise GfPoly covers every master table
     * with folderColumns plus record_number and nonsub_class_id. Those two are added to
     * folderColumns itself, so they stay in the set on later calls.
     */
    public final String selectColumns() {
        StringBuilder sb = new StringBuilder();
        if (this.containedFolders.size() == 1) {
            sb.append(firstFolderInfo().getMasterTableName());
        } else {
            HashSet hashSet = this.folderColumns;
            hashSet.add("record_number");
            hashSet.add("nonsub_class_id");
            GfPoly gfPoly = new GfPoly(hashSet);
            Iterator<VisibleFolderEntity> it = this.containedFolders.iterator();
            while (it.hasNext()) {
                gfPoly.addTable(it.next().getFolder().getMasterTableName());
            }
            sb.append(gfPoly);
        }
        sb.append(" ");
        sb.append(memberAlias());
        return sb.toString();
    }

    public final String subjectAlias() {
        return this.alias + "sm";
    }

    /**
     * The deleted test sits in the ON clause, so member rows without a live entry still appear
     * with null entry columns.
     */
    public final void appendEntryJoin(StringBuilder sb) {
        sb.append(" LEFT OUTER JOIN " + buildFolderTable(null));
        sb.append(" ON (" + entryAlias() + ".record_number=" + memberAlias() + ".record_number");
        sb.append(" AND " + entryAlias() + ".deleted<>1)");
    }

    /**
     * outer false gives an inner join, which drops member rows that have no subject row;
     * appendJoins passes true.
     */
    public final void appendSubjectJoin(StringBuilder sb, boolean outer) {
        if (outer) {
            sb.append(" LEFT OUTER ");
        }
        sb.append(" JOIN subject " + subjectAlias());
        sb.append(" ON (" + memberAlias() + ".record_number=" + subjectAlias() + ".record_number");
        sb.append(" AND " + memberAlias() + ".nonsub_class_id=" + subjectAlias() + ".nonsub_class_id)");
    }

    public final void appendJoins(StringBuilder sb) {
        // Runs once per pass and only when this node and its ancestors have folders. A node
        // without a parent adds nothing and is never marked joined.
        if (!this.joined && hasFolders()) {
            FolderTableModelJoinManager parentManager = this.parent;
            if (parentManager != null) {
                // Parent joins come first so the aliases this join refers to already exist in the
                // FROM clause.
                parentManager.appendJoins(sb);
                boolean right = this.rightSide;
                // the side that holds the relation column and the side it points to
                FolderTableModelJoinManager source = right ? this : parentManager;
                FolderTableModelJoinManager target = right ? parentManager : this;
                boolean entry = this.fromEntry;
                // Only a right-side join from entries goes straight to this node's entry table;
                // every other case joins the master table.
                boolean joinEntries = entry && right;
                Integer num = this.classId;
                // Example: rightSide false, fromEntry true, column c, parent f0, this f1 gives
                // source f0 and target f1, so the condition is f0e.[c]=f1m.record_number.
                if (num == null) {
                    FolderInfoEntity sourceFolder = source.firstFolderInfo();
                    // Tab groups are initialized before secondaryTabGroup or primaryTabGroup is
                    // read.
                    sourceFolder.initFormTabGroups();
                    EntityIndex tabGroup = entry ? sourceFolder.secondaryTabGroup : sourceFolder.primaryTabGroup;
                    String column = this.columnName;
                    RelationEntity relation = tabGroup.requireRelation(column);
                    sb.append(" LEFT OUTER JOIN ");
                    sb.append(joinEntries ? buildFolderTable(null) : selectColumns());
                    String sourceAlias = entry ? source.entryAlias() : source.memberAlias();
                    sb.append(new StringBuilder(" ON (").append(sourceAlias).append(".[").append(column).append("]=").append(target.memberAlias()).append(".record_number").toString());
                    if (relation.isNonsubIdColRequired()) {
                        sb.append(new StringBuilder(" AND ").append(sourceAlias).append(".[@").append(column).append("]=").append(target.memberAlias()).append(".nonsub_class_id").toString());
                    }
                    if (joinEntries) {
                        sb.append(" AND " + entryAlias() + ".deleted<>1");
                    }
                    sb.append(")");
                } else {
                    // The pair is looked up on the parent's first folder first; right-side joins
                    // use the reverse relation and left-side joins use the direct one.
                    RelationPair parentPair = parentManager.firstFolderInfo().getRelationGroupById(num.intValue());
                    DynRelationEntity relation;
                    if (parentPair == null) {
                        relation = null;
                    } else if (right) {
                        relation = parentPair.reverseRelation;
                    } else {
                        relation = parentPair.directRelation;
                    }
                    // owner decides whose alias names the dyn_relation join and whose
                    // joinedRelations records it.
                    FolderTableModelJoinManager owner;
                    if (relation != null) {
                        owner = parentManager;
                    } else {
                        // When the parent's folder yields no relation, this node's folder is tried
                        // with the direction flipped.
                        boolean reverse = !right;
                        RelationPair ownPair = firstFolderInfo().getRelationGroupById(num.intValue());
                        if (ownPair == null) {
                            relation = null;
                        } else if (reverse) {
                            relation = ownPair.reverseRelation;
                        } else {
                            relation = ownPair.directRelation;
                        }
                        owner = this;
                    }
                    // If the owner already joined this relation, for example through its
                    // dynRelations earlier in the pass, the existing alias is reused and only the
                    // folder join below is added.
                    boolean alreadyJoined = !owner.joinedRelations.add(relation);
                    String relationAlias = owner.appendDynRelationAlias(relation, "dr");
                    if (!alreadyJoined) {
                        sb.append(" LEFT OUTER JOIN dyn_relation " + relationAlias);
                        sb.append(" ON (" + relationAlias + ".");
                        sb.append(right ? "related_record_number" : "record_number");
                        // Matches against the parent's subject alias, so the parent's subject join
                        // must already be in the query.
                        sb.append("     =" + parentManager.subjectAlias() + ".record_number");
                        sb.append(" AND " + relationAlias + ".");
                        sb.append(right ? "related_nonsub_class_id" : "nonsub_class_id");
                        sb.append("     =" + parentManager.subjectAlias() + ".nonsub_class_id");
                        if (entry && !right) {
                            sb.append(" AND " + relationAlias + ".object_id");
                            sb.append("     =" + parentManager.entryAlias() + ".object_id");
                        }
                        sb.append(" AND " + relationAlias + ".relation_id=" + num + ")");
                    }
                    sb.append(" LEFT OUTER JOIN ");
                    sb.append(joinEntries ? buildFolderTable(null) : selectColumns());
                    sb.append(" ON (" + relationAlias + ".");
                    sb.append(right ? "record_number" : "related_record_number");
                    sb.append("     =");
                    // With joinEntries the relation row points at this node's entry table,
                    // otherwise at its member table.
                    sb.append(joinEntries ? entryAlias() : memberAlias());
                    sb.append(".record_number");
                    sb.append(" AND " + relationAlias + ".");
                    sb.append(right ? "nonsub_class_id" : "related_nonsub_class_id");
                    sb.append("     =");
                    // The class constraint is written as a literal number taken from this node's
                    // first folder.
                    sb.append(firstFolderInfo().getEffectiveClassNumber());
                    if (joinEntries) {
                        sb.append(" AND " + relationAlias + ".object_id");
                        sb.append("     =" + entryAlias() + ".object_id");
                        sb.append(" AND " + entryAlias() + ".deleted<>1");
                    }
                    sb.append(")");
                }
                // After a direct entry join, the master table is joined back on record_number;
                // otherwise an entry join is added only when entry columns were requested.
                if (joinEntries) {
                    sb.append(" LEFT OUTER JOIN " + selectColumns());
                    sb.append(" ON (" + memberAlias() + ".record_number=" + entryAlias() + ".record_number)");
                } else if (!this.subjectColumns.isEmpty()) {
                    appendEntryJoin(sb);
                }
                // The subject join and dynamic relations follow, and then the node is marked so
                // later calls in this pass skip it.
                appendSubjectJoin(sb, true);
                appendDynRelationJoins(sb);
                this.joined = true;
                return;
            }
        }
    }

    /**
     * Child reached through a relation column: it always joins as the left side with no classId.
     * Its folders are the relation's related folders that the current user can get.
     */
    public FolderTableModelJoinManager(RelationEntity relationEntity, boolean fromEntry, FolderTableModelJoinManager parent, int index) {
        this.containedFolders = new ArrayList();
        this.joinKey = null;
        UserEntity currentUser = HeliosMobile.getCurrentUser();
        if (currentUser != null) {
            Iterator<RelatedFolderEntity> it = ((ArrayList<RelatedFolderEntity>) relationEntity.getRelatedFolders()).iterator();
            while (it.hasNext()) {
                VisibleFolderEntity folder = currentUser.getFolder(it.next().getFolderId());
                if (folder != null) {
                    this.containedFolders.add(folder);
                }
            }
        }
        this.alias = ("f" + index);
        this.aliasSpec = new RelationJoinCollector(this.alias);
        this.columnName = relationEntity.getColumnName();
        this.classId = null;
        this.fromEntry = fromEntry;
        this.rightSide = false;
        this.parent = parent;
    }

    /**
     * Builds the key on the first call and caches it. The parent must be non-null because its
     * alias is read, and the folder ids go into a set, so their order is ignored.
     */
    public static final FolderTableModelJoinKey getJoinKey(FolderTableModelJoinManager manager) {
        if (manager.joinKey == null) {
            String parentAlias = manager.parent.alias;
            List<VisibleFolderEntity> folders = manager.containedFolders;
            // The value serves only as the initial capacity: the folder count, or 10 if folders
            // were not a collection.
            ArrayList<Integer> folderIds = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(folders, 10));
            for (VisibleFolderEntity folder : folders) {
                folderIds.add(Integer.valueOf(folder.getFolder().getFolderId()));
            }
            manager.joinKey = new FolderTableModelJoinKey(kotlin.collections.CollectionsKt.toSet(folderIds), manager.columnName, manager.classId, manager.fromEntry, manager.rightSide, parentAlias);
        }
        return manager.joinKey;
    }

    // Registers the columns the joins of this manager will need.
    public static final void applyJoinColumns(FolderTableModelJoinManager manager) {
        // Nothing is reset or registered when hasFolders is false.
        if (manager.hasFolders()) {
            boolean joinEntries = false;
            // Resets per-pass state so the next appendJoins emits this node again.
            manager.joined = false;
            manager.joinedRelations.clear();
            Integer num = manager.classId;
            FolderTableModelJoinManager parentManager = manager.parent;
            boolean entry = manager.fromEntry;
            boolean right = manager.rightSide;
            // Dynamic-relation joins register only object_id: on the parent for left-side entry
            // joins and on this node for right-side ones. No relation column is added.
            if (num != null) {
                if (entry && right) {
                    joinEntries = true;
                }
                if (entry && !right) {
                    parentManager.addColumn("object_id", true);
                }
                if (joinEntries) {
                    manager.addColumn("object_id", true);
                    return;
                }
                return;
            }
            // The relation column lives on this node when right-side and on the parent otherwise,
            // matching source in appendJoins.
            FolderTableModelJoinManager target = right ? manager : parentManager;
            if (target != null) {
                FolderInfoEntity folderInfo = target.firstFolderInfo();
                folderInfo.initFormTabGroups();
                EntityIndex entityIndex = entry ? folderInfo.secondaryTabGroup : folderInfo.primaryTabGroup;
                // entry true registers the column as an entry column, so buildFolderTable includes
                // it.
                target.addRelationColumn(entityIndex.requireRelation(manager.columnName), entry);
            }
        }
    }

    // Builds the folder, null and deleted conditions for the given table alias.
    public static String buildVisibilityClause(List<VisibleFolderEntity> list, String tableAlias, boolean includeDeleted, boolean allowNull, boolean excludeCombined, boolean filterFolders) {
        StringBuilder sb = new StringBuilder();
        // Rows with class_id above 0 or equal to -2 pass; allowNull also passes null class_id rows
        // from outer joins.
        sb.append(" AND (" + tableAlias + ".class_id>0");
        sb.append(" OR " + tableAlias + ".class_id=-2");
        if (allowNull) {
            sb.append(" OR " + tableAlias + ".class_id IS NULL");
        }
        sb.append(")");
        // The folder filter applies only with filterFolders and a non-empty list; allowNull keeps
        // rows with null folder_id.
        if (filterFolders && list != null && !list.isEmpty()) {
            sb.append(" AND (" + tableAlias + ".folder_id IN (" + new ColumnNameMatcher(",", 1).join(com.google.common.collect.Lists.transform(list, new TypeDispatcher(2))) + ") ");
            if (allowNull) {
                sb.append(" OR " + tableAlias + ".folder_id IS NULL");
            }
            sb.append(")");
        }
        // Each folder's non-null getCombinedTemplates string is pasted into a NOT IN list,
        // comma-separated: values 5 and 7 give NOT IN (5,7). With no such strings, nothing is
        // added.
        if (excludeCombined && list != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (VisibleFolderEntity visibleFolderEntity : list) {
                String combinedTemplates = visibleFolderEntity.getCombinedTemplates();
                if (combinedTemplates != null) {
                    arrayList.add(combinedTemplates);
                }
            }
            if (arrayList.size() > 0) {
                sb.append(" AND " + tableAlias + ".record_number");
                sb.append(" NOT IN (");
                boolean first = true;
                for (String recordNumber : arrayList) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(',');
                    }
                    sb.append(recordNumber);
                }
                sb.append(')');
            }
        }
        // Deleted rows are dropped unless includeDeleted is set; allowNull keeps null deleted
        // values from outer joins.
        if (!includeDeleted) {
            sb.append(" AND (" + tableAlias + ".deleted<>1 ");
            if (allowNull) {
                sb.append(" OR " + tableAlias + ".deleted IS NULL");
            }
            sb.append(")");
        }
        return sb.toString();
    }
}
