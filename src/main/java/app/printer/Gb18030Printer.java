/*
 * Thermal printer driver that encodes text as GB18030, does nothing on init, and on flush writes
 * one fixed byte command straight to its target, which must be a PrinterService or the cast
 * throws.
 */
package app.printer;

import cz.quamefen.heliosmobile.printer.PrinterService;

/**
 * Thermal printer driver using the GB18030 encoding.
 */
public final class Gb18030Printer extends ThermalPrinterDriver {
    public Gb18030Printer(PrinterService listener, int printerWidth) {
        super(listener, printerWidth);
    }

    @Override
    public void init() {

    }

    @Override
    public int getOffset() {
        // A caller that feeds 3 minus this offset, as ReceiptPrintTask does with its driver, gets
        // 4 lines from this value.
        return -1;
    }

    @Override
    public void flush() throws PrinterException {
        byte[] command = {27, 64, 29, 40, 69, 4, 0, 5, 5, (byte) 9, (byte) 2536};
        ((PrinterService) target).writeBytes(command);
    }

    @Override
    public String getEncoding() {
        return "GB18030";
    }
}
