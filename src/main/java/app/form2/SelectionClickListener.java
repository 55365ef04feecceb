/*
 * Handles clicks on LocationFieldView's two selection buttons: mode 0 serves pickButton and any
 * other mode serves locateButton. Both show dialogs addressed to the owner's view id, and their
 * answers return to its onResult.
 */
package app.form2;

import android.location.LocationManager;
import android.view.View;

import app.maps.ViewFinder;

public final class SelectionClickListener implements View.OnClickListener {
	public final int mode;
	public final androidx.fragment.app.Fragment fragmentManager;
	public final LocationFieldView owner;

	public SelectionClickListener(LocationFieldView owner, androidx.fragment.app.Fragment fragmentManager, int mode) {
		this.mode = mode;
		this.owner = owner;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public final void onClick(View v) {
		int id;
		switch(mode) {
			case 0:
				// Pokud je zapnuté sledování GPS, je nutno před pokusem o zjištění polohy ověřit,
				// že máme zapnutou GPS.
                if(!owner.relation.getLocationOptions().gpsRequired || ((LocationManager)owner.getContext().getSystemService("location")).isProviderEnabled("gps")) {
                    if(owner.location == null) {
                        id = owner.getId();
                        owner.picker.showFragment(id, 1);
                    } else {
                        id = owner.getId();
                        androidx.fragment.app.Fragment manager = fragmentManager;
                        String[] args = new String[0];
                        ViewFinder.showDialog(manager, id, 3, 0, true, false, 2131755171, 2131755170, args);
                    }
                } else {
                    ViewFinder.showAlert(owner.getContext(), 2131755306, 2131755305);
                }

                return;
            default:
                // Dialog 2's answer returns to onResult, which clears the column when its first
                // value is 2.
                id = owner.getId();
                String[] args = new String[0];
                ViewFinder.showDialog(fragmentManager, id, 2, 0, true, false, 2131755160, 2131755159, args);
                return;
        }

	}
}
