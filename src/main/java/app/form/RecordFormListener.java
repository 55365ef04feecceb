/*
 * Callbacks that the host activity of the record form fragments must provide. BaseRecordFragment
 * casts the activity to this type on resume and drops it on pause. It forwards OK sub-form results
 * to onItemSelected.
 */
package app.form;

import androidx.fragment.app.Fragment;

import app.datastore.RecordAction;
import app.table.FileSelection;
import app.ui2.RelationRecord;

/**
 * Callback interface that the activity containing the record form must implement
 *
 */
public interface RecordFormListener {

    boolean onDialogShown(Fragment fragment);

    void onRefreshRequested();

    void onSaveRequested();

    void onCancelRequested();

    boolean onRecordSelected(int position, int event, RecordAction action, int index, String value);

    boolean onValueEntered(FileSelection grid, int row, String value);

    boolean onFieldChanged(RelationRecord rr, int row, int column);

    boolean isFormValid();

    void onItemSelected(int set);

}
