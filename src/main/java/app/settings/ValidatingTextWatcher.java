/*
 * Base text watcher that validates a field after its text changes. The text is trimmed and blank
 * text becomes null. A true result from validate bumps the session's change counter and starts a
 * delayed version check with the new counter value.
 */
package app.settings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.folder2.DelayedVersionCheck;
import app.folder2.FolderManager;
import cz.quamefen.heliosmobile.HeliosMobile;

public abstract class ValidatingTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String string = editable.toString().trim();
        if (validate( (TextUtils.isEmpty(string)) ? null : string )) {
            FolderManager folderManager = HeliosMobile.instance.session;
            // For example, a counter of 4 becomes 5 and the check thread receives 5, so each
            // accepted edit hands its own value to its own thread.
            long counter = folderManager.changeCounter += 1L;
            new Thread(new DelayedVersionCheck(folderManager, counter)).start();
        }
    }

    public abstract boolean validate( String str );
}
