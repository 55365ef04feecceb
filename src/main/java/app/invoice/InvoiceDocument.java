/*
 * Turns a receipt document into the tax breakdown and receipt lines that the inherited sender
 * works with, with behavior split by kind. Kind 0 works only from the header total and type and
 * has no receipt lines. Any other kind builds its lines from the entry rows and derives the
 * breakdown from the tax lines of that receipt. Missing data stops the whole operation with an
 * exception carrying a Czech message, so no partial breakdown or receipt is returned.
 */
package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.Record;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.RecordStore;
import app.eet.receipt.AbstractReceiptSender;
import app.eet.receipt.PaymentException;
import app.eet.receipt.ReceiptRecord;
import app.eet.receipt.VatBreakdown;
import app.receipt.data.Money;
import app.receipt.data.ReceiptEntry;
import app.printer.PrinterException;
import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.ArrayList;
import java.util.Iterator;

public final class InvoiceDocument extends AbstractReceiptSender {
    public final int kind;

    public InvoiceDocument(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode, int kind) {
        super(folderStore, store, baseStore, type, parent, action, mode);
        this.kind = kind;
    }

    private void onInit() {
    }

    private void onReset() {
    }

    private void onStart(ReceiptRecord record) {
    }

    private void onStop(ReceiptRecord record) {
    }
    @Override
    public final VatBreakdown createRequest() throws PaymentException {
        switch (this.kind) {
            case 0:
            {
                Double total = this.getHeader().getDouble("cena_celkem");
                // Type P counts as positive; any other value, including none, counts as negative.
                // The sign is settled before the total is checked.
                int sign = "P".equals(this.getHeader().getString("typ")) ? 1 : -1;
                if (total == null) {
                    throw new PaymentException("Neplatná celková částka na pokladním dokladu.");
                }

                // The gross amount is split into base and tax using 1.21. A total of 121 with type
                // P gives base21 100 and tax21 21; with another type it gives -100 and -21.
                double amount = ((double)sign) * total.doubleValue();
                VatBreakdown breakdown = new VatBreakdown();
                breakdown.totalBase = amount;
                breakdown.base21 = amount / 1.21;
                breakdown.tax21 = amount - breakdown.base21;
                return breakdown;
            }
            default: {
                ArrayList items;
                try {
                    // Receipt-building failures are rewrapped as PaymentException, keeping the
                    // same message and the original as cause, because this method may only throw
                    // that type.
                    items = this.createReceiptHandler().getTaxLines();
                }
                catch (PrinterException e) {
                    throw new PaymentException(e.getMessage(), e);
                }

                return new VatBreakdown(items);
            }
        }
    }
    @Override
    public final Money createReceiptHandler() throws PrinterException {
        switch(this.kind) {
            case 0: {
                // Kind 0 has no receipt lines; createRequest never calls this for that kind.
                return null;
            }
            default: {
                Money receipt = new Money();
                Iterator iterator = this.entries.rows.iterator();
                while(true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    Record item = (RecordRow) iterator.next();
                    Double unitPrice = item.getDouble("cena_jedn");
                    // Each entry must have a unit price, a count and a source reference. The first
                    // row missing one aborts the whole receipt.
                    if (unitPrice == null) {
                        throw new PrinterException("Položka nemá vyplněnou jednotkovou cenu.");
                    }

                    double price = unitPrice.doubleValue();
                    Double quantity = item.getDouble("pocet");
                    if (quantity == null) {
                        throw new PrinterException("Položka nemá vyplněný počet.");
                    }

                    double count = quantity.doubleValue();
                    RecordId sourceRef = item.getAttribute("zdroj");
                    if (sourceRef == null) {
                        throw new PrinterException("Položka nemá vyplněný zdroj.");
                    }

                    // Title and VAT rate come from the source record, which must already be
                    // synchronized to the device, not from the entry row.
                    DataRecord source = HeliosMobile.instance.session.getRecord(sourceRef, 1);
                    if (source == null) {
                        throw new PrinterException("Záznam zdroje není synchronizován do zařízení.");
                    }

                    String title = source.getTitle();
                    Double vatRate = source.getHeader().getDouble("sazba_dph");
                    if (vatRate == null) {
                        throw new PrinterException("Záznam zdroje nemá vyplněnou sazbu DPH.");
                    }

                    double vat = vatRate.doubleValue();
                    receipt.add(new ReceiptEntry(title, price, count, vat));
                }

                receipt.setRemark(null);
                return receipt;
            }
        }
    }

    @Override
    public final void resetState() {
    }

    @Override
    public final void sendReceipt(ReceiptRecord record) {
    }
    @Override
    public final String getPaymentKey() {
        switch(this.kind) {
            case 0: {
                // Both kinds use the record's uid as the payment key.
                return getUid();
            }
            default: {
                return getUid();
            }
        }
    }
}
