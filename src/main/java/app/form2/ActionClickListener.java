/*
 * Click handler for a LinkTextEditor whose behaviour is fixed by the action id given at
 * construction. Id 0 opens the editor's link and shows any exception as an error message. Every
 * other id opens the link menu.
 */
package app.form2;

import android.view.View;

import app.maps.ViewFinder;

final public class ActionClickListener implements View.OnClickListener {

    public final int actionId;
    public final LinkTextEditor owner;

    public ActionClickListener(LinkTextEditor owner, int i) {
        actionId = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionId) {
            case 0: {
                LinkTextEditor owner = this.owner;
                try {
                    owner.openLink();
                }
                catch (Exception e) {
                    ViewFinder.showError(owner.getContext(), null, e.getMessage());
                }
                return;
            }
            default: {
                LinkTextEditor owner = this.owner;
                // The menu opens only when the editor has a value helper and is enabled; otherwise
                // the click is ignored.
                if (owner.valueHelper != null && owner.isEnabled()) {
                    owner.showLinkMenu();
                }
                return;
            }
        }
    }
}
