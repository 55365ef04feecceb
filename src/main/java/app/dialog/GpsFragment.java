/*
 * Dialog fragment that waits for a location fix and writes it into a new record of the target
 * folder. A child LocationFragment gets the same arguments and receives every result passed to
 * onResult, while the location field holds the fix that saveLocation stores. In manual mode one
 * save button appears, enabled only once a location exists. In auto mode there are no buttons and
 * a dismiss time five seconds ahead is set. Cancelling sends a null result when the dialog is
 * dismissed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.datastore.LoadMode;
import app.gadget.ActionClickListener;
import app.settings.LocationFragment;
import app.invoice.LocationRecord;
import app.soap2.DateTimeConverter;
import app.printer.TaskRunner;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GpsFragment extends AutoSaveFragment implements ResultCallback {

    public Button gpsButton;

    /**
     * Null in manual mode; in auto mode, the wall-clock time in milliseconds five seconds after
     * the content view was built.
     */
    public Long autoDismissTime;

    public boolean cancelled;
    public LocationFragment locator;
    public Location location;

    @Override
    public List createButtons(LayoutInflater inflater, LinearLayout parent) {
        if (getBooleanArg("AUTO_MODE")) {
            return null;
        }

        gpsButton = (Button) inflater.inflate(R.layout.button_single, parent, false);
        gpsButton.setText(R.string.save_gps);
        gpsButton.setOnClickListener(new ActionClickListener(6, this));
        gpsButton.setEnabled(location != null);

        ArrayList buttons = new ArrayList();
        buttons.add(gpsButton);

        return buttons;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        if (HeliosMobile.instance.session == null) {
            return null;
        }

        View contentView = inflater.inflate(R.layout.gps_dialog, null, false);
        autoDismissTime = getBooleanArg("AUTO_MODE") ? System.currentTimeMillis() + 5000 : null;

        locator = new LocationFragment();
        locator.setArguments(getArguments());
        locator.parentFragment = this;

        new TaskRunner(15, this).run();
        // Taps outside the dialog do not cancel it, so cancelled is set only by an explicit cancel
        // such as the back key.
        getDialog().setCanceledOnTouchOutside(false);

        return contentView;
    }

    /**
     * Metoda k uložení polohy
     *
     * @param autoMode automatické nebo ruční uložení polohy
     */
    public void saveLocation(boolean autoMode) {

        LocationRecord gps = (LocationRecord) HeliosMobile.instance.session.getFolderCache(getIntArg(-1, "TARGET_FOLDER")).loadRecordDefault(0, 1, 0, LoadMode.DEFAULT);
        // Requires location to be non-null; the save button is enabled only in that case.
        Location value = location;

        gps.getHeader().setDouble(value.getLatitude(), "latitude");
        gps.getHeader().setDouble(value.getLongitude(), "longitude");
        // Accuracy is rounded to whole metres before it is stored, e.g. 12.6 becomes 13.0.
        gps.getHeader().setDouble(Math.round(value.getAccuracy()), "accuracy");

        // Altitude is written only for fixes from the "gps" provider; fixes from other providers
        // leave it unset.
        if ("gps".equals(value.getProvider())) {
            gps.getHeader().setDouble(value.getAltitude(), "altitude");
        }

        gps.getHeader().setString("time_utc", DateTimeConverter.formatDate(new Date(value.getTime()), true));
        gps.sync();

        Bundle bundle = new Bundle();
        bundle.putString("gps_reason", autoMode ? "auto" : "manual");
        FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("gps_record", bundle);

        sendResult(new PendingRecordResult(gps.getRecordId(), getIntArg(0, "PARAMETER")));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelled = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A plain dismiss without an earlier cancel sends nothing here.
        if (cancelled) {
            sendResult(null);
        }
    }

    @Override
    public void onResult(int request, int result, Object payload) {
        locator.onResult(request, result, payload);
    }
}
