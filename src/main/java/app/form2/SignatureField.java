/*
 * Form view that previews the signature record linked to a parent row through a dynamic relation,
 * shows whether the signature verifies, and lets the user create, view or unlink it. reloadRecord
 * reads the first linked id from the row's selection, loads the record and refreshes the image and
 * the button; it runs at construction, on attach and on every visit from the relation node. Images
 * not yet stored locally are queued for download, and the view finishes the preview when a
 * matching SignatureDownloadEvent arrives. Dialog answers return through onResult. The
 * registrations with the relation node and EventBus last from attach to detach.
 */
package app.form2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.MissingStateException;
import app.datastore.NodeKey;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.datastore.RecordIdPair;
import app.datastore.RecordRow;
import app.datastore.RelationNode;
import app.datastore.RowVisitor;
import app.dialog.ResultCallback;
import app.dialog.SelectionResult;
import app.dialog.SignatureDialog;
import app.dialog.SignatureFileTask;
import app.errors.ErrorMessages;
import app.events.SignatureDownloadEvent;
import app.folder2.FolderManager;
import app.forms.AttachmentException;
import app.forms.SignatureAction;
import app.invoice.SignatureException;
import app.printer.TaskRunner;
import app.ui2.EditorFrameLayout;
import app.maps.ViewFinder;
import signature.Resolution;
import signature.SignatureDefinition;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * Pole s náhledem podpisu přiřazeného k záznamu přes dynamickou relaci
 */
