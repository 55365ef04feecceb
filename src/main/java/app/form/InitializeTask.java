/*
 * Pings the server at the current user's configured URL on a background thread. Back on the UI
 * thread, it either starts RecordSaveTask on a new thread with the record set's revision or shows
 * a backend-unavailable alert.
 */
package app.form;

import android.os.AsyncTask;

import app.maps.ViewFinder;
import app.soap.MobileServiceClient;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;

/**
 * Checks the server in background before running RecordSaveTask
 *
 */
public final class InitializeTask extends AsyncTask<Void, Void, Boolean> {
    public final RecordFormFragment owner;
    public final int type;

    public InitializeTask(RecordFormFragment owner, int type) {
        super();
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final Boolean doInBackground(Void[] params) {
        InitializeEntity init = HeliosMobile.getCurrentUser().getInitialization();
        MobileServiceClient client = new MobileServiceClient(init.getUrl());
        return client.ping();
    }

    @Override
    public final void onPostExecute(Boolean result) {
        final RecordFormFragment owner = this.owner;
        // The save gets its own thread because RecordSaveTask runs its download task
        // synchronously.
        if (result) {
            long subjectId = owner.getRecordSet().revision;
            new Thread(new RecordSaveTask(owner, subjectId, this.type)).start();
        } else {
            ViewFinder.showAlert(owner.getActivity(), R.string.dialog_attachment_upload_failed_title, R.string.backend_unavailable);
        }
    }
}
