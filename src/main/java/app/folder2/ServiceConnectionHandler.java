/*
 * Puts the service object from a bound service's binder into one field of the owning
 * FolderManager, chosen by kind, and sets that same field back to null when the connection drops.
 * Each handler instance therefore serves exactly one service.
 */
package app.folder2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.forms.AttachmentBinder;
import app.printer.PrinterBinder;
import app.sync.SyncBinder;

public final class ServiceConnectionHandler implements ServiceConnection {
	public final int kind;
	public final FolderManager owner;

	public ServiceConnectionHandler(FolderManager owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		switch (kind) {
		case 0: {
			owner.attachmentService = ((AttachmentBinder) service).service;
			break;
		}
		case 1: {
			owner.syncService = ((SyncBinder) service).service;
			break;
		}
		// Every kind other than 0 or 1 lands here, so the binder must then be a PrinterBinder or
		// the cast throws.
		default: {
			owner.printerService = ((PrinterBinder) service).printerService;
			break;
		}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		switch (kind) {
		case 0: {
			owner.attachmentService = null;
			break;
		}
		case 1: {
			owner.syncService = null;
			break;
		}
		default: {
			owner.printerService = null;
			break;
		}
		}
	}
}
