/*
 * Displays the receipt text passed under RECEIPT_CONTENT in a monospace font, with no header and
 * no buttons; back can close it, but a touch outside cannot.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.quamefen.heliosmobile.R;

import java.util.List;

public class ReceiptDialogFragment extends BaseDialogFragment {

	@Override
	public final List<View> createButtons(LayoutInflater inflater, LinearLayout parent) {

		return null;
	}

	@Override
	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.dialog_receipt, null, false);

		TextView text = root.findViewById(R.id.text);
		text.setTypeface(Typeface.MONOSPACE);
		// Only trailing whitespace is removed, e.g. "Total 10\n\n  " becomes "Total 10"; leading
		// and inner spacing stays as it is.
		text.setText(getStringArg("RECEIPT_CONTENT", null).replaceAll("[\\n\\s]+$", ""));

		setCancelable(true);
		getDialog().setCanceledOnTouchOutside(false);

		return root;
	}

	@Override
	public final boolean isHeaderVisible() {

		return false;
	}

}
