/*
 * Drives a record's entry table end to end. It opens folder 1's first record through FormSession,
 * adds an entry from the menu, and deletes another from the form's table. It then uploads and
 * downloads again. Each step is checked with one SQL query whose rows read as: whether the entry
 * has a server object id, its polozka text, and its deleted flag. Every menu click is followed by
 * idle() so the main looper runs the posted work before the next assertion.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import app.form.RecordFormFragment;
import app.form.RecordPagerFragment;
import app.sync.FullSync;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeData;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issues 11 and 21: the entry table of a master/detail record: a new entry and a deleted one, saved into the folder's entry table and sent. */
@RunWith(RobolectricTestRunner.class)
public class EntryTableTest {

    @Test
    public void anEntryIsAddedAndAnotherDeleted() throws Exception {
        HomeActivity home = openFolder(1);
        openFirstRecord();
        shadowOf(home).clickMenuItem(2131296320); // new entry: its form opens
        idle();
        // The new entry's text goes into the first text field in the whole window, so this relies
        // on the entry form's field coming first in view order.
        fields(home.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("Štětec");
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        String entries = "SELECT object_id > 0, polozka, deleted FROM c100f1_entry WHERE record_number = 2 ORDER BY polozka";
        // Ordered by polozka, the existing entry already has an object id (1) and the new one has
        // none yet (0); neither is deleted.
        assertEquals("1|Barva zelená|0\n0|Štětec|0\n", query(entries));

        // The stored entry is picked in the form's entry table, deleted after the confirmation, and the record saved.
        RecordFormFragment form = (RecordFormFragment) ((RecordPagerFragment) home.getSupportFragmentManager()
                .findFragmentByTag("DETAIL_FRAGMENT")).getChildFragmentManager().getFragments().get(0);
        // Saving reloads the record and keeps the form read-only until the reload is done; picking
        // a table row before that would act on the table as it was before the reload.
        await("the saved record's reload", () -> !form.isReadOnly());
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
        await("the saved record's reload", () -> !form.isReadOnly());

        // The upload sends the deletion: the stand-in drops the entry and keeps the others, and the next download leaves it gone.
        assertTrue(UploadSyncTest.uploadChanges(new FullSync(HeliosMobile.getCurrentUser())));
        String kept = "";
        // Reads back what the service now holds for folder 1, collecting every entry's polozka
        // value across all its records, each followed by a comma.
        for (FolderData folder : new app.soap.MobileServiceClient(LoggedInSession.url).getData("DEMO", "novak", "heslo").getFolders())
            if (folder.getFolderId() == 1)
                for (RecordData record : folder.getRecords())
                    for (EntryRowData entry : record.getEntries())
                        for (AttributeData value : entry.getAttributes()) if (value.getName().equals("polozka")) kept += value.getValue() + ",";
        assertEquals("Taška pálená,Práce,Štětec,", kept);
        download(HeliosMobile.getCurrentUser());
        // After the download only the kept entry is left for record 2, now with an object id, and
        // the deleted row is gone from the table.
        assertEquals("1|Štětec|0\n", query(entries));
    }
}
