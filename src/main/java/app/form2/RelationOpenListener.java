/*
 * Click handler for the sign button of a SignatureField that chooses what to open from that
 * field's current state. When a relation exists but its signature record couldn't be loaded, it
 * only shows a message. With no signature and a writable field, it opens a folder picker built
 * from the entity's related folders, and the answer returns to the field as code 1. With a
 * signature, it opens a viewer for the referenced attachment id as code 3, passing the field's
 * read-only flag so the viewer can respect it.
 */
package app.form2;

import android.content.Context;
import android.view.View;

import app.activity.BaseActivity;
import app.datastore.RecordId;
import app.dialog.FolderRelationDialog;
import app.dialog.RelatedFolderFilterBase;
import app.dialog.SignatureViewDialog;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;

import java.util.Collection;

final public class RelationOpenListener implements View.OnClickListener {

	public final SignatureField signatureView;

    public final Context context;

    public final String label;

    public final DynRelationEntity entity;

    public final androidx.fragment.app.Fragment fragmentManager;

    public RelationOpenListener(SignatureField signatureView, BaseActivity context, String label,
                                DynRelationEntity entity, androidx.fragment.app.Fragment fragmentManager)
    {
        this.signatureView = signatureView;
        this.context = context;
        this.label = label;
        this.entity = entity;
        this.fragmentManager = fragmentManager;
    }

    @Override
	public final void onClick(View button) {
		SignatureField infoSourceView = signatureView;

		// hasNoRecord means a link exists but its record couldn't be loaded, so no dialog can work
		// on it.
		if (infoSourceView.hasNoRecord) {
            ViewFinder.showMessage(context, label, 2131755598);
			return;
		}
        app.invoice.SignatureField signatureField = infoSourceView.signatureRecord;
        Context context = this.context;
        String label = this.label;
        androidx.fragment.app.Fragment fragmentManager = this.fragmentManager;
        if (signatureField == null) {
            boolean isReadOnly = infoSourceView.isReadOnlyAny();
            // A read-only field without a signature does nothing on click.
            if (!isReadOnly) {
                Collection collection = entity.getRelatedFolders();
                RelatedFolderFilterBase relationData = new RelatedFolderFilterBase(collection);
                FolderRelationDialog dialog = new FolderRelationDialog(context, fragmentManager);
                dialog.relationLabel = label;
                dialog.relationData = relationData;
                dialog.finishWhenChosen = true;
                dialog.excludeHidden = true;
                dialog.showFragment(infoSourceView.getId(), 1);
            }
        }
        else {
            RecordId recordId = signatureField.getSignatureRef();
            // A signature record without a reference id opens nothing.
            if (recordId != null) {
                int result = recordId.getValue();
                boolean isReadOnly = infoSourceView.isReadOnlyAny();
                // The cast holds because the constructor only accepts a BaseActivity.
                SignatureViewDialog dialog = new SignatureViewDialog((BaseActivity)context,
                    fragmentManager, label, result, isReadOnly);
                dialog.showFragment(infoSourceView.getId(), 3);
            }
        }
	}
}
