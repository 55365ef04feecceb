/*
 * Routes list item clicks by mode, with target cast to a different type in each mode. Mode 0
 * dismisses a ListDialogFragment and passes it the clicked id, and mode 1 opens a place dialog for
 * an inventory row. Mode 2 opens the packaging edit dialog for an EntryGroup, and any other mode
 * selects the row in a TableView and forwards the click to its listener.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.activity.BaseActivity;
import fragments.InventoryFragment;
import app.cardpayment.PackagingListFragment;
import app.cardpayment.SwitchableViewFactory;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.invoice.InventoryEntry;
import app.stock.EntryGroup;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.table.TableView;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object target;

    public ItemClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        switch (mode) {
            case 0: {
                var fragment = (ListDialogFragment) target;
                fragment.dismiss();
                // The row id, not the position, is passed, narrowed to int.
                fragment.selectItem((int) id);
                break;
            }
            case 1: {
                var factory = (SwitchableViewFactory) target;
                var fragment = (InventoryFragment) factory.host;
                // With no entries in the primary data set, an alert is shown instead, and nothing
                // is shown at all when the fragment has no activity.
                if (fragment.getPrimaryDataSet().controller.entries.isEmpty()) {
                    BaseActivity activity = (BaseActivity) fragment.getActivity();
                    if (activity != null) {
                        ViewFinder.showAlert(activity, R.string.title_place_choose_place, R.string.message_no_place_found);
                    }
                    break;
                }

                var entry = (InventoryEntry) parent.getItemAtPosition(index);
                RecordId rowPlace = entry.getPlace();
                RecordRow row = entry.row;
                String placeName;
                // Without a place record, the name comes from the row's nazev_im column; a null or
                // empty value falls back to the place-not-found message.
                if (rowPlace == null) {
                    placeName = row.getString("nazev_im");
                    if (TextUtils.isEmpty(placeName)) {
                        placeName = fragment.getString(R.string.message_place_not_found);
                    }
                } else {
                    // With a place, the display name is resolved from its value and non-subclass
                    // id.
                    placeName = fragment.getFolderProvider().getDisplayName(rowPlace.getValue(), rowPlace.getNonsubClassId());
                }

                fragment.showDialog(placeName, row.slaveId, 201);
                break;
            }
            case 2: {
                var activity = (PackagingListFragment) ((SwitchableViewFactory) target).host;
                try {
                    activity.openEditDialog((EntryGroup) parent.getItemAtPosition(index));
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFinder.showError(activity.getContext(), e);
                }
                break;
            }
            default: {
                var tableView = (TableView) target;
                // The model selection is updated first; with no listener, the click only selects.
                tableView.model.select(index);
                var listener = tableView.tableViewListener;
                if (listener != null) {
                    listener.onItemClick(index, id);
                }
            }
        }
    }
}