public final class SignatureField extends EditorFrameLayout
        implements ResultCallback, RowVisitor {

    /**
     * Loaded signature record for the first linked id; null when nothing is linked or loading
     * failed.
     */
    public app.invoice.SignatureField signatureRecord;

	/**
	 * True only when a link exists but its record couldn't be loaded; RelationOpenListener then
	 * shows a message instead of a dialog.
	 */
	public boolean hasNoRecord;

    public final DynRelationEntity entity;

    public final androidx.fragment.app.Fragment fragmentManager;

    public final ImageView signatureImage;

    public final ImageView statusImage;

    public final ProgressBar progressBar;

    public final TextView statusText;

    /**
     * Cesta k adresáři s obrázky podpisů
     */
    public final String signatureDir;

    /**
     * Row whose dynamic relations hold the link to the signature.
     */
    public final RecordRow parentRow;

    public final SignatureDefinition definition;

    public final Button signButton;

    public SignatureField(BaseActivity context, androidx.fragment.app.Fragment fragmentManager,
                          RecordRow row, DynRelationEntity entity)
    {
        super(context, 2131493047);
        this.fragmentManager = fragmentManager;
        parentRow = row;
        this.entity = entity;
        definition = entity.getSignature();

        signatureImage = findViewById(2131296521);
        statusImage = findViewById(2131296524);

        Button signButton = findViewById(2131296384);
        signButton.setOnClickListener(new RelationOpenListener(this, context,
                entity.getLabel2(), entity, fragmentManager));
        this.signButton = signButton;

        progressBar = findViewById(2131296602);
        statusText = findViewById(2131296743);

        HeliosMobile app = HeliosMobile.instance;
        File f = app.getExternalFilesDir(null);
        signatureDir = f.getAbsolutePath() + "/signatures/";

        reloadRecord();
    }

    /**
     * The row is passed to signing and verification only when slaveEnabled is set; otherwise they
     * get null.
     */
    private RecordRow getEntryDsRow() {
        RecordRow r = parentRow;
        return !r.slaveEnabled ? null : r;
    }

    private DataRecord getParentEntity() {
        RecordRow parent = this.parentRow;
        return parent.context.getParent();
    }

    private void setDownloadInfoText(int stringRes) {
        TextView view = statusText;
        view.setVisibility(View.VISIBLE);
        view.setText(stringRes);
    }

    /**
     * Any visit reloads the record, whatever the row or type; the view joins the node's
     * deletedLinks on attach.
     */
    @Override
    public final void visit(RecordRow row, int type) {
        reloadRecord();
    }

	@Override
	public View getEditorView() {
		return signButton;
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Reloading on attach picks up links changed while the view was off screen; both
		// registrations below must be undone in onDetachedFromWindow.
		reloadRecord();

        RecordRow dsRow = parentRow;
        int hegId = entity.getHegId();
		dsRow.dynRelations.getNode(hegId).deletedLinks.add(this);

		EventBus.getDefault().register(this);
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();

        RecordRow dsRow = parentRow;
        int hegId = entity.getHegId();
		dsRow.dynRelations.getNode(hegId).deletedLinks.remove(this);

		EventBus.getDefault().unregister(this);
	}

    /**
     * Runs on the main thread and reacts only to events for the attachment this field shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignatureDownloadEvent(SignatureDownloadEvent event) {
		app.invoice.SignatureField record = this.signatureRecord;
		RecordId idEntity = null;
		if (record != null)
			idEntity = record.getSignatureRef();

		if (idEntity != null && idEntity.getValue() == event.attachmentId) {
			progressBar.setVisibility(View.GONE);
			// Status 1 shows the downloaded image, and 2 and 3 show a status message; any other
			// status only hides the progress bar.
			int b = (event.status - 1);
			switch (b) {
				case 0:
					updateSignatureImage();
					break;
				case 1:
					setDownloadInfoText(2131755599);
					break;
				case 2:
					setDownloadInfoText(2131755593);
					break;
			}
		}
	}

	/**
	 * Checks run in order: hasNoRecord shows a message, a missing reference clears the image, and
	 * a local attachment is shown and verified. Otherwise a download is queued and the progress
	 * bar stays visible until onSignatureDownloadEvent reports back.
	 */
	public final void updateSignatureImage() {
		statusText.setVisibility(View.GONE);
		statusImage.setVisibility(View.GONE);

		if (hasNoRecord) {
			setDownloadInfoText(2131755597);
			return;
		}

        app.invoice.SignatureField record = this.signatureRecord;
		RecordId recordId = null;
		if (record != null)
			recordId = record.getSignatureRef();

		ImageView imageView = signatureImage;
		if (recordId == null) {
			imageView.setImageBitmap(null);
			return;
		}

		String errorMessage;
        Uri signatureUri = null;
        // If looking up the attachment fails, the error is shown and the uri stays null, so the
        // method continues into the download branch.
        try {
            FolderManager folderManager = HeliosMobile.instance.session;
            signatureUri = folderManager.getAttachmentUri(recordId.getValue());
        }
        catch (AttachmentException e) {
            ViewFinder.showError(getContext(), null,
                "Chyba načítání náhledu podpisu: \""
                    + ErrorMessages.describe(e) + "\"");
        }
		if (signatureUri != null) {
			imageView.setImageURI(signatureUri);

			try {
                // The verification result chooses the status icon; a SignatureException leaves the
                // icon hidden and shows the error.
                Boolean b = record.verifySignature(signatureUri,
                        getParentEntity(), getEntryDsRow(), definition);
				statusImage.setVisibility(View.VISIBLE);
				int resource = b ? 2131231337 : 2131231336;
				statusImage.setImageResource(resource);
			}
			catch (SignatureException e) {
				errorMessage = "Chyba ověřování podpisu: \"" +
					ErrorMessages.describe(e) + "\"";
				ViewFinder.showError(getContext(), null, errorMessage);
			}
		}
		else {
            FolderManager folderManager = HeliosMobile.instance.session;
            int attachId = recordId.getValue();
            AttachmentDownloadService service = folderManager.attachmentService;
            // Without a download service nothing is queued, but the progress bar is still shown.
            if (service != null) {
                service.enqueuePriorityTask(new SignatureAction(service, attachId, ScopeType.Internal));
            }
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public final void reloadRecord() {
        DynRelationEntity entity = this.entity;
        RecordRow ds = parentRow;
        int hegId = entity.getHegId();
        boolean flag = entity.isRightSide();
        // Only the first selected id on the entity's side of the relation is used; an empty
        // selection gives null.
        RecordId r = (RecordId)com.google.common.collect.Iterables.getFirst(ds.getSelection(hegId, flag), null);
        if (r != null) {
            FolderManager s = HeliosMobile.instance.session;
            app.invoice.SignatureField s2 = (app.invoice.SignatureField) s.getRecord(r, 2);
            signatureRecord = s2;
            hasNoRecord = (s2 == null);
        }
        else {
            signatureRecord = null;
            // Having no link isn't treated as a failed load, so the image is simply cleared.
            hasNoRecord = false;
        }
        updateSignatureImage();
        Button signButton = this.signButton;
        boolean isAdd = true;
        // The button is disabled only when there is no signature and the field is read-only. For
        // example, an existing signature keeps the button enabled so the signature can be viewed.
        boolean enabled = this.signatureRecord == null && isReadOnlyAny() ? false : isAdd;
        signButton.setEnabled(enabled);
    }

	@Override
	public final void onResult(int id, int resultCode, Object data) {
        // Results addressed to other views are ignored.
        if (id == getId()) {
            SignatureDefinition signatureDef = definition;
            DynRelationEntity entity = this.entity;
            switch (resultCode) {
                // Code 2 carries the drawn signature: a record is loaded from the target folder's
                // cache and signed with the parent data and the definition. On failure the error
                // is shown and no link is made.
                case 2:
                    SignatureFileTask signature = (SignatureFileTask)data;
                    FolderManager session = HeliosMobile.instance.session;
                    int ref = signature.targetFolder;
                    app.invoice.SignatureField record = (app.invoice.SignatureField) session.getFolderCache(ref).loadRecordMode(0,
                            1, false, null, null, 0, LoadMode.DEFAULT);
                    try {
                        DataRecord parent = getParentEntity();
                        RecordRow recordRow = getEntryDsRow();
                        record.sign(parent, recordRow, signatureDef, signature);
                    }
                    catch (AttachmentException e) {
                        String errorMessage = "Chyba ukládání obrázku podpisu: \"" +
                                ErrorMessages.describe(e) + "\"";
                        ViewFinder.showError(getContext(), null, errorMessage);
                        break;
                    }
                    catch (SignatureException e) {
                        String errorMessage = "Chyba při generování záznamu podpisu: \"" +
                                ErrorMessages.describe(e) + "\"";
                        ViewFinder.showError(getContext(), null, errorMessage);
                        break;
                    }
                    // After signing, the record is synced, and its id is validated against the row
                    // and added as a link on the entity's side.
                    record.sync();
                    RecordId recordId = record.buildRecordId();
                    try {
                        int hegId = entity.getHegId();
                        boolean rightSide = entity.isRightSide();
                        RecordRow dsRow = parentRow;
                        dsRow.validateRef(recordId);
                        dsRow.dynRelations.getNode(hegId).addLink(recordId, rightSide);
                    }
                    catch (MissingStateException e) {
                        ViewFinder.showError(getContext(), null, e.getMessage());
                    }
                    FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("record_sign", null);
                    break;
                // Code 1 is the folder picked through RelationOpenListener; the drawing dialog
                // gets the definition's resolution and signatureDir and answers with code 2.
                case 1:
                    int folderId = ((SelectionResult)data).folderId;
                    Context context = getContext();
                    String label = entity.getLabel2();
                    Resolution res = signatureDef.resolution;
                    androidx.fragment.app.Fragment fragmentManager = this.fragmentManager;
                    SignatureDialog dialog = new SignatureDialog(context, fragmentManager, label,
                            folderId, res, this.signatureDir);
                    dialog.showFragment(getId(), 2);
                    break;
                case 3:
                    // Code 3 with TRUE unlinks the current signature.
                    if (data == Boolean.TRUE) {
                        RecordEntity removedRecord = this.signatureRecord;
                        if (removedRecord != null) {
                            // jen dosud neuložený záznam se po odpojení ukládá
                            if (removedRecord.id >= 0)
                                removedRecord = null;

                            ProgressBar progressBar = this.progressBar;
                            progressBar.setVisibility(View.GONE);
                            try {
                                int hegId = entity.getHegId();
                                app.invoice.SignatureField sf = this.signatureRecord;
                                RecordId signatureId = sf.buildRecordId();
                                boolean rightSide = entity.isRightSide();
                                RecordRow dsRow = parentRow;
                                RelationNode relation = dsRow.dynRelations.getNode(hegId);

                                NodeKey leftMainEntity = relation.root;
                                RecordId leftSource;
                                RecordId rightSource;
                                // The pair's orientation follows isRightSide: on the right side
                                // the signature is the left id, otherwise it is the right id.
                                if (rightSide) {
                                    leftSource = signatureId;
                                    rightSource = leftMainEntity;
                                }
                                else {
                                    leftSource = leftMainEntity;
                                    rightSource = signatureId;
                                }
                                RecordIdPair removedLink = new RecordIdPair(leftSource, rightSource);

                                // The pair is removed from all three link sets; the task on the
                                // relation runs only if the pair was in allLinks, on the main
                                // thread, either directly or posted through a Handler.
                                relation.pendingLinks.remove(removedLink);
                                relation.leftLinks.remove(removedLink);
                                if (relation.allLinks.remove(removedLink)) {
                                    TaskRunner p = new TaskRunner(6, relation);
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        p.run();
                                    }
                                    else {
                                        Looper mainLooper = Looper.getMainLooper();
                                        Handler handler = new Handler(mainLooper);
                                        handler.post(p);
                                    }
                                }

                                // Only a record that hasn't been saved yet (negative id) is synced
                                // here, after the link is removed.
                                if (removedRecord != null) {
                                    removedRecord.sync();
                                }
                            }
                            catch (MissingStateException e) {
                                ViewFinder.showError(getContext(), null, e.getMessage());
                                return;
                            }
                        }
                        break;
                    }
            }
        }
    }

	@Override
	public void setReadOnlyBody(boolean flag) {
		super.setReadOnlyBody(flag);
        // Same rule as in reloadRecord: a writable field or an existing signature keeps the button
        // enabled.
        boolean b = this.signatureRecord != null || !isReadOnlyAny();
        signButton.setEnabled(b);
	}
}
