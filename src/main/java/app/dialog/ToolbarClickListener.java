/*
 * Handles toolbar clicks in the map filter dialog for a MapFragment. Action 0 sends the current
 * location filter and filter mode as the result and closes the dialog. Action 1 shows an
 * explanatory message. Any other action flips the filter mode and redraws the filter area.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.filter2.FilterMode;
import app.filter2.LocationFilterValue;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.R;
import maps.MapUtils;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int action;
    public final MapFragment owner;

    public ToolbarClickListener(int action, MapFragment fragment) {
        this.action = action;
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (action) {
            case 0:
                MapFragment this_ = this.owner;
                LocationFilterValue locationFilterValue = this_.getLocationFilter();
                FilterMode filterMode = this_.getFilterMode();
                this_.sendResult(new DialogResult(locationFilterValue, filterMode));
                this_.dismiss();
                return;
            case 1:
                MapFragment this_2 = this.owner;
                Context requireContext = this_2.requireContext();
                ViewFinder.showMessageDialog(requireContext, requireContext.getString(R.string.map_filter_center_message_title), requireContext.getString(R.string.map_filter_center_message));
                return;
            default:
                MapFragment fragment = this.owner;

                FilterMode currentFilterMode = fragment.getFilterMode();
                FilterMode newFilterMode;
                // Only two modes can switch: ordinal 6 becomes GREATER and ordinal 8 becomes LESS;
                // any other mode throws IllegalArgumentException.
                switch (currentFilterMode.ordinal()) {
                    case 6:
                        newFilterMode = FilterMode.GREATER;
                        break;
                    case 8:
                        newFilterMode = FilterMode.LESS;
                        break;
                    default:
                        throw new IllegalArgumentException("Nepodporovaný režim filtru.");
                }

                fragment.setFilterMode(newFilterMode);
                // The new mode is also stored in the arguments, so it is kept if the fragment is
                // recreated from them.
                MapUtils.putEnum(fragment.requireArguments(), "ARG_FILTER_MODE", newFilterMode);

                MapShape shape = fragment.filterAreaOverlay;
                // The replacement overlay copies the old one's radius and centre; the old shape
                // and its map shape are removed only after the new area is drawn.
                fragment.filterAreaOverlay = fragment.createShape(newFilterMode, shape.radius, shape.center);
                fragment.updateFilterArea();
                shape.shape.remove();
                shape.remove();
        }
    }
}
