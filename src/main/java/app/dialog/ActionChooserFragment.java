/*
 * Builds the open-or-share dialog body: it inflates a layout and wires its two labels to
 * FileActionListener, which reads the file path and storage from this fragment's arguments.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cz.quamefen.heliosmobile.R;

public class ActionChooserFragment extends BaseDialogFragment {
	@Override
	public final List<View> createButtons(LayoutInflater inflater, LinearLayout container) {
		return null;
	}

	@Override
	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.dialog_select_action, null, false);
		((TextView) content.findViewById(R.id.open)).setOnClickListener(new FileActionListener(this, 0));
		((TextView) content.findViewById(R.id.share)).setOnClickListener(new FileActionListener(this, 1));
		return content;
	}
}
