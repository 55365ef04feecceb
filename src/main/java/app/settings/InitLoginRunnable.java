/*
 * Runnable posted for InitLoginFragment that does one of two things chosen by kind. 0 marks the
 * instant reload as done and submits the form; any other value moves focus to the name input.
 */
package app.settings;

import cz.quamefen.heliosmobile.gui.fragments.InitLoginFragment;

public final class InitLoginRunnable implements Runnable {
    public final InitLoginFragment fragment;
    public final int kind;

    public InitLoginRunnable(InitLoginFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fragment.instantReloadDone = true;
                fragment.submit();
                break;
            default:
                fragment.nameInput.requestFocus();
                break;
        }
    }
}
