/*
 * Base class for records that send a sale to EET and then report on the fiscal receipts linked to
 * them. Subclasses supply the sending, the request and the handler; this class finds the receipts.
 * queryReceiptKeys lists them newest first by source_document, and findAcceptedReceipt loads them
 * from the cash-register folder cache and picks the latest accepted one. needsSave and
 * createMessage both build on that result, and each call runs the query again.
 */
package app.eet.receipt;

import app.receipt.data.Money;

import app.folder2.RecordCursor;
import app.folder2.RecordStore;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.MessageBoxAction;
import app.datastore.RecordAction;
import app.datastore.RecordInfoMessage;
import app.datastore.RecordId;

import app.printer.PrinterException;
import app.printer.TaskRunner;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.errors.ErrorMessages;

public abstract class AbstractReceiptSender extends DataRecord {

    public abstract void sendReceipt(ReceiptRecord aReceipt) throws PrinterException;

    /**
     * The default is an empty map; subclasses may override it to add their own parameters.
     */
    public HashMap buildParams() throws PrinterException {
        return new HashMap();
    }

    public abstract void resetState();

    public String getSubtitle() {
        return null;
    }

    public abstract String getPaymentKey() throws PaymentException;

    @Override
    public final boolean needsSave() {
        // The record counts as unsaved when the base class says so, or when an accepted receipt
        // that is not a test run already exists for it.
        if (super.needsSave()) return true;
        return hasAcceptedReceipt();
    }

    public final ReceiptRecord findAcceptedReceipt() {
        // When hasEetDic is false, the folder lookup is skipped and no receipt is reported.
        if (!HeliosMobile.getCurrentUser().hasEetDic()) return null;

        FolderInfoEntity folderInfo;

        try {
            folderInfo = ReceiptRecord.getCashRegisterFolder(HeliosMobile.getCurrentUser());
        } catch (PaymentException e) {
            // Wrapped as unchecked so that needsSave, which declares no checked exception,
            // can call this.
            throw new UnsupportedOperationException(e.getMessage(), e);
        }

        List<RecordId> recordKeys = queryReceiptKeys(folderInfo);

        // Receipts are loaded through the folder cache, keyed by the id of the single folder
        // returned by getCashRegisterFolder.
        RecordStore receiptsManager = HeliosMobile.instance.session.getFolderCache(folderInfo.getFolderId());

        ReceiptRecord rememberedRecord = null;
        // Each key is loaded as a full record, one per iteration, until the pairwise check below
        // ends the loop.
        for (RecordId rid : recordKeys) {
            ReceiptRecord receiptRecord = (ReceiptRecord) receiptsManager.loadRecordDefault(rid.getValue(), 1, 0, LoadMode.DEFAULT);
            // Receipts that isAccepted rejects are skipped, so only accepted receipts are
            // compared.
            if (!receiptRecord.isAccepted()) continue;

            if (rememberedRecord == null) {
                rememberedRecord = receiptRecord;
            } else {
                double totalPayment = receiptRecord.getHeader().getDouble("celk_trzba");

                double others = rememberedRecord.getHeader().getDouble("celk_trzba");

                // Only the two newest accepted receipts are compared. A sale of 250 followed by a
                // receipt of -250 sums to 0, which is below 1, so null is returned. 250 and 100
                // sum to 350, so the loop breaks and the newest one is returned.
                if (Math.abs(others + totalPayment) < 1d) {
                    // the two latest receipts cancel each other out
                    return null;
                } else {
                    break;
                }
            }
        }
        // This is null when no receipt is accepted, and the only accepted receipt when exactly one
        // exists.
        return rememberedRecord;
    }

    /**
     * The values are concatenated into the SQL, so no bind arguments are passed. Rows with deleted
     * set to 1 are skipped. The newest-first order is what findAcceptedReceipt relies on.
     */
    public List queryReceiptKeys(FolderInfoEntity folderInfo) {
        List recordKeys = new ArrayList();
        // Joins subject rows to the folder's master table on record number and class number,
        // keeping receipts whose source_document is this record's id.
        String sql = "SELECT s.record_number ,s.nonsub_class_id FROM subject s JOIN " + folderInfo.getMasterTableName()
                + " m ON (s.record_number=m.record_number     AND s.nonsub_class_id=" + folderInfo.getEffectiveClassNumber()
                + ") WHERE m.source_document=" + id + " AND deleted<>1 ORDER BY m.dat_trzby DESC";
        String[] args = new String[0];
        RecordCursor cursor = new RecordCursor(dataSource.database.rawQuery(sql, args));
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveNext()) {
                recordKeys.add(cursor.readRecord());
            }
        } finally {
            cursor.closeCursor();
        }
        return recordKeys;
    }

    public final boolean hasAcceptedReceipt() {
        ReceiptRecord receiptRecord = findAcceptedReceipt();
        // A receipt in test verification (overeni "A") is found, but it does not count.
        return receiptRecord != null && !receiptRecord.isTestRun();
    }

    @Override
    public final RecordInfoMessage createMessage(Fragment aSupportFragmentManager) {
        ReceiptRecord receiptRecord = findAcceptedReceipt();
        // No accepted receipt means no message.
        if (receiptRecord == null) return null;

        Context context = HeliosMobile.instance;
        // The text is picked by whether the receipt was a test run. A second string is filled in
        // only when stav is "2"; otherwise an empty string is used.
        String format = context.getString(receiptRecord.isTestRun() ? 2131755530 : 2131755529, "2".equals(receiptRecord.getHeader().getString("stav")) ? context.getString(2131755220) : "");

        StringBuilder sb = new StringBuilder(format);
        sb.append("<br/><br/>BKP: ").append(receiptRecord.getHeader().getString("bkp")).append("<br/>");
        String fik = receiptRecord.getHeader().getString("fik");
        // FIK is shown when the response stored one; otherwise the PKP written by buildReceipt is
        // shown instead.
        if (!TextUtils.isEmpty(fik)) {
            sb.append("FIK: ").append(fik);
        } else {
            sb.append("PKP: ").append(receiptRecord.getHeader().getString("pkp"));
        }

        // The text is built as HTML, hence the <br/> separators, and is passed through fromHtml.
        Spanned spanned = ErrorMessages.fromHtml(sb.toString());
        TaskRunner task = new TaskRunner(13, aSupportFragmentManager);

        // The message offers a single action, bound to the fragment passed in.
        return new RecordInfoMessage(spanned, Collections.singletonList(new MessageBoxAction(2131755205, task, true)));
    }

    public abstract VatBreakdown createRequest() throws PaymentException;

    public abstract Money createReceiptHandler() throws PrinterException;

    public AbstractReceiptSender(RecordStore aManager, app.datastore.RecordStore aStore, app.datastore.RecordStore aPristineStore,
            int aRecordNumber, DataRecord aParent, RecordAction aAction, LoadMode aLoadMode) {
        super(aManager, aStore, aPristineStore, aRecordNumber, aParent, aAction, aLoadMode);
    }
}
