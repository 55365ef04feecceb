package cz.quamefen.heliosmobile.printer;

import app.settings.AppSettings;

import app.bluetooth.BluetoothConnection;
import app.constraints.TaskBroadcastReceiver;
import app.printer.Gb18030Printer;
import app.printer.BluetoothDeviceInfo;
import app.printer.PrinterBinder;
import app.printer.PrinterDriver;
import app.printer.PrinterException;
import app.printer.ReceiptTextPrinter;
import app.printer.ThermalPrinterDriver;

import preferences.PreferenceChangedEvent;

import keymap.DeviceIdentity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Služba, která obsluhuje komunikaci s tiskárnou.
 */
public class PrinterService extends Service
{
	/**
	 * The service does not read this constant itself.
	 */
	public static final int DEFAULT_FLAGS = 0;

	/**
	 * Binder služby.
	 */
	public final PrinterBinder binder = new PrinterBinder(this);

	/**
	 * Přijímač pro změnu stavu bluetooth.
	 */
	public final TaskBroadcastReceiver stateReceiver = new TaskBroadcastReceiver(1, this);

	/**
	 * Otevřené spojení k tiskárně nebo {@code null}.
	 */
	public BluetoothConnection connection;

	@Override
	public final IBinder onBind(Intent intent)
	{
		// Every bind receives the same binder instance, which is created together with the
		// service.
		return this.binder;
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
		// Registered here and unregistered in onDestroy, so preference events reach the service
		// only while it exists.
		EventBus.getDefault().register(this);

		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Listens for bluetooth adapter state changes. The receiver has to be unregistered in
		// onDestroy, or the registration outlives the service.
		this.registerReceiver(this.stateReceiver, intentFilter);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		// Closes the printer link before the service goes away. With no connection open,
		// closeConnection does nothing.
		this.closeConnection();
		this.unregisterReceiver(this.stateReceiver);
	}

	/**
	 * Zpracovává změnu nastavení.
	 */
	@Subscribe
	public void onSharedPreferencesChange(PreferenceChangedEvent event)
	{
		if ("PRINTER_ADDRESS".equals(event.key)) {
			// při změně adresy tiskárny se má zrušit aktuální připojení, na novou adresu se pak připojí,
			// až bude potřeba tisknout další účtenku
			this.closeConnection();
		}
	}

	/**
	 * Otevře spojení nastavenou tiskárnou, případně navázané spojení nechá beze změny.
	 *
	 * @throws PrinterException Něco selhalo.
	 */
	public final void openConnection() throws PrinterException
	{
		// Only a connection flagged as connected is reused. Any other leftover object is replaced
		// by a fresh one.
		if (this.connection != null && this.connection.connected) {
			// spojení už je otevřeno
			return;
		}

		BluetoothConnection connection = new BluetoothConnection();
		connection.socket = null;
		connection.input = null;
		connection.output = null;
		connection.connected = false;
		// Stored before connecting so that closeConnection can release whatever this attempt
		// opened, even after a failure.
		this.connection = connection;

		FirebaseCrashlytics report = FirebaseCrashlytics.getInstance();
		boolean connected;

		try {
			// čteme bluetooth adresu tiskárny
			BluetoothDeviceInfo bluetoothDevice = AppSettings.getPrinterDevice();
			// The log tolerates a null device, but the address lookup below then throws and ends
			// in the catch block.
			report.log("Opening printer " + (bluetoothDevice == null ? "null" : bluetoothDevice.name + ":" + bluetoothDevice.address));

			// pokusíme se připojit k tiskárně
			connected = this.connection.connect(bluetoothDevice.address);
		}
		catch (Exception e) {
			// zaznamenáme chybu
			report.recordException(e);
			// Any failure, including a missing device, is recorded and rethrown as a
			// PrinterException with a fixed message.
			throw new PrinterException("Nepodařilo se připojit k tiskárně. Spojení selhalo.");
		}

		// connect can also report failure by returning false instead of throwing. The unconnected
		// object then stays in the field.
		if (!connected) {
			throw new PrinterException("Nepodařilo se připojit k tiskárně.");
		}
	}

