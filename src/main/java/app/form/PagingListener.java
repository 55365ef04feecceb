/*
 * Reacts to the record pager. A newly selected page reloads its record, closes it when data is
 * missing, stores the position in the arguments and reapplies a kept position. When a drag starts
 * away from an editable record, it shows a save dialog and locks paging.
 */
package app.form;

import android.os.BaseBundle;
import android.widget.Toast;

import app.datastore.RecordEntity;
import app.maps.ViewFinder;
import androidx.viewpager.widget.ViewPager;
import cz.quamefen.heliosmobile.R;

// listener for paging in records
public final class PagingListener extends ViewPager.SimpleOnPageChangeListener {
    public final RecordPagerFragment owner;

    public PagingListener(RecordPagerFragment owner) {
        this.owner = owner;
    }

    public final void onPageSelected(int position) {
        RecordPagerFragment pager = this.owner;
        RecordBase child = pager.getActiveChild();
        child.reloadRecord();
        // finished is checked after reloadRecord, so a record whose reload leaves it finished is
        // closed with a missing data message.
        if (child.finished) {
            Toast.makeText(pager.getActivity(), R.string.error_missing_data, Toast.LENGTH_LONG).show();
            child.requestClose();
        }

        BaseBundle arguments = pager.getArguments();
        if (arguments != null) {
            arguments.putInt("RECORD_POSITION", position);
        }

        pager.hideKeyboard();
        pager.refreshPosition();
    }

    public final void onPageScrollStateChanged(int state) {
        // Any state other than 0, the idle state, means a drag or settle has begun.
        if (state != 0) {
            RecordPagerFragment pagerFragment = this.owner;
            if (pagerFragment.pager.pagingEnabled) {
                RecordBase child = pagerFragment.getActiveChild();
                if (child != null) {
                    RecordEntity form = child.getRecordSet();
                    if (form != null && form.canEdit()) {
                        String[] msg = new String[0];
                        ViewFinder.showDialog(
                                pagerFragment, pagerFragment.getId(), 1,
                                0,
                                true,
                                true,
                                R.string.message_save_record,
                                R.string.title_save,
                                msg);
                        // Paging stays off once the dialog is shown, so the pagingEnabled check
                        // stops this listener from showing it again on later state changes.
                        pagerFragment.pager.setPagingEnabled(false);
                    }
                }
            }
        }
    }
}
