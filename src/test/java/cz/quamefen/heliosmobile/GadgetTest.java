/*
 * Checks that the dashboard shows the user's gadget: the GadgetView's title and the page its
 * WebView loaded. The loaded URL is a file URL, so the page is read straight from disk. It is then
 * searched for the server's html, its css and the app's asset references.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import app.gadget.GadgetView;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's gadgets: pages written from the server's gadgets, shown in WebViews. */
@RunWith(RobolectricTestRunner.class)
public class GadgetTest {

    static GadgetView gadget(View view) {
        // The first GadgetView in the tree, or null when the dashboard has none.
        return (GadgetView) FormSession.first(view, GadgetView.class);
    }

    @Test
    public void dashboardShowsTheUsersGadgetPage() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GadgetView view = gadget(home.getWindow().getDecorView());
        assertEquals("Přehled zakázek", view.title.getText().toString());
        String url = shadowOf(view.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/gadget_0001.html"));
        String page = new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8);
        // The server's html with its figures (two orders), its css, and the app's gadget assets.
        assertTrue(page, page.contains("<h2>Zakázky</h2><p>Počet: <b>2</b>") && page.contains(".gadget h2 {")
                && page.contains("file:///android_asset/gadget.css") && page.contains("file:///android_asset/gadget.js"));
    }
}
