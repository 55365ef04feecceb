/*
 * Keeps the in-memory rows of one folder record and synchronises them with the SQLite tables
 * through the statements of a FolderStatements. load and reload fill the rows from the live and
 * pristine tables. createRow and removeRow edit the set, and saveChanges writes new, changed and
 * deleted rows, together with their changed relation links, back to the database. Rows are held in
 * four structures: the ordered rows list and the rowsById index, which stay in step, deletedRows,
 * which waits for the next save, and pendingRows, which holds rows marked deleted in the database
 * but not yet gone from it.
 */
package app.datastore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.SparseArray;

import app.forms.AttachmentException;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import errors.AppException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;

import signature.SignatureDefinition;



import app.invoice.SignatureException;
import app.invoice.SignatureField;

public final class RecordStore implements Iterable<RecordRow> {
	public final SQLiteDatabase database;
	
	/**
	 * Bound as the record_number parameter of both load queries.
	 */
	public int folderId;
	public final String selectSql;
	public final String pristineSelectSql;
	public final FolderStatements folderStatements;
	
	public DataRecord parent = null;
	
	/**
	 * Rows removed since the last save go to deletedRows, and rows that are marked deleted but
	 * still stored go to pendingRows.
	 */
	public final ArrayList<RecordRow> rows, pendingRows = new ArrayList<>(), deletedRows = new ArrayList<>();
	public final SparseArray<RecordRow> rowsById = new SparseArray<>();
	
	public RecordStore(int folderId, SQLiteDatabase database, String selectSql, String pristineSelectSql, FolderStatements folderStatements) {
		this.rows = new ArrayList<>();
		
		this.folderId = folderId;
		this.database = database;
		this.selectSql = selectSql;
		this.pristineSelectSql = pristineSelectSql;
		this.folderStatements = folderStatements;
	}
	
	/**
	 * Keeps only the part of each column name after the first dot, for example "t.name" becomes
	 * "name" and "a.b.c" becomes "b.c". The names are interned, and null input gives null.
	 */
	public static ImmutableSet toImmutableList(Iterable fields) {
		if (fields == null) return null;
		
		// copy the transformed names into an immutable set
		return FluentIterable.from((Iterable<ColumnMetadata>) fields).transform(ColumnMetadata::getColumnName).transform(name -> {
			int dotpos = name.indexOf('.');
			return dotpos < 0 ? name : name.substring(dotpos + 1);
		}).transform(String::intern).toSet();
	}
	
	public void addRow(RecordRow row) {
		rows.add(row);
		// slaveId is the row key and must be unique within the store, otherwise an AppException is
		// thrown.
		if (rowsById.get(row.slaveId) != null) {
			throw new AppException("Řádek se stejným id již existuje.");
		}
		rowsById.put(row.slaveId, row);
	}
	
	public void clear() {
		rows.clear();
		pendingRows.clear();
		deletedRows.clear();
		rowsById.clear();
	}
	
	public void removeRow(int slaveId) {
		Iterator<RecordRow> it = rows.iterator();
		while (it.hasNext()) {
			RecordRow r = it.next();
			if (r.slaveId == slaveId) {
				it.remove();
				rowsById.remove(slaveId);
				r.readOnly = true;
				// A NEW row was never written, so it is just dropped, while any other row waits in
				// deletedRows for saveChanges. Marking it read-only stops further edits.
				if (r.state != RecordState.NEW) deletedRows.add(r);
				return;
			}
		}
		throw new NullPointerException("Řádek s daným id se v datastore nenachází.");
	}
	
	public DataRecord getParent() {
		if (parent == null) throw new NullPointerException("Parent entity null");
		return parent;
	}
	
	public RecordRow getFirstRow() {
		if (rows.size() > 0) {
			return rows.get(0);
		} else {
			throw new ArrayIndexOutOfBoundsException("Neplatný index řádku, zapomenutá inicializace?");
		}
	}

