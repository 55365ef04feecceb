/*
 * Checks the dashboard gadget's dock toggle and the add-gadget picker on a freshly set-up
 * HomeActivity. A toggle click is checked on the view's flag, its checkbox and the script last
 * loaded into its WebView. Pausing and resuming the activity then shows that the docked state
 * reached the stored gadget. Finally the picker is opened from the menu, a row's settings control
 * unchecks its gadget, and confirming the picker removes the gadget view from the window.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.GadgetTest.gadget;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import app.dialog.GadgetListFragment;
import app.gadget.GadgetView;
import cz.quamefen.heliosmobile.db.entities.GadgetEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The dashboard's dock toggle and its gadget picker ("Přidat gadget"). */
@RunWith(RobolectricTestRunner.class)
public class GadgetPickerTest {

    /**
     * Depth-first search for a Button whose text equals the given one exactly; null if there is
     * none.
     */
    static View button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void dockToggleIsKeptAndThePickerHidesAGadget() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Runs the posted work so that the dashboard's gadget view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        GadgetView view = gadget(home.getWindow().getDecorView());
        view.dockToggle.performClick();
        assertTrue(view.docked && view.dockToggle.isChecked()
                && shadowOf(view.webView).getLastLoadedUrl().contains("'.dockedvisible', 'display', 'table-row'"));
        // Leaving the dashboard stores the docked state.
        controller.pause().resume();
        assertTrue(((GadgetEntity) HeliosMobile.getCurrentUser().getSortedGadgets().get(0)).isDocked());

        // "Add gadget" lists the user's gadgets; unchecking one takes it off the dashboard.
        shadowOf(home).clickMenuItem(R.id.action_add_gadget);
        shadowOf(Looper.getMainLooper()).idle();
        GadgetListFragment picker = (GadgetListFragment) home.getSupportFragmentManager().findFragmentByTag("editor_dialog");
        View row = picker.listView.getChildAt(0);
        // Clicking the row's settings control is what clears its checkbox here.
        row.findViewById(R.id.settings).performClick();
        assertFalse(((CheckBox) row.findViewById(R.id.gadgetCheckBox)).isChecked());
        // The picker's button applies the unchecked state, after which no GadgetView is left in
        // the window.
        button(picker.getView(), "Add gadget").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gadget(home.getWindow().getDecorView()));
    }
}
