/*
 * Downloads the user's data and adds the returned-packaging form of record 301 in folder 30
 * straight into a fresh HomeActivity. It opens the packaging tab and swipes the first row right.
 * That row takes its planned count, and the save menu stores it in the entry table with the record
 * marked modified.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.cardpayment.ReturnPackagingFragment;
import app.cardpayment.SwipeCallback;
import app.form.EditMode;
import app.form.RecordBase;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Returned packaging (class 1400204): a planned return swiped on its packaging tab takes the planned count and is saved for the next sync. */
@RunWith(RobolectricTestRunner.class)
public class ReturnPackagingTest {

    @Test
    public void aSwipedRowTakesItsPlannedCount() throws Exception {
        download(LoggedInSession.logIn("novak", "heslo"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The factory picks the screen type, and this cast relies on it returning the packaging
        // form for this record.
        ReturnPackagingFragment form = (ReturnPackagingFragment) RecordBase.newInstance(301, 30, 0, EditMode.NORMAL, null, null);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        // The form's record loads in the background. pending must clear before its views are used.
        await("the record", () -> form.form != null && !form.form.pending);
        // tap must find and click a view with the returned_packaging string, and reports whether
        // it did.
        assertTrue(tap(form.getView(), home.getString(R.string.returned_packaging)));
        RecyclerView rows = form.recyclerHolder.getRecyclerView();
        await("the packaging rows", () -> rows.findViewHolderForAdapterPosition(0) != null);
        // The title is the display name of the document's kind.
        assertTrue(HomeTest.texts(rows.getRootView()), HomeTest.texts(rows.getRootView()).contains("Vrácení obalů"));

        // The swipe is delivered by calling the callback directly with RIGHT, not through a touch
        // gesture.
        new SwipeCallback(form).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        form.onOptionsItemSelected(new RoboMenuItem(2131296329)); // save
        idle();
        // The entry's count becomes 4, the planned count, and modified = 1 queues the record for
        // the next sync.
        assertEquals("4|1\n", query("SELECT e.pocet, s.modified FROM c1400204f30_entry e JOIN subject s USING (record_number) WHERE s.folder_id = 30"));
    }
}
