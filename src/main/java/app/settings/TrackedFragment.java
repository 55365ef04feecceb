package app.settings;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Base fragment which can be tracked within Firebase Analytics.
 */
public abstract class TrackedFragment extends Fragment {

    public FirebaseAnalytics _analytics;
    public String _trackingName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Obtained here because c0 and setTrackingName both report through it and assume P has
        // already run.
        _analytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing name only logs a warning, and the screen is not reported.
        if (_trackingName == null) {
            Log.w("ANALYTICS", "Není vyplněný trackingName!");
        } else {
            _analytics.setCurrentScreen(requireActivity(), _trackingName, null /* class override */);
        }
    }

    /**
     * Sets name of this fragment, as it is reported to Firebase Analytics.
     * <p>
     * The name should be unique in the application. It should <b>not</b> consist of personal or
     * otherwise sensitive information.
     * <p>
     * In case a different tracking name was already set, the screen is immediately registered with
     * the new name.
     */
    public final void setTrackingName(String trackingName) {
        // Reports again only when a name that was already set changes. For example, going from
        // null to "Worklist", or setting the same name again, reports nothing now and leaves it to
        // c0.
        boolean wasActive = this._trackingName != null && !this._trackingName.equals(trackingName);
        _trackingName = trackingName;
        if (wasActive) {
            // report immediately with the new name
            if (_trackingName == null) {
                Log.w("ANALYTICS", "Není vyplněný trackingName!");
            } else {
                _analytics.setCurrentScreen(requireActivity(), _trackingName, null /* class override */);
            }
        }
    }
}
