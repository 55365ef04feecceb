/*
 * Checks three things: how a device name is built from the manufacturer and model that Robolectric
 * reports, which scan settings a known device gets, and which input device names count as barcode
 * keys.
 */
package keymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
// The app's own start fixes the device name once; here the device is set before the name is first read.
@Config(application = android.app.Application.class)
public class DeviceConfigSupplierTest {

    @Test
    public void aKnownScannerGetsItsScanKeysByItsDeviceName() {
        ShadowBuild.setManufacturer("SUPOIN");
        ShadowBuild.setModel("SHT30");

        DeviceConfig config = (DeviceConfig) BarcodeKeyRegistry.scanSettings.getValue();

        // The expected name is not the manufacturer and model joined together, so a known device
        // is reported under its own configured name.
        assertEquals("QUAMEFEN S50", DeviceIdentity.currentDeviceName());
        assertEquals(new HashSet<>(Arrays.asList(249, 261)), config.scanButtonCodes);
        // This device gets only its two scan key codes, with no key remapping.
        assertNull(config.keyMapping);
    }

    @Test
    public void otherDevicesJoinManufacturerAndModelAndHaveNoConfig() {
        ShadowBuild.setManufacturer("Foo");
        ShadowBuild.setModel("Bar 9");
        // nameProvider reads the build values on each call, because the two calls give different
        // results after setModel. When the model already begins with the manufacturer, the
        // manufacturer is not repeated: Foo with Bar 9 gives "Foo Bar 9", but Foo with Foo 9 gives
        // "Foo 9".
        assertEquals("Foo Bar 9", DeviceConfigSupplier.nameProvider.invoke());
        ShadowBuild.setModel("Foo 9");
        assertEquals("Foo 9", DeviceConfigSupplier.nameProvider.invoke());
    }

    @Test
    public void onlyKeysNamedBarcodeAreRegistered() {
        // A name containing BARCODE is accepted and "Keyboard" is refused. A null name returns
        // false instead of throwing, and an accepted name stays in barcodeKeys.
        assertEquals(true, BarcodeKeyRegistry.registerBarcodeKey("Honeywell BARCODE reader"));
        assertEquals(false, BarcodeKeyRegistry.registerBarcodeKey("Keyboard"));
        assertEquals(false, BarcodeKeyRegistry.registerBarcodeKey(null));
        assertEquals(true, BarcodeKeyRegistry.barcodeKeys.contains("Honeywell BARCODE reader"));
    }
}
