/*
 * Button editor bound to a relation column: it shows the linked record's reference or name, clears
 * the value on primary click, and otherwise opens dialogs to find, create or view a record. While
 * attached it listens to its column in the form record and reacts to changes through a posted
 * call. refreshText caches the column value in record, and the click handlers and isValueEmpty
 * read that cache. Dialog answers arrive in onResult, which dispatches on the code each dialog was
 * shown with. Creating records needs a BaseRecordFragment host, a matching folder in the relation
 * data and a form that its listener reports as valid.
 */
package app.form2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.Log;

import base.CellCallback;
import androidx.core.content.ContextCompat;
import app.datastore.ChangeListener;
import app.datastore.MissingStateException;
import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.TextAction;
import app.dialog.FolderRelationDialog;
import app.dialog.FolderSelection;
import app.dialog.RecordDialog;
import app.dialog.RecordSaveRequest;
import app.dialog.ResultCallback;
import app.dialog.SelectionResult;
import app.dialog.TemplateChooserDialog;
import app.expression.SourceMode;
import app.expression.TabBinding;
import app.filter.SparseCondition;
import app.folder2.SubjectDao;
import app.form.BaseRecordFragment;
import app.form.RecordFormListener;
import query.RequestBodies;
import cz.quamefen.heliosmobile.R;
import app.table.FileSelection;
import app.maps.ViewFinder;

public class RelationField extends BaseButtonEditor implements ChangeListener, ResultCallback {

    /**
     * Despite its name this holds a Fragment; it hosts the dialogs and is cast to
     * BaseRecordFragment for host.
     */
    public final androidx.fragment.app.Fragment fragmentManager;

    public final RelationColumn binding;

    /**
     * The chosen record
     */
    public RecordId record;

    public final String label;

    public boolean enabled = true;

    /**
     * Relation data used by the dialogs and to decide whether a new record can be added; it falls
     * back to the column's own relation data when the constructor gets null.
     */
    public final RequestBodies rights;

    /**
     * Null when the fragment isn't a BaseRecordFragment, which turns off creating records and
     * handing selections to the form listener.
     */
    public final BaseRecordFragment host;

    /**
     * Background and text colour resources read from the Editor style; missing attributes give 0.
     */
    public final int bgEnabled;

    public final int bgFilled;

    public final int bgEmpty;

    public final int colorEnabled;

    public final int colorDisabled;

    public final SubjectDao formatter;

    public RelationField(Context context, androidx.fragment.app.Fragment fragmentManager,
                         Record formModel, RelationColumn binding,
                         RequestBodies relationData, SubjectDao formatter, int groupId) {
        super(context, formModel, null, groupId);
        this.fragmentManager = fragmentManager;
        this.formatter = formatter;
        this.binding = binding;
        rights = relationData != null ? relationData : binding.getRelationData();

        // výchozí hodnoty jsou z atributů editoru
        TypedArray a = context.obtainStyledAttributes(R.styleable.Editor);

        // These are attribute indexes into the styled array; the array must be recycled once all
        // values have been read.
        bgEnabled = a.getResourceId(138, 0);
        bgFilled = a.getResourceId(139, 0);
        bgEmpty = a.getResourceId(140, 0);
        colorEnabled = a.getResourceId(143, 0);
        colorDisabled  = a.getResourceId(141, 0);
        a.recycle();

        label = binding.getLabel();

        // A failed cast is caught, so any Fragment can host the field.
        BaseRecordFragment fragment;
        try {
            fragment = (BaseRecordFragment)fragmentManager;
        }
        catch (ClassCastException e) {
            fragment = null;
        }
        host = fragment;

        button.setOnLongClickListener(new CellCallback(this, 3));
    }

    /**
     * Called by the form record when this column changes; the update is posted to the view's queue
     * rather than run inside the record's notification.
     */
    @Override
    public final void onFieldChanged(Record formModel, String columnName) {
        // pozdě
        post(new DeferredCall(this, 0));
    }

    /**
     * Synchronizuje zobrazovanou hodnotu s formulářem
     */
    public final void refreshText() {
        // Reads the column afresh and caches it in record. hideKeyboard chooses the formatted
        // reference over the name, and an empty value shows as empty text.
        String columnName = binding.getColumnName();
        RecordId value = formModel.getAttribute(columnName);
        record = value;
        String s;
        if (value != null) {
            if (binding.hideKeyboard()) {
                s = formatter.getReference(value.getValue(), value.getNonsubClassId());
            }
            else {
                s = formatter.getName(value.getValue(), value.getNonsubClassId());
            }
        }
        else {
            s = "";
        }

        button.setText(s);
        updateAppearance();
    }

