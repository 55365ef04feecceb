/*
 * Comparable key pairing a RecordData with its folder's class number, order and id. It sorts first
 * by record number, then by folder order.
 */
package cz.quamefen.heliosmobile.soap.datacontract;

import app.datastore.DataRecord;
import app.folder2.RecordStore;

public final class RecordSortKey implements Comparable {
	
	public final RecordData data;
	public final DataRecord entry;	
	
	/**
	 * Missing data counts as record 0, so such keys sort before positive record numbers.
	 */
	public final int recordNumber() {
		return (data == null) ? 0 : data.getRecordNumber();
	}

	public final int classNumber;
	public final int order;
	public final int folderId;

	/**
	 * Leaves entry null; class number and folder id come from the FolderData, and the order is
	 * supplied by the caller.
	 */
	public RecordSortKey(RecordData data, FolderData folder, int order) {
		this.data = data;
		this.entry = null;

		this.classNumber = folder.getClassNumber();
		this.order = order;
		this.folderId = folder.getFolderId();
	}

	/**
	 * Takes class number, order and folder id from entry.dataSource.folderInfo, so entry must be
	 * non-null.
	 */
	public RecordSortKey(RecordData data, DataRecord entry) {
		this.data = data;
		this.entry = entry;
		
		this.classNumber = entry.dataSource.folderInfo.getClassNumber();
		RecordStore folder = entry.dataSource;		
		this.order = folder.folderInfo.getOrder();
		this.folderId = folder.folderInfo.getFolderId();
	}

	@Override
	public final int compareTo(Object another) {
		// Raw Comparable, so any non-RecordSortKey argument throws ClassCastException here.
		RecordSortKey oCast = (RecordSortKey) another;
		// Records 5 and 5 with orders 2 and 7 give 0, then 2 - 7 = -5, so the lower order sorts
		// first.
		int result = recordNumber() - oCast.recordNumber();
		return result == 0 ? (order - oCast.order) : result;
	}

	@Override
	public final String toString() {
		// Record 12 in folder 3 prints as "12 [3]".
		return recordNumber() + " [" + folderId + "]";
	}
}
