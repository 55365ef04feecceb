/*
 * Checks editing and deleting a stored connection through InitManagementActivity, reached by a
 * long press on the login screen's connection list. submitEditor picks the connection's row, opens
 * the editor from the chosen menu item, fills it in and submits it. It waits until the editor
 * finishes or marks its password field, then hands the editor's result back to the management
 * screen. The test runs a refused edit, an accepted edit that replaces the connection, and a
 * deletion.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.find;
import static cz.quamefen.heliosmobile.HomeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import app.init.ParcelHelper;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.gui.activities.InitLoginActivity;
import cz.quamefen.heliosmobile.gui.activities.InitManagementActivity;
import cz.quamefen.heliosmobile.gui.activities.UserLoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Editing and deleting a stored connection from the login screen's connection management. */
@RunWith(RobolectricTestRunner.class)
public class InitManagementTest {

    /** Picks the stored connection in the management list and the given menu item; submits the editor it opens. */
    static Activity submitEditor(InitManagementActivity management, int menuItem, String password) throws Exception {
        // Position 1 of the list is taken as the stored connection.
        ListView list = find(management.getWindow().getDecorView(), ListView.class);
        shadowOf(list).performItemClick(1);
        shadowOf(management).clickMenuItem(menuItem);
        // The menu item starts InitLoginActivity for a result; the test builds that activity
        // itself from the captured intent.
        ShadowActivity.IntentForResult editor = shadowOf(management).getNextStartedActivityForResult();
        assertEquals(InitLoginActivity.class.getName(), editor.intent.getComponent().getClassName());
        InitLoginActivity form = Robolectric.buildActivity(InitLoginActivity.class, editor.intent).setup().get();
        idle();
        ((EditText) form.findViewById(R.id.init_setup_username)).setText("novak");
        ((EditText) form.findViewById(R.id.init_setup_password)).setText(password);
        form.findViewById(R.id.init_setup_submit).performClick();
        EditText passwordField = form.findViewById(R.id.init_setup_password);
        // Ends on either outcome: a finishing editor after an accepted submit, or an error on the
        // password field after a refused one.
        FormSession.await("the server's answer", () -> form.isFinishing() || passwordField.getError() != null);
        // The management list learns of the change as the editor's result.
        shadowOf(management).receiveResult(editor.intent, shadowOf(form).getResultCode(), null);
        idle();
        return form;
    }

    @Test
    public void aStoredConnectionIsEditedThenDeleted() throws Exception {
        // One connection is stored up front, and its id is kept to tell later whether an edit
        // replaced it.
        InitializeEntity init = ParcelHelper.saveInitialization(LoggedInSession.startServer(), "DEMO", "novak", "heslo", null);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        idle();
        // A long press on the connection list opens the management of stored connections.
        login.findViewById(R.id.userlogin_list_initializations).performLongClick();
        Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
        InitManagementActivity management = Robolectric.buildActivity(InitManagementActivity.class, next).setup().get();
        idle();

        // The server refuses a wrong password: the editor marks the field and keeps the connection as it was.
        Activity refused = submitEditor(management, R.id.menu_init_edit, "spatne");
        assertTrue(!refused.isFinishing());
        assertTrue(((EditText) refused.findViewById(R.id.init_setup_password)).getError().toString().contains("heslo"));
        // The stored connection still has its first id.
        assertEquals(init.getInitId(), ParcelHelper.getAllEntities().get(0).getInitId());

        Activity edit = submitEditor(management, R.id.menu_init_edit, "heslo");
        // A result code of 1 comes back after the accepted edit.
        assertEquals(1, shadowOf(edit).getResultCode());
        // The connection fetched again replaces the stored one.
        assertEquals(1, ParcelHelper.getAllEntities().size());
        // A different id shows the connection was stored afresh rather than updated in place.
        assertTrue(ParcelHelper.getAllEntities().get(0).getInitId() != init.getInitId());

        // Deleting also goes through the editor, and the connection goes only after the password
        // is submitted.
        submitEditor(management, R.id.menu_init_delete, "heslo");
        assertTrue(ParcelHelper.getAllEntities().isEmpty());
        // Only the list's add-new row is left.
        assertEquals(1, ((ListView) find(management.getWindow().getDecorView(), ListView.class)).getAdapter().getCount());
    }
}
