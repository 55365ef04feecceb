/*
 * Lists the related folders the user can see and acts on the chosen one. It either sends a
 * SelectionResult or hands the stored arguments on to a RelationEditorDialog.
 */
package app.dialog;

import app.barcode.ScanResult;
import app.expression.SourceMode;
import app.stock.IconListAdapter;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooser of the folder a relation points to (FolderRelationDialog with more than one
 * RELATED_FOLDERS). The chosen folder is returned (FINISH_WHEN_CHOOSED) or opened in the relation
 * editor with the same conditions.
 */
public final class FormRecord extends ListDialogFragment {

	@Override
	public final IconListAdapter createAdapter() {
		ArrayList<FolderItem2> items = new ArrayList();
		// An id for a folder the current user doesn't have (getFolder returns null) is skipped, so
		// the list can be shorter than RELATED_FOLDERS.
		for (Integer folderId : getArguments().getIntegerArrayList("RELATED_FOLDERS")) {
			VisibleFolderEntity folder = HeliosMobile.getCurrentUser().getFolder(folderId);
			if (folder != null) {
				items.add(new FolderItem2(folder.getFolder()));
			}
		}
		// Items are shown in FolderItem2's natural order, not in argument order.
		Collections.sort(items);
		return new IconListAdapter(getBaseActivity(), items);
	}

	@Override
	public final void selectItem(int folderId) {
		SourceMode systemValues = (SourceMode) getParcelableArg("SYSTEM_VALUES_PROVIDER");
		if (getBooleanArg("FINISH_WHEN_CHOOSED")) {
			// The result carries the folder id with the system values and the scanned barcode,
			// both taken from the arguments unchanged.
			sendResult(new SelectionResult(folderId, systemValues, (ScanResult) getParcelableArg("BARCODE")));
		} else {
			// The editor gets the same label, system values and conditions. The create and
			// result-routing flags are copied over before it is shown.
			RelationEditorDialog dialog = new RelationEditorDialog(getActivity(), getTargetFragment(), true,
					getStringArg("RELATION_LABEL", null), folderId, systemValues, (ConditionsHolder) getParcelableArg("CONDITIONS"));
			dialog.allowCreate = getBooleanArg("ALLOW_CREATE");
			dialog.resultToActivity = getBooleanArg("RESULT_TO_ACTIVITY");
			// A missing CALLER_ID or REQUEST_ID is sent as 0.
			dialog.showFragment(getIntArg(0, "CALLER_ID"), getIntArg(0, "REQUEST_ID"));
		}
	}
}