	/**
	 * Uzavře spojení s tiskárnou.
	 */
	public final void closeConnection()
	{
		// With no connection this does nothing, so repeated calls have no effect.
		if (this.connection != null) {
			FirebaseCrashlytics.getInstance().log("Closing printer connection");
			BluetoothConnection connection = this.connection;

			// Input, output, then socket are closed in that order. An exception skips the
			// remaining closes and is only printed.
			try {
				InputStream input = connection.input;

				if (input != null) {
					input.close();
					connection.input = null;
				}

				OutputStream output = connection.output;

				if (output != null) {
					output.close();
					connection.output = null;
				}

				BluetoothSocket socket = connection.socket;

				if (socket != null) {
					socket.close();
					connection.socket = null;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Reached even when closing failed, so the field is always cleared and the next
			// openConnection starts fresh.
			connection.connected = false;
			this.connection = null;
		}
	}

	/**
	 * Inicializuje tiskárnu.
	 *
	 * @return Tiskárna.
	 */
	public final PrinterDriver createPrinter()
	{
		BluetoothDeviceInfo bluetoothDevice = AppSettings.getPrinterDevice();
		String address = bluetoothDevice.address;
		String deviceName = bluetoothDevice.name;

		// vytvoříme instanci ovladače tiskárny - rozlišíme podle specifických parametrů jednotlivé typy
		PrinterDriver printer;

		// With both address and name missing, no printer is configured and the text driver stands
		// in for it.
		if ((address == null) && (deviceName == null)) {
			// pokud není nastavena žádná tiskárna, vrátíme náhradní ovladač
			printer = new ReceiptTextPrinter(null);
		}
		else {
			// The internal driver is used only when the name matches and the app runs on that
			// device model.
			if ("InnerPrinter".equals(deviceName) && "SUNMI V1-B18".equals(DeviceIdentity.currentDeviceName())) {
				// interní tiskárna Sunmi
				printer = new Gb18030Printer(this, 1);
			}
			else if ("PTP-II".equalsIgnoreCase(deviceName) || (deviceName != null && deviceName.toLowerCase().startsWith("cashino"))) {
				// These names get 0 as the second argument; every other printer gets 1.
				printer = new ThermalPrinterDriver(this, 0);
			}
			else {
				printer = new ThermalPrinterDriver(this, 1);
			}
		}

		// při selhání zkoušíme tiskárnu připravit znovu
		int tries = 3;

		// tries starts at 3 and is tested before decrementing, so flush and init run up to four
		// times. After the fourth failure a text driver carrying the last exception is returned.
		while (true) {
			try {
				// vyzkoušíme, jestli je tiskárna funkční
				printer.flush();

				// tiskárna je připravena k tisku
				printer.init();
				break;
			}
			catch (PrinterException e) {
				// uzavřeme spojení a zkusíme to znovu
				this.closeConnection();

				if (tries == 0) {
					return new ReceiptTextPrinter(e);
				}

				tries--;
			}
		}

		return printer;
	}

	/**
	 * Order the printer to read given number of bytes of data.
	 *
	 * @param data Target of the data.
	 * @param length Maximum number of bytes to read.
	 * @param timeout Maximum number of milliseconds for the read to take.
	 * @return Count of actually read bytes, or {@code -1} if reading failed before any byte was read.
	 * @throws PrinterException Something failed.
	 */
	public final int readBytes(byte[] data, int length, int timeout) throws PrinterException
	{
		int readLength = 0;
		boolean exception = false;

		this.openConnection();
		BluetoothConnection connection = this.connection;
		DataInputStream input = connection.input;

		if (input != null) {
			try {
				// Holds the moment the read started; the timeout covers the whole read, not each
				// byte.
				long timeSpent = System.currentTimeMillis();

				while (true) {
					// With a timeout of zero or less, the loop exits at once and 0 is returned.
					if ((System.currentTimeMillis() - timeSpent) < timeout) {
						if (readLength == length) {
							break;
						}

						// Polls available() every 10 ms instead of blocking, reading one byte at a
						// time until length bytes have arrived.
						if (connection.input.available() > 0) {
							int result = connection.input.read(data, readLength, 1);

							if (result > 0) {
								Log.i("BTPrinting", "" + data[readLength]);
								readLength += result;
							}
							else {
								// A read result of zero or less ends the loop as a failure.
								exception = true;
								break;
							}
						}
						else {
							Thread.sleep(10L);
						}
					}
					else {
						break;
					}
				}
			}
			catch (Exception e) {
				exception = true;
				e.printStackTrace();
			}
		}

		// A failure after some bytes still returns the partial count; -1 is returned only when
		// nothing was read. A missing input stream returns 0.
		if (exception && readLength == 0) {
			readLength = -1;
		}

		return readLength;
	}

	/**
	 * Předá tiskárně požadovaná data.
	 *
	 * @param data Data pro tiskárnu.
	 * @return Počet odeslaných bajtů, nebo {@code -1}, pokud odeslání selhalo.
	 * @throws PrinterException Připojení k tiskárně selhalo.
	 */
	public final int writeBytes(byte[] data) throws PrinterException
	{
		int length = data.length;

		this.openConnection();
		BluetoothConnection connection = this.connection;
		DataOutputStream output = connection.output;

		// Without an output stream nothing is written and -1 is returned.
		if (output != null) {
			try {
				int pivot = 0;

				// The whole array is written in one call and flushed. An empty array returns 0.
				output.write(data, pivot, length);
				connection.output.flush();
				return length;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}
}
