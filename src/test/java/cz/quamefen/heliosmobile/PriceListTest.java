/*
 * Drives a price-list record of folder 22 through its screen and checks what is stored locally and
 * what reaches the server. The record pager's first child must be the selection screen. Its price
 * table is found from a price_label view. The first item takes its old price over, and the second
 * gets a typed price and its offer checkbox ticked. The menu's save then writes both into the
 * entry table, and a sync upload sends them. Reading the server's data back shows the new prices
 * arrived.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import app.cardpayment.SelectionFragment;
import app.form.RecordPagerFragment;
import app.soap.MobileServiceClient;
import app.sync.FullSync;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeData;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A price list (class 2800022) opened from its folder lists its items by priority; a taken-over old price and a typed one are saved into its entries and sent up. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {

    @Test
    public void newPricesAreSavedIntoTheEntriesAndUploaded() throws Exception {
        HomeActivity home = openFolder(22);
        openFirstRecord();
        RecordPagerFragment pager = (RecordPagerFragment) home.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT");
        assertTrue(pager.getChildFragmentManager().getFragments().get(0) instanceof SelectionFragment);
        // The table is the grandparent of the first price_label in the window. Its children 1 and
        // 2 are taken as the first two items, and the label check on child 1 confirms the order.
        ViewGroup table = (ViewGroup) home.findViewById(R.id.price_label).getParent().getParent();
        View beer = table.getChildAt(1), lemonade = table.getChildAt(2);
        assertEquals("Pivo 10°", ((android.widget.TextView) beer.findViewById(R.id.price_label)).getText().toString());
        beer.findViewById(R.id.swap_prices).performClick(); // takes the old price over
        ((EditText) first(lemonade.findViewById(R.id.priceAktualni), EditText.class)).setText("19.5");
        first(lemonade.findViewById(R.id.akce), CheckBox.class).performClick(); // on offer
        idle();
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // Traced: the first item (priority 1) took over its old price of 25 and stays off offer
        // (N). The second (priority 2) holds the typed 19.5 and A after the checkbox click.
        assertEquals("1|25|N\n2|19.5|A\n", query("SELECT priorita, aktualni_cena, akce FROM c2800022f22_entry ORDER BY priorita"));

        // The next sync's upload, from behind the licence check that the stand-in refuses, sends the new prices.
        UploadSyncTest.uploadChanges(new FullSync(HeliosMobile.getCurrentUser()));
        // The server's data are fetched fresh after the upload, and only entries of folder 22
        // count. The priorita attribute is skipped, so the text compares only prices and the offer
        // flag.
        String sent = "";
        for (FolderData folder : new MobileServiceClient(LoggedInSession.url).getData("DEMO", "novak", "heslo").getFolders())
            for (RecordData record : folder.getRecords())
                if (folder.getFolderId() == 22)
                    for (EntryRowData entry : record.getEntries())
                        for (AttributeData a : entry.getAttributes()) if (!a.getName().equals("priorita")) sent += a.getName() + "=" + a.getValue() + " ";
        // The expected text fixes the order in which the server returns the entries, with the
        // second item first. It also fixes the number text: the typed price arrives as 19.5 and
        // the taken-over one as 25.0.
        assertEquals("stara_cena=18 akce=A aktualni_cena=19.5 stara_cena=25 akce=N aktualni_cena=25.0 ", sent);
    }
}
