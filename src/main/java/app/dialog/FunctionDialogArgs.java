/*
 * Launcher for FunctionDialog that stores the folder, function number and workflow action id and
 * writes them into the fragment's argument bundle under the keys the dialog reads back. Every
 * launch uses the fixed tag function_dialog.
 */
package app.dialog;

import android.os.Bundle;

import app.activity.BaseActivity;

public final class FunctionDialogArgs extends FragmentLauncher {
    public final int folder, functionNumber, wfActionId;

    public FunctionDialogArgs(BaseActivity context, androidx.fragment.app.Fragment fm, String title, int folder, int functionNumber, int wfActionId) {
        super(context, fm, "function_dialog", title);
        this.folder = folder;
        this.functionNumber = functionNumber;
        this.wfActionId = wfActionId;
    }

    @Override
    public final boolean fillArguments(Bundle args, int requestCode, int requestId) {
        args.putInt("FOLDER", folder);
        args.putInt("FUNCTION_NUMBER", functionNumber);
        args.putInt("WF_ACTION_ID", wfActionId);
        return true;
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new FunctionDialog();
    }
}
