package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.find;
import static cz.quamefen.heliosmobile.HomeTest.idle;
import static cz.quamefen.heliosmobile.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import app.dialog.ValueFilter;
import app.filter2.AttributeFilterView;
import app.filter2.EditorView;
import app.filter2.FilterMode;
import app.soap2.DateTimeConverter;
import cz.quamefen.heliosmobile.gui.table.TableView;
import hirondelle.date4j.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behind the licence: a worklist's column filters and header sorting. */
@RunWith(RobolectricTestRunner.class)
public class TableFilterTest {

    /** Types into a column's text filter and submits it with the keyboard's search key. */
    static void type(EditorView filter, String text) {
        filter.editText.setText(text);
        filter.editText.onEditorAction(3);
        idle();
    }

    /** Picks a mode from the menu that a tap on the filter's mode icon opens. */
    static void pickMode(EditorView filter, String mode) {
        filter.editText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), mode).performClick();
        idle();
    }

    /**
     * What the date filter's dialog answers on OK (its day and mode; the dialog's weekday pattern "cccc" is Android's
     * own, which the JVM's SimpleDateFormat here lacks).
     */
    static void pickDate(AttributeFilterView filter, int year, int month, int day, FilterMode mode) {
        filter.onResult(filter.getId(), 0, new ValueFilter(DateTimeConverter.toTimestamp(new DateTime(year, month, day, 0, 0, 0, 0)), mode));
        idle();
    }

    @Test
    public void columnFiltersNarrowTheRowsAndHeadersSortThem() throws Exception {
        View screen = HomeTest.home().getWindow().getDecorView();
        find(screen, "Zákazníci").performClick();
        idle();
        assertEquals("Eva Malá|||\nStavby Brno s.r.o.|12345678||\n", rows(screen));
        TableView table = find(screen, TableView.class);
        // The second of two plain rows has the theme's other plain background.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.row_text_odd),
                ((ColorDrawable) table.listView.getAdapter().getView(1, null, table.listView).getBackground()).getColor());
        // A tap on the sorted column's header turns the order round.
        find(table, "Název").performClick();
        assertEquals("Stavby Brno s.r.o.|12345678||\nEva Malá|||\n", rows(screen));
        // A text filter begins with the typed text, ignoring case; another mode from its menu.
        EditorView name = (EditorView) table.columns[0].filterEditor;
        type(name, "eva");
        assertEquals("Eva Malá|||\n", rows(screen));
        pickMode(name, "Contains");
        type(name, "brno");
        assertEquals("Stavby Brno s.r.o.|12345678||\n", rows(screen));

        // A number column compares numbers: Částka greater than 3000, then than 5000.
        find(screen, "Zakázky").performClick();
        idle();
        assertEquals("Nátěr plotu|Rozpracovaná|3200.00|15.11.2026||\n", rows(screen));
        table = find(screen, TableView.class);
        EditorView amount = (EditorView) table.columns[2].filterEditor;
        pickMode(amount, "Greater than");
        type(amount, "3000");
        assertEquals("Nátěr plotu|Rozpracovaná|3200.00|15.11.2026||\n", rows(screen));
        type(amount, "5000");
        assertEquals("", rows(screen));
        type(amount, "");
        // A date column: the day, then a month without the record's day.
        AttributeFilterView date = (AttributeFilterView) table.columns[3].filterEditor;
        pickDate(date, 2026, 11, 15, FilterMode.EQUALS_DAY);
        assertEquals("Nátěr plotu|Rozpracovaná|3200.00|15.11.2026||\n", rows(screen));
        pickDate(date, 2026, 12, 15, FilterMode.EQUALS_MONTH);
        assertEquals("", rows(screen));
    }
}
