/*
 * Checks that a folder function offered in the record form's options menu is stored on the record
 * once its dialog is confirmed. The form's functions arrive after the form shows. So the menu is
 * rebuilt and searched by title, submenus included, until the function appears. The dialog's
 * confirm button is then tapped and the subject table read back.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The folder's function, picked from the form's menu and confirmed in its dialog, is queued on the record for the server. */
@RunWith(RobolectricTestRunner.class)
public class FormDialogTest {

    /**
     * Depth-first search by title through the menu and its submenus; it returns the first match,
     * or null when nothing matches.
     */
    static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) return item;
            // The submenu's result is assigned back to item, so a null there simply moves on to
            // the next item.
            if (item.hasSubMenu() && (item = item(item.getSubMenu(), title)) != null) return item;
        }
        return null;
    }

    @Test
    public void aFunctionIsQueuedFromItsDialog() throws Exception {
        HomeActivity home = openFolder(1);
        openFirstRecord();
        await("the form's functions", () -> {
            home.invalidateOptionsMenu();
            idle();
            return item(shadowOf(home).getOptionsMenu(), "Uzavřít zakázku") != null;
        });
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(shadowOf(home).getOptionsMenu(), "Uzavřít zakázku"));
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HomeTest.texts(dialog).contains("Uzavřít zakázku"));
        assertTrue(tap(dialog, home.getString(R.string.text_delete)));
        idle();
        // Record 2 of folder 1 now carries function 1.
        assertEquals("1\n", query("SELECT function FROM subject WHERE record_number = 2 AND folder_id = 1"));
    }
}
