/*
 * Shared helpers for Robolectric tests that need a user with a folder open. download writes the
 * service's data into the user's database the way a sync would. openFolder logs in, downloads,
 * starts HomeActivity and selects the folder, and openFirstRecord then opens the worklist's first
 * record. The other helpers pump the main looper, poll for a condition with a time limit, walk the
 * view tree for fields and taps, and run SQL against the current user's database.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.folder2.FolderRecordsTask;
import app.form.RecordBase;
import app.form.RecordPagerFragment;
import app.settings.WorklistBaseFragment;
import app.sync.SyncContext;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** A logged-in user's home screen with a folder open, its records stored as a download sync leaves them. */
final class FormSession {

    /** What a download sync stores after a licensed IdentifyDevice: GetData's workflow and records, through the sync's write queue. */
    static void download(UserEntity user) throws Exception {
        // One SyncContext serves all folders, so their record tasks share its write queue and its
        // folder lookup.
        SyncContext sync = new SyncContext(user, false, false, null);
        ArrayList tasks = new ArrayList();
        for (FolderData folder : new app.soap.MobileServiceClient(LoggedInSession.url).getData("DEMO", "novak", "heslo").getFolders()) {
            // Each folder's workflow is stored directly, before its records are queued.
            user.getDatabaseHelper().getWfActivityDao().createOrUpdate(folder.getWorkflow());
            tasks.add(new FolderRecordsTask(sync.getFolder(folder.getFolderId()), folder.getRecords(), true, sync));
        }
        // All tasks are queued as one batch and flushed before onFinish, so the records are in the
        // database when download returns.
        sync.writeQueue.enqueue(tasks);
        sync.writeQueue.flush(true);
        sync.onFinish();
    }

    static HomeActivity openFolder(int folderId) throws Exception {
        // Logging in comes first because download writes into that user's database.
        download(LoggedInSession.logIn("novak", "heslo"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The folder is selected only after the activity is set up; the idle that follows lets its
        // worklist be built.
        HeliosMobile.instance.session.setSelectedFolder(folderId, false);
        idle();
        return home;
    }

    /** Opens the first record of the open worklist, once its rows are loaded, as a tap on its row does; returns once its form shows. */
    static void openFirstRecord() throws InterruptedException {
        WorklistBaseFragment worklist = HomeActivity.currentWorklist();
        androidx.fragment.app.FragmentManager fragments = worklist.requireActivity().getSupportFragmentManager();
        android.widget.ListView list = worklist.table.listView;
        await("the folder's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The record loads in the background; its form is built again once it is there.
        await("the record's form", () -> {
            Fragment detail = fragments.findFragmentByTag("DETAIL_FRAGMENT");
            RecordBase record = detail instanceof RecordPagerFragment ? ((RecordPagerFragment) detail).getActiveChild() : null;
            // The record counts as shown only once it has a view and a form that is no longer
            // pending.
            return record != null && record.getView() != null && record.form != null && !record.form.pending;
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for at most a minute and runs the looper before every check, so posted work can
        // change the condition; on timeout the test fails with the description of what it waited
        // for.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The sleep between checks lets background threads make progress.
            Thread.sleep(50);
        }
    }

    /** The form's text fields in the order shown. */
    static List<EditText> fields(View view, List<EditText> all) {
        // Pre-order walk that appends into the caller's list and returns that same list, so one
        // list collects the whole tree.
        if (view instanceof EditText) all.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fields(((ViewGroup) view).getChildAt(i), all);
        return all;
    }

    static String shown(HomeActivity home) {
        return HomeTest.texts(home.getWindow().getDecorView());
    }

    static String query(String sql) {
        // Every column is read as a string and joined with '|', with a newline after each row's
        // last column; two rows of (1, a) give "1|a\n1|a\n", and no rows give an empty string.
        android.database.Cursor c = HeliosMobile.getCurrentUser().getDatabaseHelper().getReadableDatabase().rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) rows.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
        }
        c.close();
        return rows.toString();
    }

    /** The first view of the given type in the tree, depth first. */
    static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view that shows the given text. */
    static boolean tap(View view, String text) {
        // Only TextViews match, Buttons included; the search stops at the first match and returns
        // what its performClick returns.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
