package cz.quamefen.heliosmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.SpinnerAdapter;
import app.printer.BluetoothDeviceInfo;
import app.printer.PrinterConstants;
import app.settings.SettingsFragment;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.printer.PrinterService;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Printing: the settings' test print goes as ESC/POS bytes to the paired Bluetooth printer (the host's shadows). */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    static boolean contains(byte[] all, byte[] part) {
        for (int i = 0; i + part.length <= all.length; i++)
            if (Arrays.equals(Arrays.copyOfRange(all, i, i + part.length), part)) return true;
        return false;
    }

    /** A paired serial-port printer. */
    static BluetoothDevice pairPrinter() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // A paired serial-port printer.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Tiskarna");
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(PrinterConstants.PRINTER_UUID)});
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** What the printer receives until the job is over and nothing more waits to be read. */
    static byte[] readPrinted(Predicate<byte[]> over) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        InputStream sink = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(over.test(printed.toByteArray()) && sink != null && sink.available() == 0)) {
            PrinterService service = HeliosMobile.instance.session.printerService;
            if (sink == null && service.connection != null && service.connection.connected)
                sink = shadowOf(service.connection.socket).getOutputStreamSink();
            if (sink != null && sink.available() > 0) {
                printed.write(sink.read());
            } else {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return printed.toByteArray();
    }

    /** The raster rows of the test print's dashed line: its pattern byte 0x18 on 19 dots, then 7 dots off, along the line. */
    static byte[] dashedLineRaster() {
        int bytesPerLine = app.settings.AppSettings.getLineWidth() * 12 / 8;
        byte[] raster = new byte[bytesPerLine * 8];
        for (int row = 0; row < 8; row++)
            for (int dot = 0; dot < bytesPerLine * 8; dot++)
                if (dot % 26 < 19 && (0x18 & 1 << (7 - row)) != 0) raster[row * bytesPerLine + dot / 8] |= 1 << (7 - dot % 8);
        return raster;
    }

    /** The settings' test print on the chosen printer: what the printer receives. */
    static byte[] testPrint(BluetoothDevice device) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onItemChanged(-2, -1, false);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get();
        SpinnerAdapter printers = settings.printerSpinner.getAdapter();
        int position = 0;
        while (!device.getAddress().equals(((BluetoothDeviceInfo) printers.getItem(position)).address)) position++;
        settings.onItemSelected(settings.printerSpinner, null, position, position);
        settings.printerTestButton.performClick();

        // Read what the printer receives until the test print is over (its button is enabled again).
        return readPrinted(printed -> settings.printerTestButton.isEnabled());
    }

    @Test
    public void theTestPrintReachesThePairedPrinter() throws Exception {
        LoggedInSession.logIn("novak", "heslo");
        BluetoothDevice device = pairPrinter();
        byte[] bytes = testPrint(device);
        // ESC @ and the CP852 code table, the sample's bold text, and the closing paper feed.
        assertArrayEquals(new byte[]{27, 64, 27, 116, 18}, Arrays.copyOf(bytes, 5));
        assertTrue(contains(bytes, "Tučný".getBytes("CP852")));
        assertTrue(bytes.length > 1000 && bytes[bytes.length - 3] == 27 && bytes[bytes.length - 2] == 100);
        assertTrue(contains(bytes, dashedLineRaster()));
        // A second paired printer that gives no name, chosen in its place, prints the same way.
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(nameless).setUuids(device.getUuids());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(device, nameless)));
        assertArrayEquals(new byte[]{27, 64, 27, 116, 18}, Arrays.copyOf(testPrint(nameless), 5));
    }
}
