/*
 * Reacts only to ACL-disconnect broadcasts. It compares the dropped device's address with the
 * saved printer's address and closes the session's printer connection when they match.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.folder2.FolderManager;
import app.settings.AppSettings;
import app.printer.BluetoothDeviceInfo;

import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Watches Bluetooth links: when the chosen printer drops its link, the open printer connection
 * is closed, so the next print connects again.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so registering this receiver for more actions has no
        // effect.
        if (!BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) return;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        BluetoothDeviceInfo printer = AppSettings.getPrinter();
        FolderManager session = HeliosMobile.instance.session;
        // Nothing happens when the broadcast has no device, no printer is saved, no session is
        // open, or the session has no printer service.
        if (device != null && printer != null && device.getAddress().equals(printer.address)
                && session != null && session.printerService != null) {
            session.printerService.closeConnection();
        }
    }
}