    /**
     * Aktualizuje vzhled
     */
    public final void updateAppearance() {
        // isAdd means an empty field could create a record: this needs a host and a matching
        // folder in rights.
        boolean isAdd = false;
        if (
            record == null &&
            host != null && rights.doesHaveMatchingFolder()
        ) {
            isAdd = true;
        }
        // The embedded button shows only when the field is enabled and can either act on a value
        // or add one. For example, an enabled but empty field without a matching folder hides it.
        boolean b = enabled && (record != null || isAdd);
        setEmbeddedViewVisible(b);
        if (b) {
            setEmbeddedViewDrawableLeft(isAdd ? 2131230862 : 2131230902);
        }

        int color = ContextCompat.getColor(getContext(), enabled ? colorEnabled : colorDisabled);
        button.setTextColor(color);

        // Enabled fields always use bgEnabled; disabled ones use bgFilled when they hold a value
        // and bgEmpty when they don't.
        int drawableId = enabled ? bgEnabled : record != null ? bgFilled : bgEmpty;
        button.setBackgroundResource(drawableId);
        updateBackground();
    }

    @Override
    public void setVisibilityBody(int visibility) {
        // Embedded view visibility is recomputed so that it follows the body.
        getEditorView().setVisibility(visibility);
        updateEmbeddedViewVisibility();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
        updateAppearance();
    }

    @Override
    public final String toString() {
        // Gives the class name, the column and a suffix chosen by hideKeyboard, e.g.
        // app.form2.RelationField:col_refer.
        StringBuilder buf = new StringBuilder(getClass().getName());
        buf.append(":");
        buf.append(binding.getColumnName());
        buf.append(binding.hideKeyboard() ? "_refer" : "_nazev");
        return buf.toString();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The text is refreshed before the listener is added, so a value set while detached is
        // shown.
        refreshText();

        String columnName = binding.getColumnName();
        formModel.addAttributeListener(columnName, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        String columnName = binding.getColumnName();
        // Removes the listener added on attach; both calls must use the same column name.
        formModel.attributes.removeListener(columnName, this);
    }


    /**
     * Focusing doesn't take keyboard focus; it opens the query dialog and reports success.
     */
    @Override
    public final boolean focusEditor(boolean opened) {
        showEditorDialog();
        return true;
    }

    @Override
    public final void onPrimaryClick() {
        // Disabled fields ignore the click. A filled field is cleared, and an empty one opens the
        // folder picker for a new record.
        if (enabled)
            if (!isValueEmpty()) {
                assignRecord(null);
            }
            else {
                showPickerDialog();
            }
    }

    @Override
    public final void onSecondaryClick() {
        // Without a value the click opens the query dialog. With one, a record in a known folder
        // is first offered to the form listener as a FileSelection, and the record dialog opens
        // only when no listener takes it.
        if (record == null) {
            showEditorDialog();
        }
        else {
            SubjectDao dao = formatter;
            int folderId = dao.getFolderId(record);
            if (folderId > 0) {
                BaseRecordFragment fragment = host;
                if (fragment != null) {
                    int value = record.getValue();
                    FileSelection selection = new FileSelection(value, folderId);
                    RecordFormListener listener = fragment.formListener;
                    if (listener != null && listener.onValueEntered(selection, 3, label)) {
                        return;
                    }
                }
            }
            RecordDialog.showRecordDialog(getContext(), record, dao, label, null);
        }
    }

    /**
     * Prázdné pole nabídne nový záznam, vyplněné dotaz na záznam
     */
    public void openDialog() {
        if (isValueEmpty()) {
            showPickerDialog();
        }
        else {
            showEditorDialog();
        }
    }

    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        showEditorDialog();
        return true;
    }

    @Override
    public final boolean isValueEmpty() {
        // Emptiness follows the cached record, so it is only current after refreshText.
        return record == null;
    }

    @Override
    public boolean isSpecialEditor() {
        return isValueEmpty();
    }

