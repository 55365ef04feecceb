package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.eet.receipt.AbstractReceiptSender;
import app.eet.receipt.PaymentException;
import app.eet.receipt.ReceiptRecord;
import app.eet.receipt.VatBreakdown;
import app.folder2.RecordStore;
import app.printer.PrinterException;
import app.receipt.data.Money;

import java.util.Collections;
import java.util.Map;

/**
 * A sales document paid at the device: its receipt entries, the amount collected in the header
 * field getFieldName() and the sale registered from them.
 */
public abstract class Document extends AbstractReceiptSender {

    public Document(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                    app.datastore.RecordStore fileDao, int openFlags,
                    DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
    }

    /**
     * The header field that holds the amount collected for this document.
     */
    public abstract String getFieldName();

    /**
     * The receipt entries of the document.
     */
    public abstract Money buildSummary() throws PrinterException;

    @Override
    public Money createReceiptHandler() throws PrinterException {
        return buildSummary();
    }

    /**
     * The VAT breakdown of the sale, from the receipt entries.
     */
    public VatBreakdown buildPaymentResult() throws PaymentException {
        try {
            return new VatBreakdown(buildSummary().getTaxLines());
        } catch (PrinterException e) {
            throw new PaymentException(e.getMessage(), e);
        }
    }

    @Override
    public VatBreakdown createRequest() throws PaymentException {
        return buildPaymentResult();
    }

    /**
     * Carries a registered sale over to the documents linked to this one; a document without such
     * links has nothing to carry.
     */
    public void applyPayment(ReceiptRecord paymentInfo) throws PrinterException {
    }

    @Override
    public void sendReceipt(ReceiptRecord aReceipt) throws PrinterException {
        applyPayment(aReceipt);
    }

    /**
     * Recomputes what depends on the collected amount; a document without such values has none.
     */
    public void notifyUpdate() {
    }

    @Override
    public void resetState() {
        notifyUpdate();
    }

    /**
     * Field name to FieldFlags for the totals of the entries.
     */
    public Map getTotalFieldTypes() {
        return Collections.emptyMap();
    }

    /**
     * The tax id of the delegating payer, or null.
     */
    public String getVerifierId() {
        return null;
    }

    public String getOrderNumber() throws PaymentException {
        return getUid();
    }

    @Override
    public String getPaymentKey() throws PaymentException {
        return getOrderNumber();
    }

    /**
     * The document total, rounded to whole units.
     */
    public double getTotal() throws PrinterException {
        return Math.round(buildSummary().sum(true));
    }

    public double getBaseTotal() throws PrinterException {
        return getTotal();
    }

    /**
     * The amount collected so far; 0 when the field is empty.
     */
    public double getCollectedAmount() {
        return getHeader().getDoubleOrDefault(0.0, getFieldName());
    }

    /**
     * What rounding the total to whole units adds to the exact sum of the entries.
     */
    public double getRounding() throws PrinterException {
        return getTotal() - buildSummary().sum(true);
    }
}
