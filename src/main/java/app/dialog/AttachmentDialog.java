/*
 * Launches one of two dialogs, chosen by the constructor: the file-path constructor sets mode 0
 * and shows ActionChooserFragment, and the editor constructor sets mode 1 and shows
 * DateTimePickerFragment. The value and extra fields hold that mode's payload. canShow,
 * createFragment and fillArguments all switch on mode, so each must read the payload types that
 * the matching constructor stored.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;


import app.form2.LookupEditor;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

public final class AttachmentDialog extends FragmentLauncher {
	public final int mode;
	public final Object value;
	public final Object extra;

	public AttachmentDialog(Context ctx, String filePath, ScopeType storage) {
		super(ctx, null, ("attachment_opener_dialog_" + filePath), ctx.getString(R.string.app_dialog_select_action));
		this.mode = 0;
		this.value = filePath;
		this.extra = storage;
	}

	public AttachmentDialog(LookupEditor editor, Context ctx, androidx.fragment.app.Fragment dialogTarget, String dialogTitle, FieldType type) {
		super(ctx, dialogTarget, "editor_dialog", dialogTitle);
		this.mode = 1;
		this.value = type;
		this.extra = editor;
	}

	@Override
	public final BaseDialogFragment createFragment() {
		switch (mode) {
			case 0:
				return new ActionChooserFragment();
			default:
				return new DateTimePickerFragment();
		}
	}

	@Override
	public boolean canShow(int x, int y) {
		switch (mode) {
			case 0:
				// The title shows only the file name when the path has a directory part.
				String filePath = (String) value;
				// A slash at index 0, as in "/a.pdf", fails the check and leaves the title as the
				// whole path, while "docs/a.pdf" gives "a.pdf".
				int slash = filePath.lastIndexOf("/");
				if (slash > 0) {
					title = filePath.substring(slash + 1);
				}
				return true;
			default:
				return super.canShow(x, y);
		}
	}

	@Override
	public final boolean fillArguments(Bundle arguments, int x, int y) {
		switch (mode) {
			case 0:
				arguments.putString("FILE_PATH", (String) value);
				// The storage is stored as an ordinal and decoded with ScopeType.values(), so
				// reordering ScopeType would change which storage is opened.
				arguments.putInt("FILE_STORAGE", ((ScopeType) extra).ordinal());
				return true;
			default:
				LookupEditor editor = (LookupEditor) extra;
				arguments.putString("ARG_DATE", LookupEditor.readValue(editor));
				arguments.putSerializable("ARG_DATE_TYPE", (FieldType) value);
				arguments.putString("ARG_MIN_DATE", editor.textPrefix);
				arguments.putString("ARG_MAX_DATE", editor.textSuffix);
				return true;
		}
	}
}