    @Override
    public void onResult(int id, int resultCode, Object data) {
        // Codes match those passed to showFragment: 2 comes from the folder picker, 1 from the
        // query dialog and 3 from the template chooser.
        switch (resultCode) {
            case 2:
                // A folder chosen for a new record leads on to the template chooser, whose answer
                // comes back as code 3.
                SelectionResult p = (SelectionResult)data;
                int folderId = p.folderId;
                TemplateChooserDialog d = new TemplateChooserDialog(getContext(), fragmentManager,
                    folderId, p.systemValues);
                d.showFragment(getId(), 3);
                break;
            case 1:
                RecordId recordId;
                try {
                    RecordSaveRequest r = (RecordSaveRequest)data;
                    int n = r.folderId;
                    recordId = r.recordId;
                    SourceMode vp = r.systemValues;
                    // A non-zero folder asks for a new record there. It goes on to the template
                    // chooser only with a host, a matching folder and a form the listener calls
                    // valid; otherwise it is dropped and nothing is assigned.
                    if (n != 0) {
                        boolean handled = false;
                        if (host != null && rights.doesHaveMatchingFolder())
                            handled = true;

                        if (handled) {
                            boolean isValid = false;
                            BaseRecordFragment fragment = host;
                            if (fragment != null) {
                                RecordFormListener listener = fragment.formListener;
                                if (listener != null) {
                                    boolean flag = listener.isFormValid();
                                    if (flag) {
                                        isValid = true;
                                    }
                                }
                            }
                            if (isValid) {
                                TemplateChooserDialog dlg = new TemplateChooserDialog(getContext(),
                                        fragmentManager, n, vp);
                                dlg.showFragment(getId(), 3);
                                return;
                            }
                        }
                        return;
                    }
                    // přiřadit
                    assignRecord(recordId);
                    // Folder 0 means an existing record was picked, so it is assigned; when
                    // hasRecord is set, the column's store step also runs with the picked id and
                    // system values.
                    if (r.hasRecord) {
                        binding.store(formModel, recordId, vp);
                    }
                    return;
                }
                catch (ClassCastException e) {}
                // Reached only when data isn't a RecordSaveRequest; the result is logged and
                // ignored.
                Log.e("FORM", "nějak nám to blbne");
                break;
            case 3:
                FolderSelection result = (FolderSelection)data;
                BaseRecordFragment host = this.host;
                if (host != null) {
                    // The chosen folder and template go to the form listener together with a
                    // TextAction bound to the form row, the new selection and this column. Without
                    // a host or listener nothing happens.
                    TabBinding b = binding.createSelection(result.folderId, result.valuesProvider);
                    TextAction action = new TextAction((RecordRow)formModel, b, binding.getColumnName());
                    RecordFormListener listener = host.formListener;
                    if (listener != null) {
                        String label = this.label;
                        listener.onRecordSelected(result.folderId, result.templateId, action, 3, label);
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Nastaví vybraný záznam do formuláře
     */
    public final void assignRecord(RecordId newValue) {
        try {
            String columnName = binding.getColumnName();
            formModel.setAttribute(newValue, columnName);
            if (newValue != null) {
                // pozdě
                post(new DeferredCall(this, 1));
            }
        }
        catch (MissingStateException e) {
            ViewFinder.showError(getContext(), null, e.getMessage());
        }
    }

    /**
     * Dotaz na záznam
     */
    public void showEditorDialog() {
        // Disabled fields open nothing.
        if (!enabled)
            return;
        try {
            // The condition factory and the dialog share one SourceMode, so both work with the
            // same system values.
            SourceMode systemValues = new SourceMode((String)null);
            RelationColumn binding = this.binding;
            SparseCondition expression = binding.createRowEditor(formModel, systemValues);

            Context context = getContext();
            FolderRelationDialog dlg = new FolderRelationDialog(context, fragmentManager);
            dlg.relationLabel = label;
            dlg.relationData = rights;
            dlg.conditions = expression;
            dlg.allowCreate = true;
            dlg.systemValuesProvider = systemValues;
            dlg.showFragment(getId(), 1);
        }
        catch (Exception e) {
            ViewFinder.showError(getContext(), null, e.getMessage());
        }
    }

    /**
     * Výběr složky pro nový záznam
     */
    public final void showPickerDialog() {
        // Opens only with a host, a matching folder and a form the listener calls valid; otherwise
        // the click silently does nothing. The chosen folder comes back as code 2.
        if (host != null) {
            RequestBodies rights = this.rights;
            if (rights.doesHaveMatchingFolder()) {
                boolean valid = false;
                BaseRecordFragment fragment = host;
                if (fragment != null) {
                    RecordFormListener listener = fragment.formListener;
                    if (listener != null) {
                        boolean flag = listener.isFormValid();
                        if (flag) {
                            valid = true;
                        }
                    }
                }
                if (valid) {
                    FolderRelationDialog d = new FolderRelationDialog(
                            getContext(), fragmentManager);
                    d.relationLabel = label;
                    d.relationData = rights;
                    d.finishWhenChosen = true;
                    d.excludeHidden = true;
                    d.systemValuesProvider = new SourceMode((String)null);
                    d.showFragment(getId(), 2);
                    return;
                }
            }
        }
    }
}
