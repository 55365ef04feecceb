package app.form;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.dialog.ResultCallback;
import app.config.ConfigurationException;
import app.maps.ViewFinder;
import app.settings.TrackedFragment;
import app.ui2.FolderIconResolver;
import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Base class of the record form fragments.
 */
public abstract class BaseRecordFragment extends TrackedFragment implements ResultCallback {
    /**
     * Null means nothing is kept; -1 means the record flag was set; any other value is a position
     * of 0 or more.
     */
    public Integer pendingPosition;             // position kept until it can be applied
    public RecordFormListener formListener;

    /**
     * Sets the current position, or keeps it for later when it cannot be applied now
     * @param position the position to set
     * @param record keep -1 instead of the position
     */
    public final void setCurrentPosition(int position, boolean record) {
        // The position is applied only when isAdded() holds and an activity is showing; otherwise
        // it is kept for refreshPosition.
        if (isAdded() && HeliosMobile.logoutNotifier != null) {
            // A refused move returns early and leaves any kept position in place, so a later
            // refresh can try it again.
            if (!canMoveToPosition(position, record)) return;
            this.pendingPosition = null;
        } else {
            // The record flag wins over the position, and negative positions clamp to 0. For
            // example, position -3 is kept as 0, and record=true is kept as -1.
            this.pendingPosition = record ? -1 : ((position > 0) ? position : 0);
        }
    }

    /**
     * Applies the kept position again
     */
    public final void refreshPosition() {
        if (this.pendingPosition != null) {
            // A kept -1 is replayed as position 0 with the record flag set, which restores the -1
            // case.
            setCurrentPosition((this.pendingPosition > 0) ? this.pendingPosition : 0, this.pendingPosition == -1);
        }
    }

    public abstract int getRecordCount();
    public abstract int getRecordIndex(FolderIconResolver iconResolver);
    public abstract boolean canMoveToPosition(int position, boolean onFly);

    public abstract boolean isEditable();

    public abstract boolean isReadOnly();

    public abstract RecordEntity getRecordSet();

    public abstract RecordId getRecordData();

    public abstract String getRecordTitle();

    public abstract Bundle getFormArguments();


    public final void hideKeyboard() {
        ViewFinder.hideKeyboard(getActivity());
    }

    public boolean isFragmentMissing(Fragment fragment) {
        return (fragment == null);
    }

    /**
     * Handles results from sub-form
     * @param code request code
     * @param resultCode result code
     * @param data selected item
     */
    public void handleFormResult(int code, int resultCode, Object data) throws ConfigurationException {
        // Only RESULT_OK reaches the listener, and then data must be a non-null Integer because it
        // is cast and unboxed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (this.formListener != null) {
            this.formListener.onItemSelected((Integer) data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is dropped here and set again in onResume, so it never holds the object from getActivity()
        // between these two calls.
        this.clearFormListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs after super.onResume(), so getActivity() is read only once the base class has run.
        this.attachFormListener();
    }

    /**
     * Handles results from sub-fragments
     * @param requestCode request code
     * @param resultCode result code
     * @param data result data
     */
    @Override
    public final void onResult(int requestCode, int resultCode, Object data) {
        try {
            // Any exception from handleFormResult, including ConfigurationException, is shown in a
            // dialog instead of being thrown to the caller.
            handleFormResult(requestCode, resultCode, data);
        } catch (Exception e) {
            ViewFinder.showError(getContext(), e);
        }
    }

    public void attachFormListener() {
        try {
            // The object returned by getActivity() must implement RecordFormListener. Otherwise the
            // ClassCastException is rethrown with its name.
            this.formListener = (RecordFormListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement RecordFormListener");
        }
    }

    public void clearFormListener() {
        this.formListener = null;
    }

    public abstract void onFormSetup();

    public abstract void restoreFormState(Bundle state);

}
