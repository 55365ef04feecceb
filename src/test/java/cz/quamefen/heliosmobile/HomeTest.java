package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence: the home screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void homeShowsTheUsersFolders() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dashboard (-1) opens first; the side menu lists the user's folders.
        assertEquals(-1, HeliosMobile.instance.session.selectedFolderId);
        String shown = texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Zakázky|") && shown.contains("Zákazníci|"));
    }
}
