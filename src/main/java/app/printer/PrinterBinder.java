/*
 * Binder that carries a PrinterService, so code holding the binder can reach that service object
 * directly.
 */
package app.printer;

import android.os.Binder;

import cz.quamefen.heliosmobile.printer.PrinterService;

public final class PrinterBinder extends Binder {

    public final PrinterService printerService;

    public PrinterBinder(PrinterService printerService) {
        super();
        this.printerService = printerService;
    }
}
