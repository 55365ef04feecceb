/*
 * Opens the first record of folder 1 and checks that the record pager's first child is the header
 * form. Once the form has loaded, its shown text must hold a label and value for each kind of
 * attribute, each in its display format.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertTrue;

import app.form.RecordFormFragment;
import app.form.RecordPagerFragment;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A folder's record opens in the record pager, its header form built from the attributes. */
@RunWith(RobolectricTestRunner.class)
public class RecordFormTest {

    @Test
    public void aRecordOfTheFolderOpensInThePager() throws Exception {
        HomeActivity home = openFolder(1);
        openFirstRecord();
        RecordPagerFragment pager = (RecordPagerFragment) home.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT");
        assertTrue(pager.getChildFragmentManager().getFragments().get(0) instanceof RecordFormFragment);
        // The record loads in the background. Text, relation, enum (its label), number (its format), date (the user's format)
        await("the record's form", () -> shown(home).contains("Název:|"));
        String shown = shown(home);
        // The amount shows two decimals, and the date is in the user's format rather than the
        // stored one.
        assertTrue(shown, shown.contains("Název:|Nátěr plotu|") && shown.contains("Zákazník:|Eva Malá|")
                && shown.contains("Stav:|Rozpracovaná|") && shown.contains("Částka:|3200.00|") && shown.contains("15.11.2026"));
    }
}
