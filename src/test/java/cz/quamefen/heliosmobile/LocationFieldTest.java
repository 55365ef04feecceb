/*
 * Checks the location field of folder 10's branch records. A saved branch's field loads a static
 * map from the URL stored in the settings; a new branch takes a simulated GPS location through the
 * field's dialog, shows it in degrees, minutes and seconds, and is saved with a linked location
 * row. assertMapShown waits for the map bitmap and compares its size with the view's content area.
 */
package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.await;
import static cz.quamefen.heliosmobile.FormSession.idle;
import static cz.quamefen.heliosmobile.FormSession.openFolder;
import static cz.quamefen.heliosmobile.FormSession.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import app.form2.LocationFieldView;
import app.settings.AppSettings;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Behind the licence: a new branch's location field takes the device's GPS fix, saved as a location record; a field with a location shows its map from the set server. */
@RunWith(RobolectricTestRunner.class)
public class LocationFieldTest {

    @Test
    public void theDeviceLocationIsSavedIntoTheField() throws Exception {
        HomeActivity home = openFolder(10);
        // The static map URL points at the local test server; commit writes it synchronously,
        // before any record opens.
        AppSettings.getPreferences(home).edit().putString("STATIC_MAP_URL", LoggedInSession.url + "/maps/api/staticmap").commit();
        // A saved branch with a location (Brno): its field, laid out on opening, shows the map.
        FormSession.openFirstRecord();
        assertMapShown(RelationPickerTest.find(home.getWindow().getDecorView(), LocationFieldView.class));
        // Back leaves the saved record for the folder, whose menu offers the add item used next.
        home.onBackPressed();
        idle();
        // Location permissions are granted before the new record opens, so its field may ask the
        // location manager for a position.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(home).clickMenuItem(2131296321); // the folder's "add"
        idle();
        LocationFieldView field = RelationPickerTest.find(home.getWindow().getDecorView(), LocationFieldView.class);
        // A new record's map view still shows its starting resource drawable, not a loaded bitmap.
        assertEquals(2131230923, shadowOf(field.mapView.getDrawable()).getCreatedFromResId()); // no fix, no map
        field.pickButton.performClick(); // no location yet: the GPS dialog opens
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.2);
        fix.setLongitude(16.6);
        fix.setAccuracy(5.4f);
        fix.setTime(System.currentTimeMillis());
        // The shadow location manager delivers this position to the listeners the GPS dialog
        // registered.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        // The fix is within the relation's accuracy (MobileLocation accuracy=50): the dialog's button is enabled.
        android.widget.Button save = HomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(2131755195));
        assertTrue(save.isEnabled());
        save.performClick();
        idle();
        String shown = FormSession.shown(home);
        // 49.2° is 49°12'0" and 16.6° is 16°36'0": 0.2 × 60 = 12 and 0.6 × 60 = 36 minutes,
        // leaving no seconds.
        assertTrue(shown, shown.contains("Poloha:|49°12'0\"N, 16°36'0\"E|"));
        assertMapShown(field);
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        // The new branch is found by its negative record_number and its poloha column links the
        // location row; the accuracy 5.4 reads back as 5.
        assertEquals("49.2|16.6|5\n", query("SELECT l.latitude, l.longitude, l.accuracy FROM c400f10_master b"
                + " JOIN c1400119f9_master l ON l.record_number = b.poloha WHERE b.record_number < 0"));
    }

    /** The map of the field's location, from the set server, at the size the field asked for (scale 1). */
    static void assertMapShown(LocationFieldView field) throws Exception {
        // The map loads asynchronously, so await polls until the view's drawable is a
        // BitmapDrawable.
        await("the map", () -> field.mapView.getDrawable() instanceof BitmapDrawable);
        Bitmap map = ((BitmapDrawable) field.mapView.getDrawable()).getBitmap();
        // Width and height equal the view's size minus its padding, so the map was requested for
        // exactly the content area at scale 1.
        assertEquals(field.mapView.getWidth() - field.mapView.getPaddingLeft() - field.mapView.getPaddingRight(), map.getWidth());
        assertEquals(field.mapView.getHeight() - field.mapView.getPaddingTop() - field.mapView.getPaddingBottom(), map.getHeight());
    }
}
