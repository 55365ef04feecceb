/*
 * Click listener for the two buttons of a BaseButtonEditor: it hides the keyboard, then calls
 * onPrimaryClick for mode 0 and onSecondaryClick for any other mode.
 */
package app.form2;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
	public final BaseButtonEditor owner;
	public final int mode;

    public ButtonClickListener(BaseButtonEditor owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

	@Override
	public final void onClick(View v) {
        switch (mode) {
			case 0: {
				owner.hideKeyboard();
				owner.onPrimaryClick();
			}
			break;
			default: {
				owner.hideKeyboard();
				owner.onSecondaryClick();
			}
			break;
		}
	}
}
