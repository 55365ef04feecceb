/*
 * Click handler for the attachment chooser: it dismisses the dialog, then hands the path and
 * storage kept in the fragment's arguments to AttachmentStorage.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.view.View;

import app.forms.AttachmentStorage;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import app.maps.ViewFinder;

// Type 0 opens the attachment, any other type shares it.
public final class FileActionListener implements View.OnClickListener {
	public final ActionChooserFragment fragment;
	public final int type;

	public FileActionListener(ActionChooserFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public final void onClick(View v) {
		switch (type) {
			case 0: {
				final ActionChooserFragment fragment = this.fragment;
				// The dialog closes before the launch, so it is already gone whether or not the
				// launch succeeds.
				fragment.dismiss();
				try {
					// A missing FILE_STORAGE argument reads as 0 and so selects the first
					// ScopeType constant.
					AttachmentStorage.openFile(ScopeType.values()[fragment.getIntArg(0, "FILE_STORAGE")],
						fragment.getBaseActivity(), fragment.getStringArg("FILE_PATH", null));
				} catch (ActivityNotFoundException e) {
					// Thrown when no installed app accepts the intent; the user gets a message
					// instead of a crash.
					ViewFinder.showMessage(fragment.getContext(), null, R.string.app_no_settings);
				}
				break;
			}
			default: {
				final ActionChooserFragment fragment = this.fragment;
				fragment.dismiss();
				try {
					AttachmentStorage.shareFile(ScopeType.values()[fragment.getIntArg(0, "FILE_STORAGE")],
						fragment.getBaseActivity(), fragment.getStringArg("FILE_PATH", null));
				} catch (ActivityNotFoundException e) {
					ViewFinder.showMessage(fragment.getContext(), null, R.string.app_no_settings);
				}
				break;
			}
		}
	}
}
