/*
 * Collects scanned codes for a dialog: onCodeScanned closes the dialog at once in single-scan mode
 * or accumulates codes otherwise, and submitScannedCodes delivers the collected batch. The running
 * count lives in the SCAN_COUNT argument and the codes in saved instance state, so both survive
 * recreation. Subclasses show the count through updateScanCount.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.barcode.ScanBatch;
import app.barcode.ScanMode;
import app.barcode.ScanResult;

public abstract class ScanBaseFragment extends BaseDialogFragment {
	public ArrayList<String> scannedCodes;

	// In single-scan mode the first code closes the dialog; otherwise codes are collected and counted.
	public final void onCodeScanned(String code) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		if (getMode() == ScanMode.SINGLE_SCAN) {
			dismiss();
			runOnView(new ScanBatch(getMode(), new ScanResult(code, null)));
			return;
		}
		// A stored count of 2 becomes 3, which is written back to the arguments and shown.
		final int newCount = getIntArg(0, "SCAN_COUNT") + 1;
		Bundle arguments = getArguments();
		if (arguments != null) {
			arguments.putInt("SCAN_COUNT", newCount);
		}
		scannedCodes.add(code);
		updateScanCount(newCount);
	}

	public final void submitScannedCodes() {
		if (!scannedCodes.isEmpty()) {
			// Lists.transform gives a lazy view, so it is copied into a new list of ScanResult
			// objects; with no codes the callback gets null.
			runOnView(new ScanBatch(getMode(), new java.util.ArrayList(com.google.common.collect.Lists.transform(this.scannedCodes, (com.google.common.base.Function) code -> new ScanResult((String) code, null)))));
		} else {
			runOnView(null);
		}
	}

	public final ScanMode getMode() {
		Bundle arguments = getArguments();
		// Without arguments the mode is null, which makes onCodeScanned take the collecting path.
		return arguments == null ? null : (ScanMode) arguments.getSerializable("MODE");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dialogView = super.onCreateView(inflater, container, savedInstanceState);
		if (dialogView == null) {
			return null;
		}
		updateScanCount(getIntArg(0, "SCAN_COUNT"));
		this.scannedCodes = savedInstanceState != null ?
			savedInstanceState.getStringArrayList("SCANNED_CODES") : new ArrayList<>();
		return dialogView;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("SCANNED_CODES", scannedCodes);
	}

	public abstract void updateScanCount(int i);
}
