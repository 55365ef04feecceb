/*
 * Click handler for the certificate controls, with the behaviour chosen by the kind given at
 * construction: kind 0 opens the system private key picker, and any other kind runs a dispatch
 * task on a new background thread.
 */
package app.settings;

import android.os.Build;
import android.security.KeyChain;
import android.view.View;

import app.constraints.DispatchTask;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

public final class CertificateClickListener implements View.OnClickListener {
    public final int clickKind;
    public final SettingsFragment fragment;
    public final UserEntity user;

    public CertificateClickListener(SettingsFragment settingsFragment, UserEntity userEntity, int i) {
        this.clickKind = i;
        this.fragment = settingsFragment;
        this.user = userEntity;
    }

    @Override
    public void onClick(View view) {
        UserEntity userEntity = this.user;
        SettingsFragment fragment = this.fragment;
        switch (this.clickKind) {
            case 0:
                // Only RSA keys are offered, no issuer filter is applied and the user's current
                // alias is preselected; the user's choice comes back through
                // CertificateAliasCallback.
                KeyChain.choosePrivateKeyAlias(fragment.getActivity(), new CertificateAliasCallback(fragment, userEntity),
                        Build.VERSION.SDK_INT >= 23 ? new String[]{"RSA"} : new String[]{"RSA"}, null, "pg.eet.cz",
                        443, userEntity.getEetCertAlias());
                return;
            default:
                new Thread(new DispatchTask(fragment, 17, userEntity)).start();
                return;
        }
    }
}
