/*
 * Drives the home screen through Robolectric: it opens folder 1 and its first record, waits until
 * the options menu offers the item titled "Vrátit", and picks that item. It then types a comment
 * into the dialog's first field, taps the send button and reads the record's row back from the
 * database. Each UI step is followed by idle() before the next step reads the screen or the data.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormDialogTest.item;
import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.Window;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A workflow action that asks for a comment, picked from the form's menu, is queued on the record with its comment. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowActionTest {

    @Test
    public void anActionIsQueuedWithItsComment() throws Exception {
        HomeActivity home = openFolder(1);
        openFirstRecord();
        // The menu is invalidated inside the condition so that every check sees a freshly built
        // menu, not the one built before the record's actions were known.
        await("the record's actions", () -> {
            home.invalidateOptionsMenu();
            idle();
            return item(shadowOf(home).getOptionsMenu(), "Vrátit") != null;
        });
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(shadowOf(home).getOptionsMenu(), "Vrátit"));
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HomeTest.texts(dialog).contains("Důvod vrácení"));
        // The dialog's first input field takes the comment, and the final query expects this same
        // text in wf_comment.
        fields(dialog, new ArrayList<>()).get(0).setText("Chybí podpis");
        idle();
        assertTrue(tap(dialog, home.getString(2131755427))); // send
        idle();
        // The query result joins columns with | and ends each row with a newline. The test
        // therefore expects exactly one row, holding action 13 and the typed comment.
        assertEquals("13|Chybí podpis\n", query("SELECT wf_action, wf_comment FROM subject WHERE record_number = 2 AND folder_id = 1"));
    }
}
