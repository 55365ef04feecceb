/*
 * Opens folder 31 and its first record, reaches the TransferFragment among the record pager's
 * child fragments, and switches to its transfer tab. Swiping the first row right through the
 * fragment's SwipeCallback and then saving must leave the entry marked and its subject row flagged
 * as modified.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.cardpayment.SwipeCallback;
import app.cardpayment.TransferFragment;
import app.form.RecordPagerFragment;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An asset transfer (class 1400294): its row swiped on the transfer tab is marked for realisation and saved for the next sync. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Test
    public void aSwipedRowIsSavedAsRealized() throws Exception {
        HomeActivity home = openFolder(31);
        openFirstRecord();
        TransferFragment form = (TransferFragment) ((RecordPagerFragment) home.getSupportFragmentManager()
                .findFragmentByTag("DETAIL_FRAGMENT")).getChildFragmentManager().getFragments().get(0);
        assertTrue(tap(form.getView(), home.getString(R.string.transfer)));
        RecyclerView rows = form.recyclerHolder.getRecyclerView();
        // The rows are bound later, so the test waits until position 0 has a view holder.
        await("the transfer's rows", () -> rows.findViewHolderForAdapterPosition(0) != null);
        String shown = HomeTest.texts(rows.getRootView());
        assertTrue(shown, shown.contains("SN-77") && shown.contains("Realizovat/Počet MJ"));

        // onSwiped is called directly instead of simulating the gesture, with RIGHT as the swipe
        // direction.
        new SwipeCallback(form).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // A|1 means realizovat holds A and modified is 1, so the change waits for the next upload.
        assertEquals("A|1\n", query("SELECT e.realizovat, s.modified FROM c1400294f31_entry e JOIN subject s USING (record_number) WHERE s.folder_id = 31"));
    }
}
