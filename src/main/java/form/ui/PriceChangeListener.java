/*
 * Keeps a price-swap button in step with its row: on any reported change it enables the button
 * only when aktualni_cena is empty and stara_cena is set, holding the button weakly so a discarded
 * view is skipped.
 */
package form.ui;

import android.widget.Button;

import app.datastore.ChangeListener;
import app.datastore.Record;

import java.lang.ref.WeakReference;

public final class PriceChangeListener implements ChangeListener {
	public final PriceListFormTabBuilder owner;
	public final WeakReference buttonRef;

	public PriceChangeListener(PriceListFormTabBuilder owner, Button button) {
		this.owner = owner;
		buttonRef = new WeakReference(button);
	}

	@Override
	public void onFieldChanged(Record row, String fieldName) {
		Button button = (Button) buttonRef.get();

		if (button != null)
			button.setEnabled(row.getDouble("aktualni_cena") == null && row.getDouble("stara_cena") != null);
	}
}