	public RecordRow getRow(int slaveId) {
		RecordRow r = rowsById.get(slaveId);
		if (r == null) throw new NullPointerException("Řádek s daným id se v datastore nenachází.");
		return r;
	}
	
	@Override
	public Iterator<RecordRow> iterator() {
		return rows.iterator();
	}
	
	public boolean hasMatchingRow(boolean filtered) {
		for (RecordRow r : rows) {
			if (r.hasChanges(filtered)) return true;
		}
		// Pending deletions also count as a change even when every remaining row is unchanged.
		return deletedRows.size() > 0;
	}
	
	public boolean isFirstRowChanged() {
		if (rows.size() == 0) return false;
		RecordRow first = rows.iterator().next();
		// Only the first row and its four value maps are checked.
		return first.intValues.hasModified() || first.doubleValues.hasModified() || first.stringValues.hasModified() || first.attributes.hasModified();
	}
	
	public RecordRow createRow(int slaveId, RecordRow master, Iterable<String> postFields, Map cachedData, Comparator<String> fieldComparator) {
		RecordRow row = folderStatements.createRow(this, folderId, slaveId, true, master, postFields, cachedData, fieldComparator);
		boolean lineNumberRequired = false;
		if (folderStatements.hasOrderColumn()) {
			// the presence of the line number column is looked up only once per folder
			if (folderStatements.hasLineNumber == null) {
				folderStatements.hasLineNumber = Boolean.FALSE;
				for (ColumnMetadata c : folderStatements.columns) {
					if ("cislo_radky".equals(c.getColumnName())) {
						folderStatements.hasLineNumber = Boolean.TRUE;
						break;
					}
				}
			}
			lineNumberRequired = folderStatements.hasLineNumber;
		}
		
		// The new row gets the next line number, one above the current highest. For example,
		// existing 1, 4 and null give 5, and an empty store gives 1. If any row lacks the column,
		// no number is set.
		if (lineNumberRequired) {
			int ln = 0;
			boolean missingColumn = false;
			for (RecordRow r : rows) {
				try {
					Integer i = r.getInteger("cislo_radky");
					if (i != null && i > ln) {
						ln = i;
					}
				} catch (MissingColumnException mce) {
					missingColumn = true;
					break;
				}
			}
			Integer num = missingColumn ? null : ln + 1;
			if (num != null) row.setInteger(num, "cislo_radky");
		}
		addRow(row);
		return row;
	}
	
