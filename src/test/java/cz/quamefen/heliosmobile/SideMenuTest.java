/*
 * Opens HomeActivity for a logged-in user and clicks the side menu's user entry twice, once
 * answering Cancel and once Yes. The session's locked flag is checked after each answer. The
 * dialog's texts and buttons are reached through the HomeTest and FormSession helpers over the
 * dialog's decor view.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The side menu's user entry asks before it locks the screen; "Cancel" leaves the session as it is, "Yes" locks it. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void theUserEntrysDialogLocksOnYes() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.folToUserfolders).performClick();
        idle();
        Dialog question = ShadowDialog.getLatestDialog();
        // The question must name the user whose screen is to be locked.
        assertTrue(HomeTest.texts(question.getWindow().getDecorView()).contains("The screen of user novak will be locked."));
        // tap returns whether a view with that text was found and clicked, so the assertion also
        // fails when the button is missing.
        assertTrue(FormSession.tap(question.getWindow().getDecorView(), "Cancel"));
        idle();
        assertFalse(HeliosMobile.instance.session.locked);
        // A second click opens a new dialog, so the latest one is fetched again.
        home.findViewById(R.id.folToUserfolders).performClick();
        idle();
        assertTrue(FormSession.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
        idle();
        assertTrue(HeliosMobile.instance.session.locked);
    }
}
