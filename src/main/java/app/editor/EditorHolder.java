/*
 * One object stands in for several callback interfaces, each method casting target to the type it
 * expects, so a holder must be built with the kind and target that match the interface it is
 * handed to.
 */
package app.editor;

import androidx.activity.result.ActivityResultCallback;

import app.barcode.ScanResult;
import app.listeners.ListenerHolder;
import app.barcode.structure.StructureFormat;
import app.settings.SettingsFragment;
import app.ui2.PopUpListener;

/**
 * Holds the object a small callback works for; kind selects the role: 17 the sync step whose
 * upload progress is shown, 21 the settings screen that rebuilds its printer list once the
 * Bluetooth permissions are answered, 23 the enumeration editor whose popup a spinner opens, 5 the
 * barcode structure that turns each scanned result into the one the form uses, 9 the listener
 * holder whose listener is notified on its executor.
 */
public final class EditorHolder implements ActivityResultCallback, PopUpListener, com.google.common.base.Function, Runnable {
    public final int kind;
    public final Object target;

    public EditorHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The permission result itself is ignored: the printer list is rebuilt whatever was granted,
     * and target must be a SettingsFragment.
     */
    @Override
    public void onActivityResult(Object result) {
        ((SettingsFragment) target).loadPrinters();
    }

    /**
     * Kind 5: target must be a StructureFormat and the input a ScanResult, or the casts throw.
     */
    @Override
    public Object apply(Object result) {
        return ((StructureFormat) target).apply((ScanResult) result);
    }

    /**
     * Kind 9: target must be a ListenerHolder.
     */
    @Override
    public void run() {
        ((ListenerHolder) target).notifyListener();
    }
}
