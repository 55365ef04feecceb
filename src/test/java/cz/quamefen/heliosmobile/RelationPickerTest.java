/*
 * Opens the first record of folder 1 and opens the picker dialog of its first relation field. It
 * waits for the picker's table and clicks the row of the other customer. The form must then show
 * the new customer, and after saving, the record's zakaznik column holds that customer's record
 * number.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import app.form2.RelationField;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.table.TableView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A relation field set through the relation picker the form opens for it, then saved. */
@RunWith(RobolectricTestRunner.class)
public class RelationPickerTest {

    /**
     * A depth-first search that checks the view itself before its children. It returns the first
     * match or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void thePickedCustomerIsSaved() throws Exception {
        HomeActivity home = openFolder(1);
        openFirstRecord();
        // openDialog is called directly, not through a tap, on the first RelationField in the
        // window.
        find(home.getWindow().getDecorView(), RelationField.class).openDialog(); // Zákazník: Eva Malá
        idle();
        ListView rows = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TableView.class).listView;
        // More than one row is awaited, so the search below can reach past the current customer.
        await("the customers", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        int row = 0;
        while (!HomeTest.texts(rows.getAdapter().getView(row, null, rows)).startsWith("Stavby Brno s.r.o.|")) row++;
        // The row view is made fresh from the adapter and clicked with its position and id, as a
        // tap on the list would do.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        idle();
        assertTrue(shown(home).contains("Zákazník:|Stavby Brno s.r.o.|"));
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // The record opened first is record 2. Its zakaznik now holds 1, the picked customer's
        // record number.
        assertEquals("1\n", query("SELECT zakaznik FROM c100f1_master WHERE record_number = 2"));
    }
}
