package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.barcode.ScanMode;

/**
 * Launches a scanning dialog chosen by kind: 0 gives a TextInputDialog and any other kind a
 * BarcodeScannerFragment.
 */
public final class ScanDialog extends FragmentLauncher {
    public final ScanMode scanMode;
    public final int scanCount;
    public final int kind;

    public ScanDialog(Context context, Fragment fragmentManager, String str, String title, ScanMode scanMode, int scanCount, int i) {
        super(context, fragmentManager, str, title);
        this.scanMode = scanMode;
        this.scanCount = scanCount;
        this.kind = i;
    }

    @Override
    public final BaseDialogFragment createFragment() {
        switch (kind) {
            case 0:
                return new TextInputDialog();
            default:
                return new BarcodeScannerFragment();
        }
    }

    /**
     * kind itself isn't passed on. Both fragments receive the ScanMode as a Serializable under
     * MODE and the scan count under SCAN_COUNT.
     */
    @Override
    public final boolean fillArguments(Bundle bundle, int i, int i2) {
        bundle.putSerializable("MODE", this.scanMode);
        bundle.putInt("SCAN_COUNT", this.scanCount);
        return true;
    }
}
