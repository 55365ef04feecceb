/*
 * Builds the receipt summary of a document straight from its entry rows, one receipt line per row.
 * It reports zbyva_uhradit as its field name, with no collected amount and no rounding.
 */
package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.Record;
import app.datastore.RecordAction;
import app.datastore.RecordRow;
import app.datastore.RecordStore;
import app.eet.receipt.ReceiptRecord;
import app.receipt.data.Money;
import app.receipt.data.ReceiptEntry;

import java.util.Iterator;

public final class RemainingAmountDocument extends Document {
    public RemainingAmountDocument(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }

    @Override
    public final Money buildSummary() {
        Money receipt = new Money();

        Iterator iterator = this.entries.rows.iterator();
        while (iterator.hasNext()) {
            Record item = (RecordRow) iterator.next();

            // A missing price, count or VAT rate becomes 0.0, so a row never aborts the summary; a
            // row without a count adds a line of zero quantity. Unlike the invoice, the VAT rate
            // is read from the row itself.
            double price = item.getDoubleOrDefault(0.0d, "cena_jedn");
            double count = item.getDoubleOrDefault(0.0d, "pocet");
            double vat = item.getDoubleOrDefault(0.0d, "sazba_dph");
            String name = item.getString("nazev");

            receipt.add(new ReceiptEntry(name, price, count, vat));
        }

        receipt.setRemark(null);
        return receipt;
    }

    @Override
    public final String getFieldName() {
        return "zbyva_uhradit";
    }

    @Override
    public final void resetState() {
    }

    @Override
    public final void sendReceipt(ReceiptRecord record) {
    }

    @Override
    public final double getCollectedAmount() { return 0.0d; }

    @Override
    public final double getRounding() { return 0.0d; }
}
