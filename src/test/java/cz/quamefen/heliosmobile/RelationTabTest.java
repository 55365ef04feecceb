/*
 * Opens customer folder 2 and first adds a second order for the other customer, copied in SQL from
 * order 2. It clicks the row of order 2's customer and switches the record form to its Zakázky
 * tab. The tab's list must then hold only that customer's own order. The copied order shows that
 * orders of other customers are filtered out.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import app.form.RecordFormFragment;
import app.form.RecordPagerFragment;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer's relation tab lists the orders that name the customer. */
@RunWith(RobolectricTestRunner.class)
public class RelationTabTest {

    @Test
    public void theCustomersOrdersAreListedInItsTab() throws Exception {
        HomeActivity home = openFolder(2);
        // A second visible order, of the other customer (Stavby Brno s.r.o.), copied from Eva Malá's.
        android.database.sqlite.SQLiteDatabase db = HeliosMobile.getCurrentUser().getDatabaseHelper().getWritableDatabase();
        // The subject row and the master row are each copied through a temporary table, renumbered
        // as record 3 and inserted back. Copying whole rows keeps every other column, including
        // the folder and its visibility.
        db.execSQL("CREATE TEMP TABLE copy AS SELECT * FROM subject WHERE record_number = 2 AND folder_id = 1");
        db.execSQL("UPDATE copy SET record_number = 3");
        db.execSQL("INSERT INTO subject SELECT * FROM copy");
        db.execSQL("CREATE TEMP TABLE order3 AS SELECT * FROM c100f1_master WHERE record_number = 2");
        // The copy is pointed at customer 1 and renamed, so it can be told apart from order 2 in
        // the list.
        db.execSQL("UPDATE order3 SET record_number = 3, zakaznik = 1, nazev = ?", new Object[] {"Nová střecha"});
        db.execSQL("INSERT INTO c100f1_master SELECT * FROM order3");
        // The worklist is folder 2's customer list.
        ListView list = HomeActivity.currentWorklist().table.listView;
        await("the customers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int row = 0;
        while (!HomeTest.texts(list.getAdapter().getView(row, null, list)).startsWith("Eva Malá|")) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle();
        RecordFormFragment form = (RecordFormFragment) ((RecordPagerFragment) home.getSupportFragmentManager()
                .findFragmentByTag("DETAIL_FRAGMENT")).getChildFragmentManager().getFragments().get(0);
        ViewGroup tabs = (ViewGroup) form.folderTabBar.tabContainer;
        await("the record's tabs", () -> HomeTest.texts(tabs).contains("Zakázky|"));
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (HomeTest.texts(tabs.getChildAt(i)).equals("Zakázky|")) tabs.getChildAt(i).performClick();
        ListView orders = form.tableView.listView;
        await("the customer's orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < orders.getAdapter().getCount(); i++)
            shown.append(HomeTest.texts(orders.getAdapter().getView(i, null, orders)).split("\\|")[0]).append('\n');
        assertEquals("Nátěr plotu\n", shown.toString()); // not Nová střecha, the other customer's order
    }
}
