package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import app.form.RecordFormFragment;
import app.form.RecordPagerFragment;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: the entry table of a master/detail record: a new entry and a deleted one, saved into the folder's entry table. */
@RunWith(RobolectricTestRunner.class)
public class EntryTableTest {

    @Test
    public void anEntryIsAddedAndAnotherDeleted() throws Exception {
        HomeActivity home = openFolder(1);
        ListView list = HomeActivity.currentWorklist().table.listView;
        await("the folder's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        idle();
        shadowOf(home).clickMenuItem(2131296320); // new entry: its form opens
        idle();
        fields(home.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("Štětec");
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        String entries = "SELECT object_id > 0, polozka, deleted FROM c100f1_entry WHERE record_number = 2 ORDER BY polozka";
        assertEquals("1|Barva zelená|0\n0|Štětec|0\n", query(entries));

        // The stored entry is picked in the form's entry table, deleted after the confirmation, and the record saved.
        RecordFormFragment form = (RecordFormFragment) ((RecordPagerFragment) home.getSupportFragmentManager()
                .findFragmentByTag("DETAIL_FRAGMENT")).getChildFragmentManager().getFragments().get(0);
        ListView table = form.tableView.listView;
        int row = 0;
        while (!HomeTest.texts(table.getAdapter().getView(row, null, table)).startsWith("Barva zelená|")) row++;
        table.performItemClick(table.getAdapter().getView(row, null, table), row, table.getAdapter().getItemId(row));
        idle();
        shadowOf(home).clickMenuItem(2131296327);
        idle();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.text_delete)));
        idle();
        shadowOf(home).clickMenuItem(2131296329);
        idle();
        // Kept until the next sync sends the deletion.
        assertEquals("1|Barva zelená|1\n0|Štětec|0\n", query(entries));
    }
}
