/*
 * Background task that prints one receipt template to a device. It first checks that the device is
 * an AbstractReceiptSender, then asks the session's PrinterService for a new driver. The template
 * prints into a ReceiptPrintState, after which the task feeds paper, finishes the driver through
 * onCancel and counts the print in Firebase Analytics. A failed device cast ends the task with a
 * PrinterException that carries a localized message.
 */
package app.printer;

import app.datastore.DataRecord;
import app.eet.receipt.AbstractReceiptSender;
import app.receipt.print.ReceiptPrintState;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.sync.FolderSyncBase;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.printer.PrinterService;
import cz.quamefen.heliosmobile.printer.template.Template;

/**
 * Prints the given receipt template to the given device.
 */
public final class ReceiptPrintTask extends FolderSyncBase {
    public final DataRecord device;
    public final ReceiptTemplateEntity receiptTemplate;

    public ReceiptPrintTask(UserEntity user, DataRecord device, ReceiptTemplateEntity receiptTemplate) {
        super(user, true, false);
        this.device = device;
        this.receiptTemplate = receiptTemplate;
    }

    @Override
    public final void execute() throws PrinterException {
        FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
        setProgressMessage(R.string.msg_task_receipt_print);

        AbstractReceiptSender printer;
        try {
            // The cast is the only type check on the device; a ClassCastException is turned into
            // the declared PrinterException so callers get a printer error.
            printer = (AbstractReceiptSender) device;
        } catch (ClassCastException e) {
            throw new PrinterException(HeliosMobile.instance.getString(R.string.msg_receipt_print_task_invalid_printer_type));
        }

        if (receiptTemplate == null) reporter.log("ReceiptTemplateEntity null");

        Template template = receiptTemplate.getTemplate();
        if (template == null) reporter.log("Template null");

        PrinterService printerService = HeliosMobile.instance.session.printerService;
        if (printerService == null) reporter.log("PrinterService null");

        ReceiptPrintState state = new ReceiptPrintState(printerService.createPrinter(), printer, user);
        template.print(state);
        PrinterDriver driver = state.printer;
        // Feeds 3 lines minus the driver's offset: an offset of 0 gives 3 lines and an offset of
        // -1 gives 4.
        driver.feed(3 - driver.getOffset());
        // onCancel finishes the job; for ReceiptTextPrinter it posts the text dialog and rethrows
        // any stored error.
        driver.onCancel();

        // Count into firebase analytics
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
        // Reached only when nothing above threw, so only prints that ran to the end are counted.
        firebaseAnalytics.logEvent("receipt_print", null);
    }
}
