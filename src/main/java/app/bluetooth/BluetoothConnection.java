/*
 * Opens an RFCOMM socket to a Bluetooth device given by its MAC address and exposes data streams
 * over it. connect gets the default adapter, creates a socket for the fixed service UUID, stops
 * discovery, connects, and then wraps the socket's output and input streams. The outcome is left
 * in the public connected, socket, input and output fields for callers to read. A failed connect
 * closes the socket, clears it and sets connected to false. Failures before the connect attempt
 * return false without changing those fields.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

public final class BluetoothConnection extends connection.ConnectionBase {

    /**
     * Same value as PrinterConstants.PRINTER_UUID; the socket is created for this service record.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public boolean connected;
    public DataInputStream input;
    public DataOutputStream output;
    public BluetoothSocket socket;

    // Connection

    public final boolean connect(String mac_addr) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gets false before any field is changed.
        if (adapter == null) {
            return false;
        }

        // Prepare device
        BluetoothDevice device = adapter.getRemoteDevice(mac_addr);
        // Create the socket resource
        try {
            socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
        } catch (IOException e) {
            // The socket field keeps whatever value it held before, and connected is not touched.
            return false;
        }
        // Exit discovery mode before connecting
        adapter.cancelDiscovery();

        // Connect to the device
        boolean success;
        try {
            socket.connect();
            // Prepare streams
            output = new DataOutputStream(socket.getOutputStream());
            input = new DataInputStream(socket.getInputStream());
            success = true;
        } catch (IOException e) {
            // Errors while closing are ignored so that the original failure is still reported as
            // false.
            try {
                socket.close();
            } catch (IOException e1) {
            }
            success = false;
        }

        // Cleanup
        if (success) {
            this.connected = true;
        } else {
            this.connected = false;
            // Cleared so that a failed attempt leaves no closed socket referenced.
            this.socket = null;
        }

        return success;
    }

    public BluetoothConnection() {
        super(0);
    }
}
