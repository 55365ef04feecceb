/*
 * Immutable result of choosing a folder directly, built by FolderRelationDialog when only one
 * related folder exists and finishWhenChosen is set.
 */
package app.dialog;

import app.barcode.ScanResult;
import app.expression.SourceMode;

public final class SelectionResult {

	public final int folderId;
	public final SourceMode systemValues;
	public final ScanResult barcodeProvider;

	public SelectionResult(int id, SourceMode values, ScanResult amBarcode) {

		folderId = id;
		systemValues = values;
		barcodeProvider = amBarcode;
	}
}
