package app.editor;

import androidx.activity.result.ActivityResultCallback;

import app.settings.SettingsFragment;
import app.ui2.PopUpListener;

/**
 * Holds the object a small callback works for; kind selects the role: 17 the sync step whose
 * upload progress is shown, 21 the settings screen that rebuilds its printer list once the
 * Bluetooth permissions are answered, 23 the enumeration editor whose popup a spinner opens.
 */
public final class EditorHolder implements ActivityResultCallback, PopUpListener {
    public final int kind;
    public final Object target;

    public EditorHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        ((SettingsFragment) target).loadPrinters();
    }
}
