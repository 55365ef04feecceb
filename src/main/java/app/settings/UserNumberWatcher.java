/*
 * Numeric watcher that passes the parsed number, or null for a blank field, to the user's
 * setEetBranchId and hands that setter's result back to the base watcher.
 */
package app.settings;

import android.widget.EditText;

import cz.quamefen.heliosmobile.db.entities.UserEntity;

public final class UserNumberWatcher extends NumericTextWatcher {
    public final UserEntity user;

    public UserNumberWatcher( SettingsFragment f, EditText editText, UserEntity user ) {
        super( f, editText );
        this.user = user;
    }

    @Override
    public boolean validateNumber( Integer number ) {
        return user.setEetBranchId( number );
    }
}
