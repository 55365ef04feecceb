package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * This dialog forwards a long Back press to its owner; every other key event keeps the default
 * handling.
 */
public final class BackAwareDialog extends Dialog {

	public final RecordDialog owner;

	public BackAwareDialog(RecordDialog owner, Context context, int theme) {

		super(context, theme);
		this.owner = owner;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {   // přepsaná metoda z Dialog - pokud je dlouhé zmáčknutí tlačítka "zpět", je zrušen aktuální dialog

		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.isLongPress()) {
			owner.getDialog().cancel();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
