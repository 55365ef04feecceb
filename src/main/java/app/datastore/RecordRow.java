/*
 * Represents one data row, a master record or an optional slave row under it, as typed field
 * groups (ints, doubles, strings, relation ids) with pristine copies, plus dynamic relation links
 * held in a NodeIndex of RelationNode objects. loadFrom fills the groups and links from SQLite
 * cursors, bindValues and bindKeys push them into prepared statements, and saveState/restoreState
 * round-trip the edits through a Bundle. The shared identity is masterId: setMasterId keeps
 * masterRef and every node's root RecordId in step with it, and validateRef uses that pair to stop
 * an unsaved row from referring to itself. loadFrom needs the PLAIN state and a nonzero masterId,
 * and a full copyFrom needs the NEW state.
 */
package app.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import errors.AppException;
import app.folder2.RecordCursor;
import app.expression.EntityLookup;
import app.printer.TaskRunner;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.soap.datacontract.DynRelationData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RelationData;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecordRow extends Record implements Comparable {
    /**
     * Store that owns this row; buildCache and getParent reach the folder info and the header
     * record through its parent.
     */
    public final RecordStore context;
    /**
     * Optional tie-breaker used by compareTo after masterId; null skips straight to the row-number
     * comparison.
     */
    public final Comparator<RecordRow> comparator;
    public final SQLiteStatement deletePristineStatement;
    public final SQLiteStatement updateStatement;
    /**
     * Relation nodes for this row, created in the constructor with a root RecordId built from
     * masterId and nonsubClassId; every relation-handling method below walks its nodesByFolder
     * array.
     */
    public final NodeIndex dynRelations;
    public final SQLiteStatement insertPristineRowStatement;
    /**
     * True after loadFrom was given a pristine cursor, so the pristine values came from stored
     * rows rather than from copies of the current ones.
     */
    public boolean hasPristine;
    public final SQLiteStatement insertStatement;
    public final SQLiteStatement markDeletedStatement;
    /**
     * Record number of the master row; values of zero or below mark a row not yet known to the
     * server, and loadFrom rejects exactly zero. Change it only through setMasterId so masterRef
     * and the node roots follow.
     */
    public int masterId;
    /**
     * RecordId for this row built from masterId and nonsubClassId; validateRef compares incoming
     * references against it.
     */
    public RecordId masterRef;
    public final int nonsubClassId;
    public final int ownerId;
    /**
     * Set by loadFrom from the cursor column after the slave id, where the value 1 means
     * read-only; stays false for rows without slaves.
     */
    public boolean readOnly = false;
    public final SQLiteStatement deleteStatement;
    /**
     * Decides whether slaveId is bound and read, which relation maps buildCache returns, and
     * whether getParent and isVirtual report a parent.
     */
    public final boolean slaveEnabled;
    /**
     * Only meaningful when slaveEnabled; the constructor refuses a nonzero value otherwise, and it
     * stays 0 when the row is built without loading values.
     */
    public int slaveId;
    public final SQLiteStatement insertPristineStatement;

    /**
     * Builds the relation index before calling setMasterId, because setMasterId walks the index's
     * nodes. With loadValues set it stores the slave id, calls load(source), and then, for each
     * relation node of the source, copies both link kinds (the false and true calls) into the
     * matching node of this row and refreshes that node's visible set.
     */
    public RecordRow(RecordStore recordStore, int ownerId, int nonsubClassId, int masterId, int slaveId, List columns, Collection folders, SQLiteStatement insertStatement, SQLiteStatement insertPristineStatement, SQLiteStatement updateStatement, SQLiteStatement deleteStatement, SQLiteStatement insertPristineRowStatement, SQLiteStatement deletePristineStatement, SQLiteStatement markDeletedStatement, boolean slaveEnabled, boolean loadValues, RecordRow source, boolean validate, Iterable columnNames, Map errors, Comparator comparator) {
        super(columns, columnNames, validate, errors);
        this.context = recordStore;
        this.slaveEnabled = slaveEnabled;
        this.comparator = comparator;
        this.ownerId = ownerId;
        this.nonsubClassId = nonsubClassId;
        this.insertStatement = insertStatement;
        this.insertPristineStatement = insertPristineStatement;
        this.updateStatement = updateStatement;
        this.deleteStatement = deleteStatement;
        this.insertPristineRowStatement = insertPristineRowStatement;
        this.deletePristineStatement = deletePristineStatement;
        this.markDeletedStatement = markDeletedStatement;
        this.hasPristine = false;
        // A nonzero slave id on a row without slave support is rejected before any relation state
        // is built.
        if (!slaveEnabled && slaveId != 0) {
            throw new UnsupportedOperationException("Slave Id nen\u00ed datastorem podporov\u00e1no.");
        }
        this.dynRelations = new NodeIndex(folders, new RecordId(masterId, nonsubClassId, false), this);
        setMasterId(masterId);
        if (loadValues) {
            if (slaveEnabled) {
                this.slaveId = slaveId;
            }
            load(source);
            if (source != null) {
                for (int i = 0; i < source.dynRelations.nodesByFolder.size(); i++) {
                    RelationNode relationNode = (RelationNode) source.dynRelations.nodesByFolder.valueAt(i);
                    RelationNode node = this.dynRelations.getNode(relationNode.entityId);
                    node.copyLinks(relationNode, false);
                    node.copyLinks(relationNode, true);
                    node.refreshVisible();
                }
            }
        }
    }

    public final void validateRef(RecordId recordId) {
        // Rejects a reference to this very row while it is unsaved (masterId 0 or negative), since
        // no stored id exists yet to point at; a saved row may reference itself.
        if (this.masterId <= 0 && this.masterRef.equals(recordId)) {
            throw new MissingStateException(HeliosMobile.instance.getString(R.string.new_form_reference));
        }
    }

    /**
     * Binds editable columns to 1-based parameters in column order, then masterId and, for slave
     * rows, slaveId. A column that is skipped gets no parameter. A kind 3 relation takes two
     * slots, number and class id. Null values are left unbound, so clearBindings leaves them NULL.
     * Example: editable int A, kind 3 relation B and string C give A at 1, B at 2 and 3, C at 4,
     * masterId at 5 and slaveId at 6. pristineStatement, when given, receives the pristine values
     * in the same layout.
     */
    public final void bindValues(SQLiteStatement statement, SQLiteStatement pristineStatement) {
        statement.clearBindings();
        if (pristineStatement != null) {
            pristineStatement.clearBindings();
        }
        int i = 1;
        for (ColumnMetadata column : (Iterable<ColumnMetadata>) this.columns) {
            // The continue also skips the i++ at the end of the loop, so non-editable columns take
            // no parameter slot.
            if (!column.isEditable()) {
                continue;
            }
            String columnName = column.getColumnName();
            // A max length other than 1 marks a relation column stored as a RecordId in the
            // attributes group; otherwise min length minus one picks the value type.
            if (column.getMaxLength() != 1) {
                FieldGroup fieldGroup = this.attributes;
                RecordId recordId = (RecordId) fieldGroup.getFieldValue(columnName);
                int nextIndex;
                Integer classIdIndex;
                // Kind 3 relations keep the class id in an extra column
                if (column.getMaxLength() == 3) {
                    nextIndex = i + 1;
                    classIdIndex = nextIndex;
                } else {
                    classIdIndex = null;
                    nextIndex = i;
                }
                if (recordId != null) {
                    statement.bindLong(i, recordId.getValue());
                    if (classIdIndex != null) {
                        statement.bindLong(classIdIndex, recordId.getNonsubClassId());
                    }
                }
                if (pristineStatement != null) {
                    RecordId pristineId = (RecordId) fieldGroup.getField(columnName).getPristineValue();
                    if (pristineId != null) {
                        pristineStatement.bindLong(i, pristineId.getValue());
                        if (classIdIndex != null) {
                            pristineStatement.bindLong(classIdIndex, pristineId.getNonsubClassId());
                        }
                    }
                }
                // Moves i onto the class id slot for kind 3 columns, so the shared i++ below lands
                // past both slots.
                i = nextIndex;
            } else {
                int type = (column.getMinLength() - 1);
                // Type 0 binds an int, 1 a double and 2 a string; any other type binds nothing yet
                // still uses up one parameter slot through the i++ below.
                if (type != 0) {
                    if (type != 1) {
                        if (type == 2) {
                            FieldGroup fieldGroup = this.stringValues;
                            String fieldValue = (String) fieldGroup.getFieldValue(columnName);
                            if (fieldValue != null) {
                                statement.bindString(i, fieldValue);
                            }
                            if (pristineStatement != null) {
                                String pristineValue = (String) fieldGroup.getField(columnName).getPristineValue();
                                if (pristineValue != null) {
                                    pristineStatement.bindString(i, pristineValue);
                                }
                            }
                        }
                    } else {
                        FieldGroup fieldGroup = this.doubleValues;
                        Double fieldValue = (Double) fieldGroup.getFieldValue(columnName);
                        if (fieldValue != null) {
                            statement.bindDouble(i, fieldValue.doubleValue());
                        }
                        if (pristineStatement != null) {
                            Double pristineValue = (Double) fieldGroup.getField(columnName).getPristineValue();
                            if (pristineValue != null) {
                                pristineStatement.bindDouble(i, pristineValue.doubleValue());
                            }
                        }
                    }
                } else {
                    FieldGroup fieldGroup = this.intValues;
                    Integer fieldValue = (Integer) fieldGroup.getFieldValue(columnName);
                    if (fieldValue != null) {
                        statement.bindLong(i, fieldValue.intValue());
                    }
                    if (pristineStatement != null) {
                        Integer pristineValue = (Integer) fieldGroup.getField(columnName).getPristineValue();
                        if (pristineValue != null) {
                            pristineStatement.bindLong(i, pristineValue.intValue());
                        }
                    }
                }
            }
            i++;
        }
        if (pristineStatement != null) {
            pristineStatement.bindLong(i, this.masterId);
        }
        // The slave id always follows masterId directly, at i + 1.
        int slaveIndex = i + 1;
        statement.bindLong(i, this.masterId);
        if (this.slaveEnabled) {
            if (pristineStatement != null) {
                pristineStatement.bindLong(slaveIndex, this.slaveId);
            }
            statement.bindLong(slaveIndex, this.slaveId);
        }
    }

    /**
     * Copies field values from another row into this one. With a null name set it first requires
     * the NEW state, copies the whole set of values and also copies both link kinds of every
     * relation node. With a set it passes the set on to each field group and leaves relation links
     * untouched.
     */
    public final void copyFrom(RecordRow recordRow, ImmutableSet fieldNameSet) {
        if (fieldNameSet == null) {
            requireState(RecordState.NEW);
        }
        this.intValues.copyFrom(recordRow.intValues, fieldNameSet);
        this.doubleValues.copyFrom(recordRow.doubleValues, fieldNameSet);
        this.stringValues.copyFrom(recordRow.stringValues, fieldNameSet);
        this.attributes.copyFrom(recordRow.attributes, fieldNameSet);
        if (fieldNameSet == null) {
            NodeIndex nodeIndex = this.dynRelations;
            for (int i = 0; i < recordRow.dynRelations.nodesByFolder.size(); i++) {
                RelationNode relationNode = (RelationNode) recordRow.dynRelations.nodesByFolder.valueAt(i);
                RelationNode node = nodeIndex.getNode(relationNode.entityId);
                node.copyLinks(relationNode, false);
                node.copyLinks(relationNode, true);
            }
        }
    }

    /**
     * Reads one row from cursor, plus the matching stored pristine row when pristineCursor is not
     * null; without it each pristine value equals the current value. Columns are read in the same
     * layout bindValues writes. Non-editable columns take no cursor column and are stored with
     * null values. After the fields it loads the dynamic relation links from both relation tables
     * and then sets the record state.
     */
    public final void loadFrom(Cursor cursor, Cursor pristineCursor, SQLiteDatabase database) {
        requireState(RecordState.PLAIN);
        if (this.masterId == 0) {
            throw new AppException("Neplatn\u00e9 masterId");
        }
        this.hasPristine = pristineCursor != null;
        int i = 0;
        for (ColumnMetadata columnMetadata : (Iterable<ColumnMetadata>) this.columns) {
            boolean isEditable = columnMetadata.isEditable();
            this.columnsByName.put(columnMetadata.getColumnName(), columnMetadata);
            Object value;
            Object pristineValue;
            // Relation column: a kind 3 relation reads its class id from the next cursor column,
            // while other relations take the class id from their RelationEntity metadata, so such
            // columns must be RelationEntity instances.
            if (columnMetadata.getMaxLength() != 1) {
                if (isEditable) {
                    Integer recordNumber = cursor.isNull(i) ? null : Integer.valueOf(cursor.getInt(i));
                    Integer pristineRecordNumber;
                    if (pristineCursor == null) {
                        pristineRecordNumber = recordNumber;
                    } else if (pristineCursor.isNull(i)) {
                        pristineRecordNumber = null;
                    } else {
                        pristineRecordNumber = pristineCursor.getInt(i);
                    }
                    int classId;
                    int pristineClassId;
                    if (columnMetadata.getMaxLength() == 3) {
                        // Moves onto the class id column; the increment at the end of the loop
                        // then moves past it, so a kind 3 relation uses two cursor columns.
                        i++;
                        classId = cursor.getInt(i);
                        if (pristineCursor != null) {
                            pristineClassId = pristineCursor.getInt(i);
                        } else {
                            pristineClassId = classId;
                        }
                    } else {
                        classId = ((RelationEntity) columnMetadata).getNonsubClassId();
                        pristineClassId = classId;
                    }
                    value = recordNumber != null ? new RecordId(recordNumber.intValue(), classId, false) : null;
                    pristineValue = pristineRecordNumber != null ? new RecordId(pristineRecordNumber.intValue(), pristineClassId, false) : null;
                } else {
                    pristineValue = null;
                    value = null;
                }
                this.attributes.addField(columnMetadata, value, pristineValue);
            } else {
                int type = (columnMetadata.getMinLength() - 1);
                if (type != 0) {
                    if (type != 1) {
                        if (type == 2) {
                            if (isEditable) {
                                // getString yields null for a NULL column, so no separate null
                                // check is needed for strings.
                                value = cursor.getString(i);
                                pristineValue = pristineCursor == null ? value : pristineCursor.getString(i);
                            } else {
                                pristineValue = null;
                                value = null;
                            }
                            this.stringValues.addField(columnMetadata, value, pristineValue);
                        }
                    } else {
                        if (isEditable) {
                            Double current = cursor.isNull(i) ? null : Double.valueOf(cursor.getDouble(i));
                            value = current;
                            pristineValue = pristineCursor == null ? current
                                    : pristineCursor.isNull(i) ? null : Double.valueOf(pristineCursor.getDouble(i));
                        } else {
                            pristineValue = null;
                            value = null;
                        }
                        this.doubleValues.addField(columnMetadata, value, pristineValue);
                    }
                } else {
                    if (isEditable) {
                        Integer current = cursor.isNull(i) ? null : Integer.valueOf(cursor.getInt(i));
                        value = current;
                        pristineValue = pristineCursor == null ? current
                                : pristineCursor.isNull(i) ? null : Integer.valueOf(pristineCursor.getInt(i));
                    } else {
                        pristineValue = null;
                        value = null;
                    }
                    this.intValues.addField(columnMetadata, value, pristineValue);
                }
            }
            if (isEditable) {
                i++;
            }
        }
        boolean slave = this.slaveEnabled;
        if (slave) {
            // The column at position i itself is not read here; the slave id is read from i + 1
            // and the read-only flag from i + 2.
            this.slaveId = cursor.getInt(i + 1);
            this.readOnly = cursor.getInt(i + 2) == 1;
        }
        int currentMasterId = this.masterId;
        int currentSlaveId = this.slaveId;
        SparseArray nodes = this.dynRelations.nodesByFolder;
        // Relation rows are queried only when the row has relation nodes. The five arguments match
        // the placeholders: master number, class and slave id for rows where this record is the
        // left side, then master number and class again for rows where it is the related side.
        if (nodes.size() > 0) {
            String[] args = new String[5];
            String masterArg = args[0] = String.valueOf(currentMasterId);
            String classArg = args[1] = String.valueOf(this.nonsubClassId);
            args[2] = String.valueOf(currentSlaveId);
            args[3] = masterArg;
            args[4] = classArg;
            RecordCursor currentRows = new RecordCursor(database.rawQuery("SELECT r.relation_id,r.record_number,r.nonsub_class_id,r.related_record_number,r.related_nonsub_class_id,sl.folder_id,sr.folder_id related_folder_id FROM dyn_relation r JOIN subject sl ON (r.record_number=sl.record_number AND r.nonsub_class_id=sl.nonsub_class_id) JOIN subject sr ON (r.related_record_number=sr.record_number AND r.related_nonsub_class_id=sr.nonsub_class_id) WHERE (r.record_number=? AND r.nonsub_class_id=? AND object_id=? AND sr.deleted=0) OR (r.related_record_number=? AND r.related_nonsub_class_id=? AND sl.deleted=0) ORDER BY relation_id", args));
            Cursor currentCursor = (Cursor) currentRows.target;
            currentCursor.moveToFirst();
            RecordCursor pristineRows = new RecordCursor(database.rawQuery("SELECT r.relation_id,r.record_number,r.nonsub_class_id,r.related_record_number,r.related_nonsub_class_id,sl.folder_id,sr.folder_id related_folder_id FROM dyn_relation_pristine r JOIN subject sl ON (r.record_number=sl.record_number AND r.nonsub_class_id=sl.nonsub_class_id) JOIN subject sr ON (r.related_record_number=sr.record_number AND r.related_nonsub_class_id=sr.nonsub_class_id) WHERE (r.record_number=? AND r.nonsub_class_id=? AND object_id=? AND sr.deleted=0) OR (r.related_record_number=? AND r.related_nonsub_class_id=? AND sl.deleted=0) ORDER BY relation_id", args));
            Cursor pristineRelations = (Cursor) pristineRows.target;
            pristineRelations.moveToFirst();
            try {
                // Both cursors are ordered by relation_id; walk them together
                while (!currentCursor.isAfterLast() || !pristineRelations.isAfterLast()) {
                    // An exhausted cursor reports Integer.MAX_VALUE so the other cursor alone
                    // decides the minimum. Example: current ids 2,5 and pristine ids 5,7 with a
                    // node only for 5 give min 2, skipped; min 5, loaded by the node; then min 7,
                    // skipped.
                    int currentRelationId = !currentCursor.isAfterLast() ? currentCursor.getInt(0) : Integer.MAX_VALUE;
                    int pristineRelationId = !pristineRelations.isAfterLast() ? pristineRelations.getInt(0) : Integer.MAX_VALUE;
                    int min = Math.min(currentRelationId, pristineRelationId);
                    RelationNode relationNode = (RelationNode) nodes.get(min);
                    if (relationNode != null) {
                        relationNode.loadCursors(currentRows, pristineRows);
                        continue;
                    }
                    // No node for this relation_id: rows with that id are skipped in both cursors
                    // so the walk moves on.
                    while (!currentCursor.isAfterLast() && currentCursor.getInt(0) == min) {
                        currentCursor.moveToNext();
                    }
                    while (!pristineRelations.isAfterLast() && pristineRelations.getInt(0) == min) {
                        pristineRelations.moveToNext();
                    }
                }
            } finally {
                currentCursor.close();
                pristineRelations.close();
            }
        }
        RecordState recordState = RecordState.EXISTING_SERVER;
        RecordState recordState2 = RecordState.EXISTING;
        // A positive masterId, and for slave rows also a positive slaveId, gives EXISTING_SERVER;
        // a negative masterId or an unset slave id gives EXISTING.
        if (this.masterId > 0 && (!slave || this.slaveId > 0)) {
            recordState2 = recordState;
        }
        this.state = recordState2;
        // The condition holds for both states this method can set, so changed is always true after
        // a load.
        if (recordState2 == recordState || recordState2 == RecordState.EXISTING) {
            this.changed = true;
        }
    }

    /**
     * Returns a read-only view of the node's links on the requested side; getNode takes the folder
     * id as its key.
     */
    public final ReadOnlyNodeSet getSelection(int folderId, boolean rightSide) {
        return this.dynRelations.getNode(folderId).viewFor(false, rightSide);
    }

    /**
     * A NEW row reports true at once unless includeNew is set. Otherwise any modified field group,
     * or any relation node whose visible links differ from its full link set, counts as a change.
     */
    public final boolean hasChanges(boolean includeNew) {
        checkState(RecordState.PLAIN);
        if ((this.state != RecordState.NEW || includeNew) && !this.intValues.hasModified() && !this.doubleValues.hasModified() && !this.stringValues.hasModified() && !this.attributes.hasModified()) {
            for (int i = 0; i < this.dynRelations.nodesByFolder.size(); i++) {
                RelationNode relationNode = (RelationNode) this.dynRelations.nodesByFolder.valueAt(i);
                if (!relationNode.visibleLinks.equals(relationNode.allLinks)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * True only when each field group reports its fields in the given set as pristine and every
     * relation node's right targets equal its full link set.
     */
    public final boolean isUnchanged(Set set) {
        checkState(RecordState.PLAIN);
        if (this.intValues.allPristine(set) && this.doubleValues.allPristine(set) && this.stringValues.allPristine(set) && this.attributes.allPristine(set)) {
            for (int i = 0; i < this.dynRelations.nodesByFolder.size(); i++) {
                RelationNode relationNode = (RelationNode) this.dynRelations.nodesByFolder.valueAt(i);
                if (!relationNode.rightTargets.equals(relationNode.allLinks)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reverses saveState. It expects the four value bundles and both name lists to be present,
     * while DYN_RELATIONS may be missing. Sentinels turn back into nulls: NaN for doubles,
     * Integer.MIN_VALUE for ints and 0 for relation ids. Each saved relation key must already have
     * a node in this row, because the node is used without a null check.
     */
    public final void restoreState(Bundle bundle) {
        Bundle stringBundle = bundle.getBundle("STRING_VALUES");
        FieldGroup stringGroup = this.stringValues;
        for (String key : stringBundle.keySet()) {
            stringGroup.setFieldValue(stringBundle.getString(key), key);
        }
        Bundle doubleBundle = bundle.getBundle("DOUBLE_VALUES");
        FieldGroup doubleGroup = this.doubleValues;
        Iterator<String> iterator = doubleBundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            double d = doubleBundle.getDouble(key);
            Double value = Double.valueOf(d);
            if (Double.isNaN(d)) {
                value = null;
            }
            doubleGroup.setFieldValue(value, key);
        }
        Bundle intBundle = bundle.getBundle("INT_VALUES");
        FieldGroup intGroup = this.intValues;
        for (String key : intBundle.keySet()) {
            int value = intBundle.getInt(key);
            intGroup.setFieldValue(value == Integer.MIN_VALUE ? null : Integer.valueOf(value), key);
        }
        Bundle relationBundle = bundle.getBundle("RELATIONS");
        FieldGroup relationGroup = this.attributes;
        for (String key : relationBundle.keySet()) {
            long value = relationBundle.getLong(key);
            relationGroup.setFieldValue(value == 0L ? null : new RecordId(false, value), key);
        }
        this.invalidNames.addAll(bundle.getStringArrayList("INVALID_VALUES"));
        this.checkedNames.addAll(bundle.getStringArrayList("USER_REQUIRED_VALUES"));
        // The changed flag travels under the INSTANT_SCAN_FIRED key.
        this.changed = bundle.getBoolean("INSTANT_SCAN_FIRED");
        NodeIndex nodeIndex = this.dynRelations;
        SparseArray sparseParcelableArray = bundle.getSparseParcelableArray("DYN_RELATIONS");
        if (sparseParcelableArray != null) {
            for (int i = 0; i < sparseParcelableArray.size(); i++) {
                int keyAt = sparseParcelableArray.keyAt(i);
                RelationNode relationNode = (RelationNode) nodeIndex.nodesByFolder.get(keyAt);
                Bundle nodeBundle = (Bundle) sparseParcelableArray.valueAt(i);
                long[] leftIds = nodeBundle.getLongArray("RELATED_RECORDS_LEFT");
                long[] rightIds = nodeBundle.getLongArray("RELATED_RECORDS_RIGHT");
                HashSet allLinks = relationNode.allLinks;
                // The full, left and pending link sets are cleared and refilled through
                // classifyLink, which sorts each saved pair into them.
                allLinks.clear();
                HashSet leftLinks = relationNode.leftLinks;
                leftLinks.clear();
                HashSet pendingLinks = relationNode.pendingLinks;
                pendingLinks.clear();
                RecordId root = relationNode.root;
                long rootValue = root.toLong();
                for (int j = 0; j < leftIds.length; j++) {
                    long leftId = leftIds[j];
                    long rightId = rightIds[j];
                    // An id equal to the root's packed value reuses the node's own root object, so
                    // later setMasterId changes to that root still reach the restored pairs.
                    RecordId left = leftId == rootValue ? root : new RecordId(false, leftId);
                    RecordId right = rightId == rootValue ? root : new RecordId(false, rightId);
                    relationNode.classifyLink(new RecordIdPair(left, right), allLinks, leftLinks, pendingLinks);
                }
            }
        }
    }

    /**
     * Writes only what restoreState needs to rebuild edits. A non-new row skips string fields that
     * are unmodified and valid, and read-only string fields are always skipped. Double, int and
     * relation groups are written through BundleWriter with the same isNew flag. Relation nodes
     * are saved only when their visible links differ from the full set, as two parallel arrays of
     * packed left and right ids.
     */
    public final void saveState(Bundle bundle) {
        boolean isNew = this.state == RecordState.NEW;
        Bundle stringBundle = new Bundle();
        for (Map.Entry entry : (Set<Map.Entry>) this.stringValues.values.entrySet()) {
            String key = (String) entry.getKey();
            FieldValue fieldValue = (FieldValue) entry.getValue();
            if (fieldValue.isReadOnly() || (!isNew && !fieldValue.isModified() && fieldValue.isValid())) {
                continue;
            }
            stringBundle.putString(key, (String) fieldValue.getValue());
        }
        bundle.putBundle("STRING_VALUES", stringBundle);
        Bundle doubleBundle = new Bundle();
        BundleWriter doubleWriter = new BundleWriter(0, doubleBundle);
        this.doubleValues.writeTo(isNew, doubleWriter);
        bundle.putBundle("DOUBLE_VALUES", doubleBundle);
        Bundle intBundle = new Bundle();
        BundleWriter intWriter = new BundleWriter(1, intBundle);
        this.intValues.writeTo(isNew, intWriter);
        bundle.putBundle("INT_VALUES", intBundle);
        Bundle relationBundle = new Bundle();
        BundleWriter relationWriter = new BundleWriter(2, relationBundle);
        this.attributes.writeTo(isNew, relationWriter);
        bundle.putBundle("RELATIONS", relationBundle);
        bundle.putStringArrayList("INVALID_VALUES", new ArrayList<>(this.invalidNames));
        bundle.putStringArrayList("USER_REQUIRED_VALUES", new ArrayList<>(this.checkedNames));
        bundle.putBoolean("INSTANT_SCAN_FIRED", this.changed);
        NodeIndex nodeIndex = this.dynRelations;
        SparseArray sparseArray = new SparseArray();
        for (int i = 0; i < nodeIndex.nodesByFolder.size(); i++) {
            int keyAt = nodeIndex.nodesByFolder.keyAt(i);
            RelationNode relationNode = (RelationNode) nodeIndex.nodesByFolder.valueAt(i);
            HashSet visibleLinks = relationNode.visibleLinks;
            HashSet allLinks = relationNode.allLinks;
            if (!visibleLinks.equals(allLinks)) {
                Bundle nodeBundle = new Bundle();
                // Both arrays are sized from the full link set and filled in the same iteration,
                // so index j holds the two ends of one pair.
                long[] leftIds = new long[allLinks.size()];
                long[] rightIds = new long[allLinks.size()];
                int j = 0;
                for (RecordIdPair pair : (HashSet<RecordIdPair>) allLinks) {
                    leftIds[j] = pair.first.toLong();
                    rightIds[j] = pair.second.toLong();
                    j++;
                }
                nodeBundle.putLongArray("RELATED_RECORDS_LEFT", leftIds);
                nodeBundle.putLongArray("RELATED_RECORDS_RIGHT", rightIds);
                sparseArray.put(keyAt, nodeBundle);
            }
        }
        // The key is left out when no node differs, which restoreState handles by checking for
        // null.
        if (sparseArray.size() > 0) {
            bundle.putSparseParcelableArray("DYN_RELATIONS", sparseArray);
        }
    }

    /**
     * Updates masterId, masterRef and each node's root position together; the root object is
     * changed in place, so every pair holding it sees the new id.
     */
    public final void setMasterId(int id) {
        this.masterId = id;
        this.masterRef = new RecordId(id, this.nonsubClassId, false);
        for (int i = 0; i < this.dynRelations.nodesByFolder.size(); i++) {
            RelationNode relationNode = (RelationNode) this.dynRelations.nodesByFolder.valueAt(i);
            relationNode.root.position = id;
            HashSet rightTargets = relationNode.rightTargets;
            // The root key changed, so the sets are refilled to rehash their pairs
            if (!rightTargets.isEmpty() || !relationNode.visibleLinks.isEmpty() || !relationNode.allLinks.isEmpty()) {
                // The copy is taken before clear so the same pairs can be added back under their
                // new hash codes.
                ArrayList rightTargetsCopy = new ArrayList(rightTargets);
                rightTargets.clear();
                rightTargets.addAll(rightTargetsCopy);
                HashSet visibleLinks = relationNode.visibleLinks;
                ArrayList visibleLinksCopy = new ArrayList(visibleLinks);
                visibleLinks.clear();
                visibleLinks.addAll(visibleLinksCopy);
                HashSet allLinks = relationNode.allLinks;
                ArrayList allLinksCopy = new ArrayList(allLinks);
                allLinks.clear();
                allLinks.addAll(allLinksCopy);
                HashSet leftLinks = relationNode.leftLinks;
                ArrayList leftLinksCopy = new ArrayList(leftLinks);
                leftLinks.clear();
                leftLinks.addAll(leftLinksCopy);
                HashSet leftTargets = relationNode.leftTargets;
                ArrayList leftTargetsCopy = new ArrayList(leftTargets);
                leftTargets.clear();
                leftTargets.addAll(leftTargetsCopy);
                HashSet pendingLinks = relationNode.pendingLinks;
                ArrayList pendingLinksCopy = new ArrayList(pendingLinks);
                pendingLinks.clear();
                pendingLinks.addAll(pendingLinksCopy);
                HashSet rightLinks = relationNode.rightLinks;
                ArrayList rightLinksCopy = new ArrayList(rightLinks);
                rightLinks.clear();
                rightLinks.addAll(rightLinksCopy);
                HashSet visiblePending = relationNode.visiblePending;
                ArrayList visiblePendingCopy = new ArrayList(visiblePending);
                visiblePending.clear();
                visiblePending.addAll(visiblePendingCopy);
            }
        }
    }

    /**
     * Applies server data. Each named relation goes through setAttribute, so self-references of an
     * unsaved row are rejected, and a value of 0 clears the attribute. Each dynamic relation
     * replaces the full, left and pending sets of the node found by its hegId, which must exist in
     * this row.
     */
    public final void applyRowData(RecordRowData data) {
        ArrayList<RelationData> relations = data.getRelations();
        if (relations != null) {
            for (RelationData relation : relations) {
                int value = relation.getValue();
                String name = relation.getName();
                setAttribute(value == 0 ? null : new RecordId(relation), name);
            }
        }
        ArrayList<DynRelationData> dynRelationList = data.getDynRelations();
        NodeIndex nodeIndex = this.dynRelations;
        if (dynRelationList != null) {
            for (DynRelationData dynRelation : dynRelationList) {
                RelationNode relationNode = (RelationNode) nodeIndex.nodesByFolder.get(dynRelation.getHegId());
                relationNode.allLinks.clear();
                relationNode.leftLinks.clear();
                relationNode.pendingLinks.clear();
                for (RelationData related : dynRelation.getRelatedRecords()) {
                    RecordId recordId = related.getValue() == 0 ? null : new RecordId(related);
                    RelationPair relationPair = relationNode.entity;
                    // When the pair type has both directions the side comes from the server
                    // record; otherwise it follows hasReverse of the pair.
                    relationNode.addLink(recordId, relationPair.hasBoth() ? related.isRightSide() : relationPair.hasReverse());
                }
            }
        }
    }

    /**
     * Makes recordId the only link on the given side. Nothing happens when the node already has
     * exactly one link and the view's first element is recordId. Otherwise each linked pair is
     * removed from the pending, left and full sets before the new link is added.
     */
    public final void setRelation(int folderId, RecordId recordId, boolean rightSide) {
        validateRef(recordId);
        RelationNode node = this.dynRelations.getNode(folderId);
        ReadOnlyNodeSet viewFor = node.viewFor(false, rightSide);
        HashSet allLinks = node.allLinks;
        if (allLinks.size() != 1 || !com.google.common.base.Objects.equal(com.google.common.collect.Iterables.getFirst(viewFor, null), recordId)) {
            for (RecordIdPair pair : (HashSet<RecordIdPair>) viewFor.links) {
                RecordId related = viewFor.reverse ? pair.first : pair.second;
                RecordId root = node.root;
                // Pairs are oriented with the related record first for the right side and the root
                // first for the left side, matching how the view reports them.
                RecordIdPair recordIdPair = new RecordIdPair(rightSide ? related : root, rightSide ? root : related);
                node.pendingLinks.remove(recordIdPair);
                node.leftLinks.remove(recordIdPair);
                // A TaskRunner with code 6 is run on the main thread for each pair really removed
                // from the full set: directly when already there, otherwise posted to a
                // main-looper Handler.
                if (allLinks.remove(recordIdPair)) {
                    TaskRunner taskRunner = new TaskRunner(6, node);
                    HeliosMobile app = HeliosMobile.instance;
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        taskRunner.run();
                        continue;
                    }
                    new Handler(Looper.getMainLooper()).post(taskRunner);
                }
            }
            node.addLink(recordId, rightSide);
        }
    }

    @Override
    public final int compareTo(Object obj) {
        RecordRow recordRow = (RecordRow) obj;
        int i = this.masterId - recordRow.masterId;
        if (i != 0) {
            return i;
        }
        Comparator<RecordRow> comparator = this.comparator;
        if (comparator != null) {
            i = comparator.compare(this, recordRow);
            if (i != 0) {
                return i;
            }
        }
        try {
            Integer integer = getInteger("cislo_radky");
            int intValue = integer != null ? integer.intValue() : 0;
            Integer integer2 = recordRow.getInteger("cislo_radky");
            return intValue - (integer2 != null ? integer2.intValue() : 0);
        } catch (MissingColumnException unused) {
            return 0;
        }
    }

    @Override
    public final EntityLookup buildCache() {
        FolderInfoEntity folderInfoEntity = this.context.getParent().dataSource.folderInfo;
        return this.slaveEnabled ? folderInfoEntity.getEntriesRelationMaps() : folderInfoEntity.getMasterRelationMaps();
    }

    @Override
    public final Record getParent() {
        if (this.slaveEnabled) {
            return this.context.getParent().getHeader();
        }
        return null;
    }

    @Override
    public final boolean isVirtual() {
        return this.slaveEnabled;
    }

    @Override
    public final void setAttribute(RecordId recordId, String str) {
        validateRef(recordId);
        super.setAttribute(recordId, str);
    }

    @Override
    public final MissingColumnException annotateError(String str, MissingColumnException missingColumnException) {
        missingColumnException.formIndex = this.ownerId;
        super.annotateError(str, missingColumnException);
        return missingColumnException;
    }

    /**
     * Marks every field group as saved and refreshes each relation node's visible links.
     */
    public final void clearAll() {
        this.intValues.markAllSaved();
        this.doubleValues.markAllSaved();
        this.stringValues.markAllSaved();
        this.attributes.markAllSaved();
        for (int i = 0; i < this.dynRelations.nodesByFolder.size(); i++) {
            ((RelationNode) this.dynRelations.nodesByFolder.valueAt(i)).refreshVisible();
        }
    }

    /**
     * Binds only the key columns: masterId at offset + 1 and, for slave rows, slaveId at offset +
     * 2, where offset is the number of parameters before them. Example: offset 0 binds masterId to
     * parameter 1 and slaveId to parameter 2. clearBindings runs first, so any parameter not bound
     * here is NULL.
     */
    public final void bindKeys(SQLiteStatement statement, int offset) {
        statement.clearBindings();
        statement.bindLong(offset + 1, this.masterId);
        if (this.slaveEnabled) {
            statement.bindLong(offset + 2, this.slaveId);
        }
    }
}
