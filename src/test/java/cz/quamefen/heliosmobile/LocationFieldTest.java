package cz.quamefen.heliosmobile;

import static cz.quamefen.heliosmobile.FormSession.idle;
import static cz.quamefen.heliosmobile.FormSession.openFolder;
import static cz.quamefen.heliosmobile.FormSession.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import app.form2.LocationFieldView;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Behind the licence: a new branch's location field takes the device's GPS fix, saved as a location record. */
@RunWith(RobolectricTestRunner.class)
public class LocationFieldTest {

    @Test
    public void theDeviceLocationIsSavedIntoTheField() throws Exception {
        HomeActivity home = openFolder(10);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(home).clickMenuItem(2131296321); // the folder's "add"
        idle();
        LocationFieldView field = RelationPickerTest.find(home.getWindow().getDecorView(), LocationFieldView.class);
        field.pickButton.performClick(); // no location yet: the GPS dialog opens
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.2);
        fix.setLongitude(16.6);
        fix.setAccuracy(5.4f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        // The fix is within the relation's accuracy (MobileLocation accuracy=50): the dialog's button is enabled.
        android.widget.Button save = HomeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(2131755195));
        assertTrue(save.isEnabled());
        save.performClick();
        idle();
        String shown = FormSession.shown(home);
        assertTrue(shown, shown.contains("Poloha:|49°12'0\"N, 16°36'0\"E|"));
        shadowOf(home).clickMenuItem(2131296329); // save
        idle();
        assertEquals("49.2|16.6|5\n", query("SELECT l.latitude, l.longitude, l.accuracy FROM c400f10_master b"
                + " JOIN c1400119f9_master l ON l.record_number = b.poloha WHERE b.record_number < 0"));
    }
}