	public boolean saveChanges(app.folder2.RecordStore localDb, HashSet<Integer> updatedFolderIds) {
		boolean allSaved = true;
		
		for (RecordRow r : rows) {
			r.checkState(RecordState.PLAIN);
			
			// Taken before anything is written: it tells whether the values still match their
			// originals, which decides whether a pristine copy is needed.
			boolean original = r.isUnchanged(null);
			if (r.hasChanges(false)) {
				// Before an existing row is first overwritten, its stored values are copied to the
				// pristine table so the original state survives.
				if (!r.hasPristine && (r.state == RecordState.EXISTING_SERVER || r.state == RecordState.EXISTING)) {
					r.bindKeys(r.insertPristineRowStatement, 0);
					r.insertPristineRowStatement.execute();
					r.hasPristine = true;
				}
				// Once the values are back to their originals, the pristine copy is no longer
				// needed and is removed.
				if (original && r.hasPristine) {
					r.bindKeys(r.deletePristineStatement, 0);
					r.deletePristineStatement.execute();
					r.hasPristine = false;
				}
				if (r.state == RecordState.NEW) {
					// A new row gets a pristine copy only when it differs from its originals.
					SQLiteStatement pristineStmt = original ? null : r.insertPristineStatement;
					r.bindValues(r.insertStatement, pristineStmt);
					r.insertStatement.execute();
					if (pristineStmt != null) pristineStmt.execute();
					r.hasPristine = true;
					r.state = RecordState.EXISTING;
					r.changed = true;
				} else {
					r.bindValues(r.updateStatement, null);
					r.updateStatement.execute();
				}
				for (int i = 0; i < r.dynRelations.nodesByFolder.size(); i++) {
					RelationNode relation = (RelationNode) r.dynRelations.nodesByFolder.valueAt(i);
					HashSet<RecordIdPair> originalLinks = relation.visibleLinks, allLinks = relation.allLinks;
					
					// Only relations whose link set changed are written, and the folders on each
					// side are reported through updatedFolderIds.
					if (!originalLinks.equals(allLinks)) {
						RelationPair pair = relation.entity;
						if (pair.hasDirect()) for (RelatedFolderEntity e : (ArrayList<RelatedFolderEntity>) pair.directRelation.getRelatedFolders()) {
							updatedFolderIds.add(e.getFolderId());
						}
						if (pair.hasReverse()) for (RelatedFolderEntity e : (ArrayList<RelatedFolderEntity>) pair.reverseRelation.getRelatedFolders()) {
							updatedFolderIds.add(e.getFolderId());
						}
						
						// With a single direction, the side is fixed by whether that direction is
						// the reverse one. With both directions it is decided per link below, from
						// the pending sets.
						Boolean defaultOrigin = pair.hasBoth() ? null : pair.hasReverse();
						
						// links that were removed
						for (RecordIdPair p : (ArrayList<RecordIdPair>) RelationNode.difference(originalLinks, allLinks)) {
							boolean isSub = defaultOrigin == null ? relation.visiblePending.contains(p) : defaultOrigin;
							RecordId first = p.first;
							// Compiled on first use and then kept on localDb, so it is reused by
							// every row and store that saves through it.
							if (localDb.deleteRelationStatement == null) {
								localDb.deleteRelationStatement = localDb.database.compileStatement("DELETE FROM dyn_relation WHERE record_number=? AND nonsub_class_id=? AND object_id=? AND related_record_number=? AND related_nonsub_class_id=? AND relation_id=?");
							}
							SQLiteStatement stmt = localDb.deleteRelationStatement;
							stmt.clearBindings();
							stmt.bindLong(1, first.getValue());
							stmt.bindLong(2, first.getNonsubClassId());
							// Links on the reverse side are stored with object id 0, all others
							// with the owning row's slaveId.
							stmt.bindLong(3, isSub ? 0L : r.slaveId);
							RecordId second = p.second;
							stmt.bindLong(4, second.getValue());
							stmt.bindLong(5, second.getNonsubClassId());
							stmt.bindLong(6, relation.entityId);
							stmt.execute();
						}
						// links that were added
						for (RecordIdPair p : (ArrayList<RecordIdPair>) RelationNode.difference(allLinks, originalLinks)) {
							boolean isSub = defaultOrigin == null ? relation.pendingLinks.contains(p) : defaultOrigin;
							RecordId first = p.first;
							if (localDb.replaceRelationStatement == null) {
								localDb.replaceRelationStatement = localDb.database.compileStatement("REPLACE INTO dyn_relation (record_number,nonsub_class_id,object_id,related_record_number,related_nonsub_class_id,relation_id) VALUES (?,?,?,?,?,?)");
							}
							SQLiteStatement stmt = localDb.replaceRelationStatement;
							stmt.clearBindings();
							stmt.bindLong(1, first.getValue());
							stmt.bindLong(2, first.getNonsubClassId());
							stmt.bindLong(3, isSub ? 0L : r.slaveId);
							RecordId second = p.second;
							stmt.bindLong(4, second.getValue());
							stmt.bindLong(5, second.getNonsubClassId());
							stmt.bindLong(6, relation.entityId);
							stmt.execute();
						}
					}
				}
				r.clearAll();
			}
			
			boolean isPlain = r.state == RecordState.EXISTING_SERVER;
			// The save counts as complete only if every row was already unchanged and is in the
			// EXISTING_SERVER state.
			allSaved &= original & isPlain;
		}
		for (Iterator<RecordRow> it = deletedRows.iterator(); it.hasNext(); ) {
			RecordRow r = it.next();
			r.clearAll();
			// Cases by state ordinal: 1 just drops the row, 2 deletes it from the table, and 3
			// sets its deleted flag and keeps it in pendingRows, so the save is not complete.
			switch (r.state.ordinal()) {
				case 1 -> it.remove();
				case 2 -> {
					r.bindKeys(r.deleteStatement, 0);
					r.deleteStatement.execute();
					it.remove();
				}
				case 3 -> {
					// The first placeholder of this statement is the deleted flag, so the keys are
					// bound after it.
					r.bindKeys(r.markDeletedStatement, 1);
					r.markDeletedStatement.bindLong(1, 1);
					r.markDeletedStatement.execute();
					if (r.hasPristine) {
						r.bindKeys(r.deletePristineStatement, 0);
						r.deletePristineStatement.execute();
						r.hasPristine = false;
					}
					pendingRows.add(r);
					allSaved = false;
				}
				default -> throw new AppException("WTF?");
			}
		}
		deletedRows.clear();
		return allSaved & pendingRows.size() == 0;
	}
	
