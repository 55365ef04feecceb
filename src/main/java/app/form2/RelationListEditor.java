/*
 * Lists the records linked to the current record through one dynamic relation, and lets the user
 * open, link, create and unlink them. The rows are rebuilt from the record's selection for the
 * relation's id and side. While attached, the editor is kept in the relation node's deletedLinks,
 * where visit rebuilds it. Header toggles open dialogs whose results return through onResult. That
 * method may open a template chooser next and finally hand a new record to the form listener.
 * After each change of content or mode, updateHeight sizes the list to its rows within fixed
 * bounds.
 */
package app.form2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.activity.BaseActivity;
import app.datastore.RelationNode;
import app.datastore.MissingStateException;
import app.datastore.NodeKey;
import app.datastore.ReadOnlyNodeSet;
import app.datastore.RecordId;
import app.datastore.RecordIdPair;
import app.datastore.RecordRow;
import app.datastore.RelationAction;
import app.datastore.RowVisitor;
import app.dialog.FolderRelationDialog;
import app.dialog.FolderSelection;
import app.dialog.RecordDialog;
import app.dialog.RecordSaveRequest;
import app.dialog.ResultCallback;
import app.dialog.SelectionResult;
import app.dialog.TemplateChooserDialog;
import app.expression.FormSpecParser;
import app.expression.SourceMode;
import app.expression.Expression;
import app.expression.TabBinding;
import app.filter.SparseCondition;
import app.folder2.SubjectDao;
import app.form.BaseRecordFragment;
import app.form.RecordFormListener;
import app.parse.IdParser;
import app.printer.TaskRunner;
import app.stock.SelectableListAdapter;
import app.stock.SelectionListener;
import app.table.FileSelection;
import cz.quamefen.heliosmobile.R;
import app.maps.ViewFinder;
import app.ui2.EditorFrameLayout;
import app.ui2.ViewTouchListener;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.Iterator;

public class RelationListEditor extends EditorFrameLayout implements SelectionListener, ResultCallback, RowVisitor {
    /**
     * Height used when no row height is known. It is set together with maxHeight from dimension
     * resources in the static block and rounded to whole pixels.
     */
    public static final int emptyHeight;
    /**
     * List paddings captured at the first row measurement and shared by every instance, like
     * cachedRowHeight.
     */
    public static int listPaddingBottom = 0;
    public static int listPaddingTop = 0;
    public static final int maxHeight;
    /**
     * Row height measured once for all instances. It stays null until a list with at least one row
     * has been measured.
     */
    public static Integer cachedRowHeight;
    public final SelectableListAdapter adapter;
    public final BaseRecordFragment callbacks;
    public final RecordRow dataSource;
    public final androidx.fragment.app.Fragment fragments;
    public final ListView listView;
    public final SubjectDao pager;
    public final int normalBackground;
    public final int readOnlyBackground;
    public final DynRelationEntity relation;

