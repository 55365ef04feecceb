/*
 * Handles the alias picked in the system key chain picker. A new, non-null alias is stored on the
 * current user, and the session is marked changed only when that store reports a change. A
 * follow-up dispatch task is then posted to the fragment's UI.
 */
package app.settings;

import android.security.KeyChainAliasCallback;
import android.text.TextUtils;

import app.constraints.DispatchTask;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

public final class CertificateAliasCallback implements KeyChainAliasCallback {
    public final SettingsFragment fragment;
    public final UserEntity user;

    public CertificateAliasCallback(SettingsFragment fragment, UserEntity user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void alias(String alias) {
        SettingsFragment oldFragment = this.fragment;
        // A null alias, as when the picker is dismissed, does nothing, and so does an alias equal
        // to the one already stored on the user.
        if ( alias != null && !TextUtils.equals( this.user.getEetCertAlias(), alias ) ) {
            if (HeliosMobile.getCurrentUser().setEetCertAlias(alias)) {
                HeliosMobile.instance.session.markChanged();
            }

            oldFragment.entityButton.post(new DispatchTask(oldFragment, 18, alias));
        }
    }
}
