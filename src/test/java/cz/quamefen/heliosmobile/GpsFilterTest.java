/*
 * Checks a location column's distance filter in folder 10's worklist. The filter item is taken
 * from the table's second column and fed dialog results directly, without the map dialog. Each
 * result replaces the previous area, and rows waits for the table to reload before its lines are
 * compared.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.HomeTest.find;
import static cz.quamefen.heliosmobile.HomeTest.idle;
import static cz.quamefen.heliosmobile.HomeTest.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import app.dialog.DialogResult;
import app.filter2.FilterMode;
import app.filter2.GpsFilterItem;
import app.filter2.LocationFilterValue;
import com.google.android.gms.maps.model.LatLng;
import cz.quamefen.heliosmobile.gui.table.TableView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence: a location column's distance filter (branches Brno and Praha, about 185 km apart). */
@RunWith(RobolectricTestRunner.class)
public class GpsFilterTest {

    /** What the filter's map dialog answers on OK: the area round the device and the mode. */
    static void pickArea(GpsFilterItem filter, LatLng device, double meters, FilterMode mode) {
        // The request id is the filter's own id, so onResult takes the value as its dialog's
        // answer; idle lets the table pick up the change.
        filter.onResult(filter.getId(), 0, new DialogResult(new LocationFilterValue(device, meters, true), mode));
        idle();
    }

    @Test
    public void distanceFilterKeepsTheRowsInsideOrOutsideTheArea() throws Exception {
        View screen = FormSession.openFolder(10).getWindow().getDecorView();
        assertEquals("Brno|Brno||\nPraha|Praha||\n", rows(screen));
        GpsFilterItem location = (GpsFilterItem) HomeTest.<TableView>find(screen, TableView.class).columns[1].filterEditor;
        LatLng brno = new LatLng(49.19, 16.61);
        pickArea(location, brno, 10_000, FilterMode.LESS);
        assertEquals("Brno|613 m||\n", rows(screen));
        // The same 10 km area with GREATER keeps the complement: only the row beyond it.
        pickArea(location, brno, 10_000, FilterMode.GREATER);
        assertEquals("Praha|184.8 km||\n", rows(screen));
        // A 200 km radius covers both rows, since 184.8 km is under 200 km.
        pickArea(location, brno, 200_000, FilterMode.LESS);
        assertEquals("Brno|613 m||\nPraha|184.8 km||\n", rows(screen));
    }
}