    public RelationListEditor(BaseActivity activity, androidx.fragment.app.Fragment fragments, RecordRow dataSource, DynRelationEntity relation, SubjectDao pager) {
        super(activity, 2131493027);
        this.fragments = fragments;
        this.dataSource = dataSource;
        this.relation = relation;
        this.pager = pager;
        this.listView = (ListView) findViewById(2131296577);
        // The styled attribute array is recycled as soon as both background ids have been read.
        TypedArray styles = activity.obtainStyledAttributes(R.styleable.Editor);
        this.normalBackground = styles.getResourceId(28, 0);
        this.readOnlyBackground = styles.getResourceId(31, 0);
        styles.recycle();
        this.listView.setOnTouchListener(new ViewTouchListener(4, this));
        BaseRecordFragment callbacks;
        // When fragments is not a BaseRecordFragment, callbacks is null, and every step below that
        // needs the form listener is skipped.
        try {
            callbacks = (BaseRecordFragment) fragments;
        } catch (ClassCastException e) {
            callbacks = null;
        }
        this.callbacks = callbacks;
        this.adapter = createAdapter(dataSource.getSelection(relation.getHegId(), relation.isRightSide()));
        // Item clicks and long clicks go to the adapter, which holds this editor as its listener.
        this.adapter.listener = this;
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.adapter);
        this.listView.setOnItemLongClickListener(this.adapter);
        // Sizes the list for its initial rows.
        updateHeight();
    }

    static {
        float dp = HeliosMobile.instance.getResources().getDimension(2131165277);
        float dp2 = HeliosMobile.instance.getResources().getDimension(2131165278);
        maxHeight = Math.round(dp);
        emptyHeight = Math.round(dp2);
        cachedRowHeight = null;
    }

    // measures the first row once and caches its height for all instances
    private int getRowHeight() {
        if (cachedRowHeight != null) {
            return cachedRowHeight.intValue();
        }
        // An empty adapter returns 0 without caching anything, so a later call that has rows still
        // measures.
        if (this.adapter != null && this.adapter.getCount() <= 0) {
            return 0;
        }
        ListView listView = this.listView;
        // The first row is measured with unspecified width and height specs, so its natural height
        // is used.
        View item = this.adapter.getView(0, null, listView);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        // The paddings come from this list but are reused by all instances.
        listPaddingTop = listView.getPaddingTop();
        listPaddingBottom = listView.getPaddingBottom();
        cachedRowHeight = Integer.valueOf(item.getMeasuredHeight());
        return cachedRowHeight.intValue();
    }

    @Override
    public final void visit(RecordRow rec, int folder) {
        DynRelationEntity relation = this.relation;
        ReadOnlyNodeSet selection = this.dataSource.getSelection(relation.getHegId(), relation.isRightSide());
        this.adapter.items = this.adapter.buildItems(selection);
        this.adapter.notifyDataSetChanged();
        updateHeight();
    }

    @Override
    public void onItemSelected(FileSelection selection) {
        // The clicked position indexes a long array of packed record ids. A positive folder id
        // lets the form listener handle the click first.
        int folderId = new RecordId(true, ((long[]) selection.values)[selection.position]).getFolderId();
        DynRelationEntity entity = this.relation;
        if (folderId > 0 && this.callbacks != null) {
            String label = entity.getLabel2();
            RecordFormListener listener = this.callbacks.formListener;
            // If the listener returns true, the click is consumed; otherwise the record dialog
            // opens.
            if (listener != null && listener.onValueEntered(selection, 4, label)) {
                return;
            }
        }
        RecordDialog.showRecordDialog(getContext(), (RecordId) selection.recordId, this.pager, entity.getLabel2(), null);
    }

    @Override
    public void onHeaderToggled(boolean show) {
        androidx.fragment.app.Fragment fm = this.fragments;
        DynRelationEntity entity = this.relation;
        // Showing the header starts creation. A dialog with code 2 opens only when the loop below
        // finds a folder and the form listener reports a valid form.
        if (show) {
            // The cast below shows the transformed elements are Integer folder ids; null ids are
            // skipped.
            Iterable folderIds = com.google.common.collect.Iterables.transform(entity.getRelatedFolders(), new IdParser(18));
            UserEntity user = HeliosMobile.getCurrentUser();
            boolean canCreate = false;
            if (user != null) {
                // looks for a folder of the relation that the user can see and work with
                Iterator it = folderIds.iterator();
                while (it.hasNext()) {
                    Integer folderId = (Integer) it.next();
                    if (folderId != null) {
                        VisibleFolderEntity visibleFolder = user.getFolder(folderId);
                        // Counts only folders whose isReadOnly() is false.
                        if (visibleFolder != null && !visibleFolder.getFolder().isReadOnly()) {
                            canCreate = true;
                            break;
                        }
                    }
                }
            }
            if (canCreate) {
                boolean formValid = false;
                if (this.callbacks != null) {
                    RecordFormListener listener = this.callbacks.formListener;
                    if (listener != null && listener.isFormValid()) {
                        formValid = true;
                    }
                }
                if (formValid) {
                    RelationItems relationItems = new RelationItems(this, entity.getRelatedFolders());
                    FolderRelationDialog dialog = new FolderRelationDialog(getContext(), fm);
                    dialog.title = entity.getLabel2();
                    dialog.relationData = relationItems;
                    dialog.allowCreate = true;
                    dialog.finishWhenChosen = true;
                    dialog.systemValuesProvider = new SourceMode((String) null);
                    dialog.showFragment(getId(), 2);
                }
            }
            return;
        }
        // Hiding the header opens the dialog for linking existing records, with code 1. It is
        // filtered by conditions built from this record and the related folders.
        RelationItems relationItems = new RelationItems(this, entity.getRelatedFolders());
        SourceMode systemValues = new SourceMode((String) null);
        Iterable stringFolders = com.google.common.collect.Iterables.transform(entity.getRelatedFolders(), new IdParser(10));
        SparseCondition condition = entity.buildFolderFilters(this.dataSource, stringFolders, systemValues);
        FolderRelationDialog dialog = new FolderRelationDialog(getContext(), fm);
        dialog.title = entity.getLabel2();
        dialog.relationData = relationItems;
        dialog.conditions = condition;
        dialog.allowCreate = true;
        dialog.systemValuesProvider = systemValues;
        dialog.showFragment(getId(), 1);
    }

    @Override
    public void onButtonClicked(int position) {
        hideKeyboard();
        // The pair is ordered by the relation's side. For example, on the right side the listed
        // record becomes left and the owner becomes right.
        RecordId recordId = this.adapter.getEntry(position).selection;
        DynRelationEntity entity = this.relation;
        int hegId = entity.getHegId();
        boolean isRightSide = entity.isRightSide();
        RelationNode node = this.dataSource.dynRelations.getNode(hegId);
        NodeKey ownerId = node.root;
        RecordId left = isRightSide ? recordId : ownerId;
        RecordId right = isRightSide ? ownerId : recordId;
        RecordIdPair pair = new RecordIdPair(left, right);
        // The pair is removed from all three link collections, but only a removal from allLinks
        // sends the node notification. That notification runs on the main thread: directly when
        // already there, otherwise posted.
        node.pendingLinks.remove(pair);
        node.leftLinks.remove(pair);
        if (node.allLinks.remove(pair)) {
            TaskRunner notifier = new TaskRunner(6, node);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifier.run();
            } else {
                new Handler(Looper.getMainLooper()).post(notifier);
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        DynRelationEntity entity = this.relation;
        // The selection may have changed while the editor was detached, so the rows are rebuilt
        // before it registers.
        this.adapter.items = this.adapter.buildItems(this.dataSource.getSelection(entity.getHegId(), entity.isRightSide()));
        this.adapter.notifyDataSetChanged();
        updateHeight();
        // This registration is undone in onDetachedFromWindow, so only attached editors are
        // visited.
        this.dataSource.dynRelations.getNode(entity.getHegId()).deletedLinks.add(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.dataSource.dynRelations.getNode(this.relation.getHegId()).deletedLinks.remove(this);
    }

    public SelectableListAdapter createAdapter(ReadOnlyNodeSet set) {
        return new SelectableListAdapter(getContext(), set, this.pager, this.relation);
    }

    /**
     * validateRef runs before addLink. When it throws MissingStateException, the error is shown
     * and no link is added.
     */
    public final void saveRecord(RecordId id) {
        DynRelationEntity entity = this.relation;
        try {
            int hegId = entity.getHegId();
            boolean isRightSide = entity.isRightSide();
            this.dataSource.validateRef(id);
            this.dataSource.dynRelations.getNode(hegId).addLink(id, isRightSide);
        } catch (MissingStateException e) {
            ViewFinder.showError(getContext(), null, e.getMessage());
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Object data) {
        // Results with any other request code are ignored. resultCode decides how data is read: 1
        // as a RecordSaveRequest, 2 as a SelectionResult, 3 as a FolderSelection.
        if (requestCode == getId()) {
            androidx.fragment.app.Fragment fm = this.fragments;
            RecordRow dataSource = this.dataSource;
            DynRelationEntity relation = this.relation;
            switch (resultCode) {
                case 1:
                    RecordSaveRequest saveRequest = (RecordSaveRequest) data;
                    int folderId = saveRequest.folderId;
                    SourceMode valueSource = saveRequest.systemValues;
                    // A nonzero folder id means a new record is to be created there. The same
                    // folder and form-validity checks as the header path run before the template
                    // chooser opens with code 3. A zero folder id links the existing record
                    // instead.
                    if (folderId != 0) {
                        Iterable visibleFolderIds = com.google.common.collect.Iterables.transform(relation.getRelatedFolders(), new IdParser(18));
                        UserEntity user = HeliosMobile.getCurrentUser();
                        boolean canCreate = false;
                        if (user != null) {
                            // looks for a folder of the relation that the user can see and work with
                            Iterator it = visibleFolderIds.iterator();
                            while (it.hasNext()) {
                                Integer visibleId = (Integer) it.next();
                                if (visibleId != null) {
                                    VisibleFolderEntity visibleFolderEntity = user.getFolder(visibleId);
                                    if (visibleFolderEntity != null && !visibleFolderEntity.getFolder().isReadOnly()) {
                                        canCreate = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (canCreate) {
                            boolean formValid = false;
                            if (this.callbacks != null) {
                                RecordFormListener listener = this.callbacks.formListener;
                                if (listener != null && listener.isFormValid()) {
                                    formValid = true;
                                }
                            }
                            if (formValid) {
                                new TemplateChooserDialog(getContext(), fm, saveRequest.folderId, valueSource).showFragment(getId(), 3);
                            }
                        }
                        return;
                    }
                    RecordId id = saveRequest.recordId;
                    saveRecord(id);
                    // A request is queued for the linked record, with the dialog's system values,
                    // only when hasRecord is set.
                    if (saveRequest.hasRecord) {
                        relation.enqueueRequest(dataSource, id, valueSource);
                    }
                    return;
                case 2:
                    SelectionResult selectionResult = (SelectionResult) data;
                    int selectedFolderId = selectionResult.folderId;
                    // Here the template chooser opens without the folder and validity checks.
                    new TemplateChooserDialog(getContext(), fm, selectedFolderId, selectionResult.systemValues).showFragment(getId(), 3);
                    return;
                case 3:
                    FolderSelection folderResult = (FolderSelection) data;
                    BaseRecordFragment callbacks = this.callbacks;
                    if (callbacks != null) {
                        int resultFolderId = folderResult.folderId;
                        // A binding is built only when the relation cache finds a node for the
                        // chosen folder; otherwise the action carries null.
                        FormSpecParser formSpec = relation.getRelationCache();
                        TabBinding b = null;
                        if (formSpec != null) {
                            Expression node = formSpec.findFolder(HeliosMobile.getCurrentUser().getFolderInfo(resultFolderId));
                            if (node != null) {
                                b = new TabBinding(node, folderResult.valuesProvider);
                            }
                        }
                        RelationAction sourceAction = new RelationAction(dataSource, b, relation);
                        String label = relation.getLabel2();
                        RecordFormListener listener = callbacks.formListener;
                        if (listener != null) {
                            listener.onRecordSelected(folderResult.folderId, folderResult.templateId, sourceAction, 4, label);
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public final void updateHeight() {
        int itemHeight = getRowHeight();
        int totalHeight;
        if (itemHeight > 0) {
            // Worked example: row height 48 with paddings 8 and 8 and three rows gives 16 + 144 =
            // 160, capped at maxHeight. An empty list still reserves one row, giving 64. When no
            // row height is known, the list gets emptyHeight.
            totalHeight = (listPaddingTop + listPaddingBottom) + (Math.max(1, this.adapter.getCount()) * itemHeight);
            if (totalHeight > maxHeight) {
                totalHeight = maxHeight;
            }
        } else {
            totalHeight = emptyHeight;
        }
        View listView = this.listView;
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // Layout params are set only when the height changes, since setLayoutParams requests a new
        // layout.
        if (lp.height != totalHeight) {
            lp.height = totalHeight;
            listView.setLayoutParams(lp);
        }
    }

    @Override
    public void setReadOnlyBody(boolean readOnly) {
        // Read-only mode swaps the background and hides the adapter's row buttons. The adapter is
        // refreshed only when that flag actually flips.
        this.listView.setBackgroundResource(readOnly ? this.readOnlyBackground : this.normalBackground);
        SelectableListAdapter adapter = this.adapter;
        if (adapter.hideButtons != readOnly) {
            adapter.hideButtons = readOnly;
            adapter.notifyDataSetChanged();
        }
        updateHeight();
    }

    @Override
    public ListView getEditorView() {
        return this.listView;
    }
}
