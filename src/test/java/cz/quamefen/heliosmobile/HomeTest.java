/*
 * Checks the home screen of a logged-in user after the side menu's sync has run, and provides view
 * helpers for other tests. texts flattens a view tree into its TextViews' texts, each followed by
 * '|'. find returns the first view matching a text or a class. rows waits for a TableView to
 * settle and prints each row through texts. home logs in, starts HomeActivity, taps the sync entry
 * and waits for the sync to finish.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.table.TableView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence: the home screen of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String texts(View view) {
        // Every TextView adds its text plus '|', so even an empty one adds a lone '|'.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** The first view that shows the given text or is of the given class. */
    static <T extends View> T find(View view, Object textOrType) {
        // A Class argument matches by instance; anything else matches a TextView whose text equals
        // its toString(). The unchecked cast to T leaves the caller to ask for the right type.
        if (textOrType instanceof Class ? ((Class<?>) textOrType).isInstance(view)
                : view instanceof TextView && textOrType.toString().contentEquals(((TextView) view).getText())) return (T) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), textOrType);
                if (found != null) return found;
            }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the shown table once its loader thread has filled it, one line a row. */
    static String rows(View root) throws InterruptedException {
        TableView table = find(root, TableView.class);
        // Settled: an adapter set, no load waiting for the loader thread and none shown as running, thrice in a row.
        for (long end = System.currentTimeMillis() + 60_000, settled = 0; settled < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // Any sign of a load resets the count to zero, so a load that starts between polls
            // restarts the wait.
            settled = table.listView.getAdapter() == null || table.modelBusy
                    || table.tableBinding.progress.getVisibility() == View.VISIBLE ? 0 : settled + 1;
        }
        StringBuilder all = new StringBuilder();
        // Each row is built fresh through the adapter with no recycled view, for as many rows as
        // the table reports.
        for (int i = 0; i < table.getRowCount(); i++) all.append(texts(table.listView.getAdapter().getView(i, null, table.listView))).append('\n');
        return all.toString();
    }

    /** A logged-in user's home screen with the folders' records downloaded by the side menu's sync entry. */
    static HomeActivity home() throws Exception {
        UserEntity user = LoggedInSession.logIn("novak", "heslo");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Tapping the refresh entry starts the sync, and awaitSync blocks until it has stored the
        // user's data.
        home.findViewById(R.id.refreshed).performClick();
        SyncTest.awaitSync(user);
        return home;
    }

    @Test
    public void homeListsTheFoldersAndOpensOnesRecords() throws Exception {
        HomeActivity home = home();
        // The dashboard (-1) opens first; the side menu lists the user's folders.
        assertEquals(-1, HeliosMobile.instance.session.selectedFolderId);
        View screen = home.getWindow().getDecorView();
        String menu = texts(screen);
        assertTrue(menu, menu.contains("Zakázky|") && menu.contains("Zákazníci|"));
        // Selecting a folder opens its worklist: the table lists the folder's records.
        find(screen, "Zakázky").performClick();
        idle();
        // Tapping "Zakázky" selects folder 1.
        assertEquals(1, HeliosMobile.instance.session.selectedFolderId);
        // Record 1 is the folder's record template (GetData's RecordTemplates): the worklist leaves it out.
        assertEquals("Nátěr plotu|Rozpracovaná|3200.00|15.11.2026||\n", rows(screen));
    }
}
