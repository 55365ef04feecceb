package app.settings;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.os.AsyncTask;

import app.folder2.FolderManager;
import app.init.ParcelHelper;
import app.stock.LongClickArrayAdapter;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

import java.util.ArrayList;

/**
 * Loads all available initialize entries and re-populates the init spinner.
 */
@SuppressWarnings("deprecation")
public final class InitListLoader extends AsyncTask<Void, Void, Void> {
    public final UserLoginFragment fragment;
    public final boolean startLoginOnEmpty;
    public final int initialPosition;
    public final InitializeEntity initialEntity;

    public ArrayList<InitializeEntity> items;
    public String errorMessage;

    /**
     * Captures the current spinner position/selection (used to restore the selection after the
     * adapter is rebuilt) and records whether the login activity should be launched when no inits
     * are available.
     */
    public InitListLoader(UserLoginFragment fragment, boolean startLoginOnEmpty) {
        super();
        this.fragment = fragment;
        this.startLoginOnEmpty = startLoginOnEmpty;
        // Captured when the task is created, so the selection restored later is the one from
        // before the load.
        this.initialPosition = fragment.mSelectedInitPos;
        this.initialEntity = fragment.mInit;
    }

    @Override
    public final Void doInBackground(Void... params) {
        try {
            // Any failure leaves items null, which onPostExecute shows as an error. An empty list
            // counts as success.
            items = ParcelHelper.getAllEntities();
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        final UserLoginFragment f = fragment;
        // Reset in every outcome, including the error branch.
        f.mIsInitListLoading = false;

        if (items != null) {
            final int size = items.size();

            // pokud je k dispozici alespon jedna, nacteme seznam
            if (size > 0) {
                f.mInitSpinner.setAdapter(new LongClickArrayAdapter(f.getActivity(), items, false, f.mInitSpinnerLongClick, 0));

                // Removes any LoginResultListener left by an earlier empty result.
                f.mInitSpinner.setTouchEventListener(null);

                // Restore previous init selection: at the same position if it still holds the same
                // init, otherwise wherever that init is found now
                int initIndex = initialPosition;
                final InitializeEntity lastInit = initialEntity;
                if (lastInit != null) {
                    // kontrola stejneho inicu na stejne pozici
                    if (initIndex < 0 || initIndex >= f.mInitSpinner.getCount()
                            || !((InitializeEntity)f.mInitSpinner.getItemAtPosition(initIndex)).hasSameIdentity(lastInit)) {

                        // hledani stejneho inicu na jine pozici
                        initIndex = -1;
                        for (int i = 0; i < f.mInitSpinner.getCount(); i++) {
                            if (((InitializeEntity)f.mInitSpinner.getItemAtPosition(i)).hasSameIdentity(lastInit)) {
                                initIndex = i;
                                break;
                            }
                        }

                        // If the init is no longer listed, the spinner keeps the adapter's default
                        // selection.
                        if (initIndex >= 0) {
                            f.mInitSpinner.setSelection(initIndex);
                        }
                    } else {
                        // stejny objekt, nastavime stejnou pozici
                        f.mInitSpinner.setSelection(initIndex);
                    }
                } else {
                    // Without a remembered init, the old index is reused as it stands.
                    if (initIndex >= 0) {
                        f.mInitSpinner.setSelection(initIndex);
                    }
                }
            }
            // jinak zobrazime v seznamu nasledujici volbu pro otevreni
            // dialogoveho okna s inicializacema
            else {
                f.mInitSpinner.setAdapter(new LongClickArrayAdapter(
                    (AppCompatActivity) f.getActivity(),
                    f.getResources().getStringArray(2130903042),
                    false,
                    f.mInitSpinnerLongClick));

                // With no inits loaded, touches on the spinner go to LoginResultListener.
                f.mInitSpinner.setTouchEventListener(new LoginResultListener(f));

                if (startLoginOnEmpty) {
                    f.startActivityForResult(new Intent(f.getActivity(), InitLoginActivity.class), 1);
                }
            }

            FolderManager session = HeliosMobile.instance.session;
            // The spinner stays disabled while a login runs or the session is locked, because a
            // locked session only accepts its own user.
            boolean wasLocked = session != null && session.locked;

            f.mInitSpinner.setEnabled(!f.mLoading && !wasLocked);
            f.updateLoginButton();
        } else {
            f.showErrorMessage(errorMessage);
        }
    }
}