	public void load(Iterable<String> postFields, Map cachedData, Comparator<String> fieldComparator, LoadMode mode) {
		ImmutableSet fields = toImmutableList(postFields);
		// When post fields are given, the old rows are kept by slaveId so that these fields can be
		// copied onto the reloaded rows.
		SparseArray<RecordRow> originalItems = (fields == null || fields.isEmpty()) ? null : rowsById.clone();
		clear();
		
		String folderParam = String.valueOf(folderId);
		Cursor cursor = database.rawQuery(selectSql, new String[]{folderParam});
		cursor.moveToFirst();
		
		Cursor pristineCursor = database.rawQuery(pristineSelectSql, new String[]{folderParam});
		pristineCursor.moveToFirst();
		
		// Both cursors are in order-column order, so the pristine cursor moves on only when its
		// key columns equal those of the current live row, like a merge.
		while (!cursor.isAfterLast()) {
			RecordRow r = folderStatements.createRow(this, folderId, 0, false, null, postFields, cachedData, fieldComparator);
			
			// the pristine row belongs to this row when their key columns match
			boolean matchesPristine = false;
			if (!pristineCursor.isAfterLast()) {
				// Key columns start at columnCount. For example, with columnCount 3 and an order
				// column, columns 3 and 4 are compared.
				int keyCount = folderStatements.hasOrderColumn() ? 2 : 1;
				int firstKey = folderStatements.columnCount;
				matchesPristine = true;
				for (int col = firstKey; col < firstKey + keyCount; col++) {
					if (cursor.getInt(col) != pristineCursor.getInt(col)) {
						matchesPristine = false;
						break;
					}
				}
			}
			if (!matchesPristine) {
				r.loadFrom(cursor, null, database);
			} else {
				r.loadFrom(cursor, pristineCursor, database);
				pristineCursor.moveToNext();
			}
			if (originalItems != null) {
				RecordRow originalRow = originalItems.get(r.slaveId);
				if (originalRow != null) r.copyFrom(originalRow, fields);
			}
			// Rows loaded as read-only are kept apart in pendingRows and stay out of the visible
			// set.
			if (r.readOnly) {
				pendingRows.add(r);
			} else {
				addRow(r);
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		pristineCursor.close();
		
		if (mode.loadsData && rows.size() > 1) {
			System.nanoTime();
			Collections.sort(rows);
			System.nanoTime();
		}
	}
	
	public void copyValuesFrom(RecordStore origin, Iterable<String> postFields, DataRecord parent) {
		// parent is set even when there are no fields to copy.
		this.parent = parent;
		ImmutableSet targetFields = toImmutableList(postFields);
		if (targetFields == null || targetFields.isEmpty()) return; // no values to copy
		
		for (RecordRow target : rows) {
			RecordRow source = origin.rowsById.get(target.slaveId);
			if (source != null) {
				target.copyFrom(source, targetFields);
			}
		}
	}
	
	public void reload(Iterable<String> postFields, Map cachedData, Comparator<String> fieldComparator, LoadMode mode) {
		load(postFields, cachedData, fieldComparator, mode);
		// Rows marked deleted are brought back first, so the loop below can undo their deleted
		// flag.
		for (RecordRow deleted : pendingRows) addRow(deleted);
		pendingRows.clear();
		
		for (Iterator<RecordRow> it = rows.iterator(); it.hasNext(); ) {
			RecordRow r = it.next();
			// Only EXISTING_SERVER rows are kept: their edits are reverted and their relations are
			// rebuilt from rightTargets. Every other row is removed the same way as in removeRow.
			if (r.state == RecordState.EXISTING_SERVER) {
				if (r.readOnly) {
					r.readOnly = false;
					r.bindKeys(r.markDeletedStatement, 1);
					r.markDeletedStatement.bindLong(1, 0);
					r.markDeletedStatement.execute();
				}
				r.intValues.revertAll();
				r.doubleValues.revertAll();
				r.stringValues.revertAll();
				r.attributes.revertAll();
				for (int i = 0; i < r.dynRelations.nodesByFolder.size(); i++) {
					RelationNode relation = (RelationNode) r.dynRelations.nodesByFolder.valueAt(i);
					
					relation.allLinks.clear();
					relation.allLinks.addAll(relation.rightTargets);
					
					relation.leftLinks.clear();
					relation.pendingLinks.clear();
					
					RelationPair pair = relation.entity;
					// With both directions, the links in rightLinks become pending and the rest of
					// the targets become left links. With a single direction, all targets go to
					// one side.
					if (pair.hasBoth()) {
						relation.pendingLinks.addAll(relation.rightLinks);
						relation.leftLinks.addAll(RelationNode.difference(relation.rightTargets, relation.rightLinks));
					} else if (pair.hasDirect()) {
						relation.leftLinks.addAll(relation.rightTargets);
					} else {
						relation.pendingLinks.addAll(relation.rightTargets);
					}
				}
			} else {
				it.remove();
				rowsById.remove(r.slaveId);
				r.readOnly = true;
				if (r.state != RecordState.NEW) deletedRows.add(r);
			}
		}
		if (mode.loadsData && rows.size() > 1) {
			System.nanoTime();
			Collections.sort(rows);
			System.nanoTime();
		}
	}
	
	public boolean checkRelations(ArrayList<RelationPair> names) throws AttachmentException, SignatureException {
		// An empty relation list passes without checking any row.
		if (names.isEmpty()) return true;
		
		for (RecordRow r : rows) {
			for (RelationPair e : names) {
				var selection = r.getSelection(e.id, e.hasReverse());
				Boolean valid = null;
				RecordId id = (RecordId) Iterables.getFirst(selection, null);
				// Only the first selected record of each relation is checked, and rows with no
				// selection are skipped.
				if (id == null) continue;
				
				// The check applies only when the selected record is a signature record.
				// Verification fails when its attachment URI cannot be found or the check does not
				// return TRUE.
				SignatureField sig = (SignatureField) HeliosMobile.instance.session.getRecord(id, 2);
				if (sig != null) {
					DataRecord record = r.context.getParent();
					RecordRow record2 = r.slaveEnabled ? r : null;
					SignatureDefinition sd = e.directRelation.getSignature();
					RecordId id2 = sig.getSignatureRef();
					Uri signatureUri = HeliosMobile.instance.session.getAttachmentUri(id2.getValue());
					if (signatureUri != null) {
						valid = sig.verifySignature(signatureUri, record, record2, sd);
					}
					
					if (valid != Boolean.TRUE) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
}
