/*
 * Abstract printer API: subclasses turn formatting and print calls into output, and each call may
 * fail with PrinterException, or with ConfigurationException for setDensity. The held target is
 * cast to AppMeasurementService by the ServiceComponents getters and by closeOutput, so those work
 * only when the target is of that type. ThermalPrinterDriver casts the same target to
 * PrinterService instead. onCancel and getOffset are hooks with an empty and a zero default.
 * ThermalPrinterDriver.feed adds getOffset to every feed count.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;

import measurement.AppLogger;
import measurement.AppMeasurementService;
import measurement.AppTaskQueue;
import measurement.BodyFormat;
import measurement.ProcessRecord;
import measurement.ServiceComponents;
import measurement.TitleFormat;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A receipt printer: the commands of a print job, sent to the object it holds.
 */
public abstract class PrinterDriver extends TargetHolder implements ServiceComponents {

    /**
     * Stores the target unchecked, unlike the AppMeasurementService constructor below, which
     * rejects null.
     */
    public PrinterDriver(Object object) {
        super(object);
    }

    public TitleFormat getTitleFormat() {
        TitleFormat titleFormat = ((AppMeasurementService) this.target).titleFormat;
        // Formats pass through ensureInitialized before they are returned, while the task queue
        // and logger pass through ensureStarted; context, process record and shared services are
        // returned as stored.
        AppMeasurementService.ensureInitialized(titleFormat);
        return titleFormat;
    }

    public BodyFormat getBodyFormat() {
        BodyFormat bodyFormat = ((AppMeasurementService) this.target).bodyFormat;
        AppMeasurementService.ensureInitialized(bodyFormat);
        return bodyFormat;
    }

    public abstract void init() throws PrinterException;

    public abstract void setInverted(boolean inverted) throws PrinterException;

    /**
     * Closes the same queue that getTaskQueue returns.
     */
    public void closeOutput() {
        AppTaskQueue queue = ((AppMeasurementService) this.target).taskQueue;
        AppMeasurementService.ensureStarted(queue);
        queue.close();
    }

    public abstract void setLineSpacing(int lineSpacing) throws PrinterException;

    public abstract void setEmphasis(Emphasis emphasis) throws PrinterException;

    public abstract void setFontSize(IntPair fontSize) throws PrinterException;

    public abstract void printBytes(byte[] bytes) throws PrinterException;

    public abstract void setBold(boolean bold) throws PrinterException;

    public abstract void printText(String text) throws PrinterException;

    public abstract void setAlignment(Alignment alignment) throws PrinterException;

    public abstract void printBitmap(Bitmap bitmap, boolean isBlackAndWhiteMode) throws PrinterException;

    /**
     * ThermalPrinterDriver returns a fixed 30 whatever its mode.
     */
    public abstract int getPrintWidth();

    public abstract void setDensity(int density) throws app.config.ConfigurationException;

    public abstract boolean printsBytes();

    public abstract void feed(int lines) throws PrinterException;

    public abstract void flush() throws PrinterException;

    @Override // measurement.ServiceComponents
    public Context getContext() {
        return ((AppMeasurementService) this.target).context;
    }

    @Override // measurement.ServiceComponents
    public ProcessRecord getProcessRecord() {
        return ((AppMeasurementService) this.target).processRecord;
    }

    @Override // measurement.ServiceComponents
    public AppTaskQueue getTaskQueue() {
        AppTaskQueue queue = ((AppMeasurementService) this.target).taskQueue;
        AppMeasurementService.ensureStarted(queue);
        return queue;
    }

    @Override // measurement.ServiceComponents
    public AppLogger getLogger() {
        AppLogger logger = ((AppMeasurementService) this.target).logger;
        AppMeasurementService.ensureStarted(logger);
        return logger;
    }

    @Override // measurement.ServiceComponents
    public common.SharedServices getSharedServices() {
        return ((AppMeasurementService) this.target).sharedServices;
    }

    public PrinterDriver(AppMeasurementService appMeasurementService) {
        // checkNotNull throws NullPointerException for a null service, so a driver built this way
        // always holds a target.
        super(Preconditions.checkNotNull(appMeasurementService));
    }

    public void onCancel() {
    }

    /**
     * Added to the line count in ThermalPrinterDriver.feed; the default adds nothing.
     */
    public int getOffset() {
        return 0;
    }
}
