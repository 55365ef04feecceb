/*
 * Opens the GPS recording dialog, a GpsFragment, under the tag "gps_dialog" with a title chosen by
 * autoMode. It copies the target folder, accuracy options, mode and parameter into the fragment's
 * argument bundle.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import location.LocationOptions;
import cz.quamefen.heliosmobile.R;

public final class GpsDialog extends FragmentLauncher {

    public final boolean autoMode;
    public final LocationOptions accuracyOptions;
    public final int targetFolder;
    public final int parameter;

    public GpsDialog(Context ctx, Fragment manager, int targetFolder, LocationOptions accuracyOptions, boolean autoMode, int parameter) {
        super(ctx, manager, "gps_dialog", ctx.getString(autoMode ? R.string.auto_gps_record : R.string.gps_record));

        this.autoMode = autoMode;
        this.targetFolder = targetFolder;
        this.accuracyOptions = accuracyOptions;
        this.parameter = parameter;
    }

    @Override
    public BaseDialogFragment createFragment() {
        return new GpsFragment();
    }

    @Override
    public boolean fillArguments(Bundle args, int modality, int request) {

        args.putInt("TARGET_FOLDER", targetFolder);
        args.putInt("ACCURACY_LIMIT", accuracyOptions.accuracyLimit);
        args.putInt("TIMEOUT", accuracyOptions.timeout);
        args.putBoolean("GPS_ONLY", accuracyOptions.gpsOnly);
        args.putBoolean("AUTO_MODE", autoMode);
        args.putInt("PARAMETER", parameter);

        // A positive timeout becomes an absolute deadline in milliseconds, e.g. timeout 30 gives
        // now plus 30000. Otherwise any deadline the bundle already holds is removed, so a missing
        // key means no time limit.
        if (accuracyOptions.timeout > 0) {
            args.putLong("CONSTRAINT_EXPIRY_TIME", System.currentTimeMillis() + accuracyOptions.timeout * 1000);
        }
        else {
            args.remove("CONSTRAINT_EXPIRY_TIME");
        }

        return true;
    }
}
