/*
 * Holds the printer socket UUID, the same value as BluetoothConnection.SERVICE_UUID.
 */
package app.printer;

import java.util.UUID;

public abstract class PrinterConstants {

    public static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
