/*
 * Inflates every layout resource of the app to find those that fail with the app's theme. The test
 * walks R.layout's fields by reflection, tries each layout first in a themed application context
 * and, when that throws, again in a Host activity, so only layouts that fail in both are reported.
 * inflate reads the root tag first so merge layouts are attached to a throwaway parent, and causes
 * flattens an exception chain for the failure message.
 */
package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.datastore.RecordAction;
import app.form.RecordFormListener;
import app.table.FileSelection;
import app.ui2.RelationRecord;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Every layout of the app inflates with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** A host for layouts whose views call back their activity (HomeActivity's menu_frame). */
    public static class Host extends AppCompatActivity implements RecordFormListener {
        /**
         * Every callback is a no-op or a neutral answer, so a view that calls its activity while
         * inflating finds a RecordFormListener with no form behind it.
         */
        @Override public boolean onDialogShown(Fragment fragment) { return false; }
        @Override public void onRefreshRequested() {}
        @Override public void onSaveRequested() {}
        @Override public void onCancelRequested() {}
        @Override public boolean onRecordSelected(int position, int event, RecordAction action, int index, String value) { return false; }
        @Override public boolean onValueEntered(FileSelection grid, int row, String value) { return false; }
        @Override public boolean onFieldChanged(RelationRecord rr, int row, int column) { return false; }
        @Override public boolean isFormValid() { return true; }
        @Override public void onItemSelected(int set) {}
    }

    /** FolderListView (menu_frame) reads the logged-in user's folders; its own layout, folview, is inflated here. */
    private static final Set<String> NEED_A_SESSION = Collections.singleton("menu_frame");

    @Test
    public void everyLayoutInflates() throws Exception {
        // The first context tried: it has the app's theme but is not an activity.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // Setting the theme after setup gives the fallback inflations the app's theme as well.
        activity.setTheme(R.style.AppTheme);
        StringBuilder failures = new StringBuilder();
        // R.layout's public static int fields are the layout ids, one per layout file, so a new
        // layout is covered without editing this test.
        for (Field field : R.layout.class.getFields()) {
            if (NEED_A_SESSION.contains(field.getName())) continue;
            int id = field.getInt(null);
            try {
                inflate(themed, id);
            } catch (RuntimeException | Error plain) {
                try {
                    // A layout that needs an activity context fails above but passes here; only a
                    // layout failing in both contexts is recorded.
                    inflate(activity, id);
                } catch (RuntimeException | Error e) {
                    // Failures are collected instead of thrown, so one run reports every broken
                    // layout with its cause chain.
                    failures.append("\n").append(field.getName()).append(": ").append(causes(e));
                }
            }
        }
        // An empty builder means every layout inflated in at least one of the two contexts.
        assertTrue("layouts that fail to inflate:" + failures, failures.length() == 0);
    }

    /** A layout whose root is a merge tag inflates only into its parent. */
    private static void inflate(Context context, int id) throws RuntimeException {
        boolean merge;
        // The XML is advanced to its first start tag (or to its end) to read the root element's
        // name; try-with-resources closes the parser.
        try (XmlResourceParser parser = context.getResources().getLayout(id)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) { }
            merge = "merge".equals(parser.getName());
        } catch (Exception e) {
            // Parser errors are wrapped as RuntimeException so the caller's catch records them
            // like an inflation failure.
            throw new RuntimeException(e);
        }
        // A merge root must be attached to its parent (attachToRoot true); other roots only get
        // the FrameLayout for their layout params, and it is discarded afterwards.
        LayoutInflater.from(context).inflate(id, new FrameLayout(context), merge);
    }

    private static String causes(Throwable e) {
        StringBuilder text = new StringBuilder(String.valueOf(e));
        // Follows getCause until null, giving for example an IllegalStateException caused by an
        // IOException as the first's toString, then " <- ", then the second's.
        for (Throwable cause = e.getCause(); cause != null && cause != e; cause = cause.getCause()) {
            text.append(" <- ").append(cause);
        }
        return text.toString();
    }
}
