/*
 * Places a room filter bar into the container's formTab view before building the normal tab rows.
 * buildRows clears that view, adds a one-row table with a label, a room-from and a room-to
 * BarcodeScanView bound to the parent record's header, and a disabled clear button, then delegates
 * to the inherited buildRows and returns its list unchanged. The filter bar goes straight into the
 * container, so it is not among the views returned to the caller. The label text depends on
 * orientation, and in portrait the room-from editor is hidden.
 */
package form.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import app.datastore.DataRecord;
import app.datastore.RecordRow;
import app.folder.CellStyle;
import app.folder2.RecordStore;
import app.form2.BarcodeScanView;
import app.invoice.ActionModeAnimationListener;

import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tab builder that puts a room filter row above the form tab rows.
 */
public final class TableFormTabBuilder extends FormTabBuilder {

	public TableFormTabBuilder(Collection collection, ArrayList relations, RecordStore rs, BaseActivity activity, Fragment fragmentManager) {
		super(collection, relations, rs, activity, fragmentManager);
	}

	@Override public final ArrayList buildRows(RecordRow row, ActionModeAnimationListener actionListener, ViewGroup parent, View containerView,
	                                           boolean printConfigMode) {
		// containerView must contain a formTab view; removing its children first keeps repeated
		// calls from stacking filter bars.
		ViewGroup layout = (ViewGroup) containerView.findViewById(R.id.formTab);
		layout.removeAllViews();

		// Both editors bind to the header of the row's parent record, fetched again for each
		// editor.
		DataRecord rs = row.context.getParent();
		CellStyle idManager = nextIdRange();
		Context context = activity;
		TableLayout bottom = new TableLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottom.setLayoutParams(contentParams);

        TableRow tr=new TableRow(context);

        // Anything other than landscape, including an undefined orientation, counts as portrait.
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        tr.addView(inflateLabelRow(layout, context.getString(portrait ? R.string.room_from : R.string.room) + ":", false, R.layout.table_label_row));

        RoomFilterColumn rfc = new RoomFilterColumn(true);
        // Each filter editor takes the next id of this builder's own range.
        int editorBaseId = idManager.next();
        RecordRow headerRow = rs.getHeader();
        BarcodeScanView editor = new BarcodeScanView(context, fragmentManager, headerRow, rfc, null, (RecordStore) recordStore);
        editor.setEditorBaseId(editorBaseId);
        editor.setLayoutParams(createCellParams(1));
        editor.setId(R.id.filter_room_from);
        tr.addView(editor);

        if (portrait) {
            // GONE removes the room-from editor from layout, so in portrait the row shows the
            // label, the room-to editor and the button.
            editor.setVisibility(View.GONE);
        }

        rfc = new RoomFilterColumn(false);
        editorBaseId = idManager.next();
        headerRow = rs.getHeader();
        editor = new BarcodeScanView(context, fragmentManager, headerRow, rfc, null, (RecordStore) recordStore);
        editor.setEditorBaseId(editorBaseId);
        editor.setLayoutParams(createCellParams(3));
        editor.setId(R.id.filter_room_to);
        tr.addView(editor);

        Button clearView = new Button(context);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.width = TableRow.LayoutParams.WRAP_CONTENT;
        params.height = (int) context.getResources().getDimension(R.dimen.pcClearButtonHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        clearView.setLayoutParams(params);
        clearView.setText(R.string.btn_clear_filters);
        // The button starts disabled and gets no click handler here.
        clearView.setEnabled(false);
        clearView.setId(R.id.clear_room);

        tr.addView(clearView);

        bottom.addView(tr);

		layout.addView(bottom);

		// Every column from 1 to 4 may shrink and stretch, leaving only the label column 0 at its
		// natural width.
		for (int i = 1; i <= 4; i++ ) {
			bottom.setColumnShrinkable(i, true);
			bottom.setColumnStretchable(i, true);
		}



		// The filter bar is already in the container, so only the inherited rows are returned.
		return super.buildRows(row, actionListener, parent, containerView, printConfigMode);
	}

}
