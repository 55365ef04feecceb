/*
 * Text watcher that stores a trimmed field value on the user: kind 0 calls setEetDic and every
 * other kind calls setEetDeviceId. Blank input is passed as null, and the setter's result decides
 * whether a change is recorded.
 */
package app.settings;

import cz.quamefen.heliosmobile.db.entities.UserEntity;

public final class UserFieldValidator extends ValidatingTextWatcher {
    public final int fieldKind;
    public final UserEntity user;

    public UserFieldValidator(UserEntity user, int kind) {
        this.fieldKind = kind;
        this.user = user;
    }

    @Override
    public boolean validate( String string ) {
        switch (fieldKind) {
            case 0:
                return user.setEetDic(string);
            default:
                return this.user.setEetDeviceId( string );
        }
    }
}
