/*
 * Shows one stored attachment record in a form, with a label built from the record's title and
 * identifier. On resume, loadForm fetches the record from the folder provider by record number,
 * keeps it in a field and adds the fragment to the record's listener list. getOffset then
 * refreshes the label and closes the cursor, but only while the fragment is attached. The options
 * menu handles a single item, which opens a confirmation dialog on the parent fragment when there
 * is one, otherwise on this one.
 */
package app.cardpayment;

import app.datastore.RecordEntity;
import app.form.RecordBase;
import app.gadget.ActionClickListener;
import app.maps.ViewFinder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.Collection;

public class AttachmentDetailFragment extends RecordBase {

    /**
     * The loaded record. It stays null until loadForm succeeds, and while it is non-null this
     * fragment is in its listeners list.
     */
    public RecordEntity attachment;

    public TextView labelView;


    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setTrackingName("Z\u00e1znam p\u0159\u00edlohy");
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a session no view is created at all.
        if (HeliosMobile.instance.session == null)
            return null;

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null)
            return RecordBase.createHintView(inflater, container, null);

        // This field is cleared again in onDestroyView, so updateLabel skips the text whenever no
        // view exists.
        labelView = (TextView) view.findViewById(2131296727);

        ((Button) view.findViewById(2131296375)).setOnClickListener(new ActionClickListener(15, this));

        updateLabel();
        return view;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        labelView = null;
    }


    @Override
    public final Collection buildMenuItems() {
        return null;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any other item is left to other handlers by returning false.
        if (item.getItemId() != 2131296310)
            return false;

        // potvrzovaci dialog se otevira nad nadrazenym fragmentem, pokud existuje
        Fragment parent = getParentFragment();
        if (parent == null)
            parent = this;
        ViewFinder.showDialog(parent, parent.getId(), 3, 0, true, false, 2131755166, 2131755165, new String[0]);
        return true;
    }


    @Override
    public final void onPrepareOptionsMenu(Menu menu) {

        Activity act = getActivity();
        if ((act == null) || (attachment == null) || (HeliosMobile.instance.session == null))
            return;

        // The menu is cleared first, so when the checks below return early the menu stays empty.
        menu.clear();
        if (canEditRecord() || getFolderInfo().isReadOnly())
            return;

        act.getMenuInflater().inflate(2131558412, menu);
    }


    @Override
    public final int getLayoutResId() {
        return 2131492901;
    }


    @Override
    public final RecordEntity getRecordSet() {
        return attachment;
    }


    @Override
    public final void onResume() {
        super.onResume();
        if (!isDialogMode())
            setHasOptionsMenu(true);

        // loadForm returns FALSE when a record is already held and null when none could be loaded.
        // In both of those cases the view is refreshed here, while a fresh load that returns TRUE
        // skips this call.
        if (loadForm(0, false) != Boolean.TRUE)
            getOffset();
    }


    @Override
    public final Boolean loadForm(int taskId, boolean forced) {

        if ((attachment != null) && !forced)
            return Boolean.FALSE;

        // On a forced reload the old record drops this fragment as a listener before the field is
        // replaced, so it no longer points back here.
        if (attachment != null)
            attachment.listeners.remove(this);

        // If this yields null, the field stays null and the fragment is registered with no record.
        attachment = getFolderProvider().loadWorkflowRecord(getRecordNumber());
        if (attachment == null)
            return null;

        attachment.listeners.add(this);
        return Boolean.TRUE;
    }


    @Override
    public final void getOffset() {

        // Skipped when the fragment is not attached to an activity.
        if (isAdded()) {
            updateLabel();
            closeCursor();
        }
    }


    public final void updateLabel() {
        // No stored record: nothing to label, and the header reads the same record.
        if (attachment == null)
            return;

        if (labelView != null) {
            String title = attachment.title;
            String uid = attachment.uid;

            // identifikator se pripoji jen tehdy, pokud se lisi od nazvu
            if ((title == null) || !title.equals(uid)) {
                if (TextUtils.isEmpty(title)) {
                    title = uid;
                }
                else {
                    title = title + " (" + uid + ")";
                }
            }
            labelView.setText(HeliosMobile.instance.getString(2131755066) + title);
        }
        // The header is refreshed even when the label view is gone.
        updateHeader(true);
    }

}
