/*
 * Opens a RecordDialog for the location shown by a LocationFieldView when its save button is
 * clicked.
 */
package app.form2;

import android.content.Context;
import android.view.View;

import app.datastore.RecordId;
import app.dialog.RecordDialog;
import app.folder2.SubjectDao;

import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;

public final class SaveClickListener implements View.OnClickListener {
	public final SubjectDao editorForm;
	public final FormTabItemEntity tabItem;
	public final LocationFieldView owner;

	public SaveClickListener(LocationFieldView owner, SubjectDao editorForm, FormTabItemEntity tabItem) {
		this.owner = owner;
		this.editorForm = editorForm;
		this.tabItem = tabItem;
	}

	@Override
	public final void onClick(View v) {
        // Values are read at click time, so the dialog gets the address and recordId from the
        // owner's last refreshContent. A missing text becomes null.
        String address = owner.addressView.getText() == null?null:owner.addressView.getText().toString();
        Context context = owner.getContext();
        RecordId recordId = owner.recordId;
        SubjectDao editorForm = this.editorForm;
        String defaultFolderCode = tabItem.getLabel3();
        RecordDialog.showRecordDialog(context, recordId, editorForm, defaultFolderCode, address);
    }
}
