/*
 * Hides the soft keyboard for the window holding the given view when run, so the call can be
 * posted to happen later. Mode 0 and any other mode make the same hideSoftInputFromWindow call
 * with no flags.
 */
package app.form2;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class HideKeyboardRunnable implements Runnable {
	public final int mode;
	public final InputMethodManager inputMethodManager;
	public final View view;

	public HideKeyboardRunnable(InputMethodManager inputMethodmgr, View view, int mode) {
		this.mode = mode;
		inputMethodManager = inputMethodmgr;
		this.view = view;
	}

	@Override
	public final void run() {
        switch(this.mode) {
            case 0:
                IBinder windowToken = this.view.getWindowToken();
                this.inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                break;
            default:
                IBinder token = this.view.getWindowToken();
                this.inputMethodManager.hideSoftInputFromWindow(token, 0);
        }
    }
}
