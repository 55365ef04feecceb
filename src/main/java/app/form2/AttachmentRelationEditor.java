/*
 * Edits an attachment-valued relation list with three paths: tapping a row opens that attachment
 * through the session's download service, collapsing the header opens the attachment picker, and a
 * row button opens a dialog that can unlink the attachment. Both dialogs answer through onResult
 * with this view's id and a mode, 11 for the picker and 12 for the row dialog. onResult therefore
 * acts only when the id equals getId(), and it passes every call on to the superclass. Picked
 * files are attached through the session and each returned record id is saved. Unlinking removes
 * the id pair from the relation node's link sets in the form's data source.
 */
package app.form2;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import app.datastore.NodeKey;
import app.datastore.ReadOnlyNodeSet;
import app.datastore.RecordId;
import app.datastore.RecordIdPair;
import app.datastore.RecordRow;
import app.datastore.RelationNode;
import app.dialog.EntryDialog;
import app.dialog.IntPair;
import app.folder2.FolderManager;
import app.folder2.SubjectDao;
import app.forms.AttachmentException;
import app.forms.AttachmentListing;
import app.forms.AttachmentOpenAction;
import app.printer.TaskRunner;
import app.stock.RelationEntryItem;
import app.stock.RelationListAdapter;
import app.stock.SelectableListAdapter;
import app.table.FileSelection;
import app.activity.BaseActivity;
import app.maps.ViewFinder;

/**
 * Editor pro kolekci připojených příloh v relaci.
 */
public final class AttachmentRelationEditor extends RelationListEditor {
    /**
     * Built from the relation's cardinality and attachment source; calling showFragment on it with
     * mode 11 starts the pick flow whose answer is handled in onResult case 11.
     */
    public final EntryDialog attachmentBrowser;
    public final androidx.fragment.app.Fragment fragmentManager;

    public AttachmentRelationEditor(BaseActivity activity, androidx.fragment.app.Fragment fragmentManager, RecordRow dataSource, DynRelationEntity relation, SubjectDao pager) {
        super(activity, fragmentManager, dataSource, relation, pager);
        this.fragmentManager = fragmentManager;
        attachmentBrowser = new EntryDialog(activity, fragmentManager, relation.isMany(), relation.getAttachmentSource());
    }

    @Override
    public final void onItemSelected(final FileSelection selection) {
        // selection.values must be a long array indexed by selection.position; the chosen value
        // becomes the attachment record id.
        RecordId attachmentId = new RecordId(true, ((long[]) selection.values)[selection.position]);
        FolderManager folderManager = HeliosMobile.instance.session;
        ScopeType scopeType = relation.getAttachmentStorageType();
        AttachmentDownloadService service = folderManager.attachmentService;
        // With no attachment service on the session the tap does nothing.
        if (service != null) {
            // The open action carries the relation's storage scope so the service resolves the
            // attachment in the right store.
            AttachmentOpenAction task = new AttachmentOpenAction(service, attachmentId.value, scopeType, true);
            service.enqueuePriorityTask(task);
        }
    }

    @Override
    public final void onHeaderToggled(boolean expanded) {
        // Only a call with expanded false opens the picker; the request carries this view's id so
        // onResult can recognise the answer.
        if (!expanded) {
            int position = getId();
            attachmentBrowser.showFragment(position, 11);
        }
    }

    @Override
    public final SelectableListAdapter createAdapter(ReadOnlyNodeSet data) {
        return new RelationListAdapter(getContext(), data, pager, relation);
    }

    @Override
    public final void onButtonClicked(int position) {
        // Case 12 in onResult reads the row position from the IntPair's second value and looks up
        // the entry there again.
        int id = getId();

        RelationEntryItem item = adapter.getEntry(position);
        // A missing entry still gives a one-element array holding null, not an empty array.
        String[] labels = {item == null ? null : item.label};

        ViewFinder.showDialog(fragmentManager, id, 12, position, true, false, 2131755173, 2131755172, labels);
    }

    @Override
    public final void onResult(int id, int mode, Object result) {
        // Results meant for other editors skip both cases and go straight to super.onResult.
        if (id == getId()) {
            switch (mode) {
                case 11:
                    try {
                        AttachmentListing listing = (AttachmentListing) result;
                        // attachFiles gets the relation's storage type and returns the new record
                        // ids, and each one is passed to saveRecord in list order.
                        for (RecordId recordId : (java.util.ArrayList<RecordId>) HeliosMobile.instance.session.attachFiles(listing, relation.getAttachmentStorageType())) {
                            saveRecord(recordId);
                        }
                        // A cached listing adds one informational message after the ids are saved.
                        if (listing.isCached) {
                            ViewFinder.showMessage(getContext(), null, 2131755578);
                        }
                    } catch (AttachmentException e) {
                        // AttachmentException is logged to Crashlytics under an "Add attachment"
                        // breadcrumb and its message is shown to the user.
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.log("Add attachment");
                        crashlytics.recordException(e);
                        ViewFinder.showError(getContext(), null, e.getMessage());
                    }
                    break;
                case 12:
                    IntPair intPair = (IntPair) result;
                    // Only a first value of 2 removes the link; any other answer leaves the
                    // relation unchanged.
                    if (intPair.first == 2) {
                        RecordId recordId = adapter.getEntry(intPair.second).selection;
                        int relationId = relation.getHegId();
                        boolean reversed = relation.isRightSide();
                        // The node for this relation id supplies the root key and the three link
                        // sets the pair is removed from.
                        RelationNode node = dataSource.dynRelations.getNode(relationId);
                        NodeKey key = node.root;
                        // Směr vazby závisí na orientaci relace.
                        RecordId sourceId = reversed ? recordId : key;
                        // Example: with root R and attachment A a left-side relation gives the
                        // pair (R, A) and a right-side one gives (A, R).
                        RecordId destId = reversed ? key : recordId;
                        // The pair must match how the link was stored, so its direction follows
                        // isRightSide.
                        RecordIdPair pair = new RecordIdPair(sourceId, destId);
                        // Removal from pendingLinks and leftLinks is unconditional; only a hit in
                        // allLinks runs the notify task, so an unknown pair runs no task.
                        node.pendingLinks.remove(pair);
                        node.leftLinks.remove(pair);
                        if (node.allLinks.remove(pair)) {
                            TaskRunner notifyTask = new TaskRunner(6, node);
                            // The task runs inline on the main thread and is posted to the main
                            // looper from any other thread, so it always runs on the main thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                notifyTask.run();
                            } else {
                                new Handler(Looper.getMainLooper()).post(notifyTask);
                            }
                        }
                    }
                    break;
                default:

                    break;
            }
        }

        // Reached for every result, including those handled above.
        super.onResult(id, mode, result);
    }
}
