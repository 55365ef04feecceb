/*
 * Click handler for the signature dialog's two buttons: action 0 closes the dialog and saves the
 * drawn signature, and every other action clears it.
 */
package app.dialog;

import android.view.View;

import app.ui2.SignaturePath;
import app.maps.ViewFinder;
import app.errors.ErrorMessages;
import cz.quamefen.heliosmobile.gui.SignatureView;

import java.io.IOException;

public final class SignatureClickListener implements View.OnClickListener {

    public final int action;
    public final SignatureFragment owner;

    public SignatureClickListener(SignatureFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        switch (action) {
            default:
                SignatureView signatureView = owner.signatureView;
                // Clearing swaps in an empty path, redraws the view and disables both buttons
                // through updateButtons.
                signatureView.path = new SignaturePath();
                signatureView.invalidate();
                owner.updateButtons();
                break;
            case 0:
                // The dialog is dismissed before saving; an IOException from the save is shown in
                // an error dialog instead of being thrown.
                owner.dismiss();
                try {
                    owner.saveSignature();
                }
                catch (IOException e) {
                    ViewFinder.showError(owner.getContext(), null, "Chyba ukládání obrázku podpisu: \"" + ErrorMessages.describe(e) + "\"");
                }
                break;
        }
    }
}
