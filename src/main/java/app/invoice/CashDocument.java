/*
 * Handles a cash document that turns its item rows into a VAT breakdown, writes per-row and header
 * totals, and can merge in a linked surcharge document. computeTaxSummary runs createLineItem on
 * each row, which writes the row's own totals, and then fills four header slots and cena_celkem.
 * buildSummary, buildPaymentResult, applyPayment and getTotal each load the surcharge through
 * findSurchargeDocument. The first three compare the collected amount with the document sum to
 * decide whether surcharge lines count. applyPayment and notifyUpdate post their follow-up work to
 * the main thread instead of running it inline. createEntry and onLoaded attach the shared
 * priceListener, so every row, new or loaded, reports changes to its price, quantity and tax
 * fields.
 */
package app.invoice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;

import app.cardpayment.CardPayable;
import com.google.common.collect.Sets;
import app.datastore.DataRecord;
import app.datastore.FieldFlags;
import app.datastore.LoadMode;
import app.datastore.Record;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.errors.ErrorMessages;
import app.folder2.FolderManager;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import app.receipt.data.Money;
import app.receipt.data.ReceiptEntry;
import app.receipt.data.TaxLine;
import app.printer.PrinterException;
import app.printer.TaskRunner;
import app.eet.receipt.PaymentException;
import app.eet.receipt.ReceiptRecord;
import app.eet.receipt.VatBreakdown;
import app.table.ValueComparator;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class CashDocument
    extends Document
    implements CardPayable {

    /**
     * One callback instance is shared by all rows of this document; it is attached to cena_jedn,
     * cena_jedn_rabat, pocet and sazba_dph of each row.
     */
    public final ActionCallback priceListener;

    public CashDocument(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                        app.datastore.RecordStore fileDao, int openFlags,
                        DataRecord parent, RecordAction action,
                        LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
        priceListener = new ActionCallback(1,this);
    }

    @Override
    public final Map getMapping() {
        return cashFieldTypes;
    }

    /**
     * Header field flags returned by getMapping: vybrana_hotovost is REQUIRED, and the four
     * sazba/zaklad/dan/celkem slot groups plus cena_celkem are REQUIRED_NULLABLE. The four groups
     * match the four slots that computeTaxSummary writes.
     */
    public static final Map cashFieldTypes;
    /**
     * Per-row total fields returned by getTotalFieldTypes; they are the three fields that
     * createLineItem writes on each row.
     */
    public static final Map totalFieldTypes;

    static {
        AbstractMap tmp =  new FieldMap();
        tmp.put("vybrana_hotovost",FieldFlags.REQUIRED);

        final FieldFlags REQUIRED_NULLABLE = FieldFlags.REQUIRED_NULLABLE;
        tmp.put("sazba1", REQUIRED_NULLABLE);
        tmp.put("zaklad1",REQUIRED_NULLABLE);
        tmp.put("dan1",   REQUIRED_NULLABLE);
        tmp.put("celkem1",REQUIRED_NULLABLE);
        tmp.put("sazba2", REQUIRED_NULLABLE);
        tmp.put("zaklad2",REQUIRED_NULLABLE);
        tmp.put("dan2",   REQUIRED_NULLABLE);
        tmp.put("celkem2",REQUIRED_NULLABLE);
        tmp.put("sazba3", REQUIRED_NULLABLE);
        tmp.put("zaklad3",REQUIRED_NULLABLE);
        tmp.put("dan3",   REQUIRED_NULLABLE);
        tmp.put("celkem3",REQUIRED_NULLABLE);
        tmp.put("sazba4", REQUIRED_NULLABLE);
        tmp.put("zaklad4",REQUIRED_NULLABLE);
        tmp.put("dan4",   REQUIRED_NULLABLE);
        tmp.put("celkem4",REQUIRED_NULLABLE);
        tmp.put("cena_celkem",REQUIRED_NULLABLE);
        // Both maps are wrapped as unmodifiable, so callers of getMapping cannot change the shared
        // static flags.
        cashFieldTypes = Collections.unmodifiableMap(tmp);

        tmp = new FieldMap();
        tmp.put("cena_zaklad",REQUIRED_NULLABLE);
        tmp.put("dph_celkem", REQUIRED_NULLABLE);
        tmp.put("cena_celkem",REQUIRED_NULLABLE);

        totalFieldTypes = Collections.unmodifiableMap(tmp);
    }

    @Override
    public final Map getTotalFieldTypes() {
        return totalFieldTypes;
    }

    /**
     * Builds one receipt entry from a row and writes the row's cena_zaklad, dph_celkem and
     * cena_celkem as a side effect. Example: price 100, pocet 2, sazba_dph 21 gives a base of 200,
     * a tax of 42 and a total of 242.
     */
    public static ReceiptEntry createLineItem(Record record, boolean withSubjectName) throws PrinterException {
        double price = record.getDoubleOrDefault(0.0, "cena_jedn");
            // The cena_jedn value is the fallback here, so cena_jedn_rabat replaces the plain unit
            // price whenever it yields a value.
            price    = record.getDoubleOrDefault(price, "cena_jedn_rabat");
        double count = record.getDoubleOrDefault(0.0, "pocet");

        String subjectName = null;
        // Only when a subject name is requested does the row need a zdroj reference; without one
        // it fails with PrinterException.
        if (withSubjectName) {
            RecordId zdrojDokladu = record.getAttribute("zdroj");
            if (zdrojDokladu == null) {
                throw new PrinterException("Polo\u017eka nem\u00e1 vypln\u011bn\u00fd zdroj.");
            } else {
                HeliosMobile app = HeliosMobile.instance;
                SubjectDao folderDao = app.session.getActiveFolderCache();
                subjectName  =
                    folderDao.getDisplayName(zdrojDokladu.getValue(), zdrojDokladu.getNonsubClassId());

                // TextUtils.isEmpty covers both null and "", so an unnamed subject still gets a
                // placeholder label.
                if (TextUtils.isEmpty(subjectName)) {
                    subjectName = "[BEZ N\u00c1ZVU]";
                }
            }
        }

        double taxRate = record.getDoubleOrDefault(0.0, "sazba_dph");

        // subjectName stays null when withSubjectName is false.
        ReceiptEntry result = new ReceiptEntry(subjectName, price, count, taxRate);
        double priceTaxless = price * count;
        record.setDoubleIfChanged(priceTaxless,  "cena_zaklad");

        // sazba_dph is a percentage, hence the division by 100.
        double taxAmount = taxRate * priceTaxless / 100;
        record.setDoubleIfChanged(taxAmount, "dph_celkem");

        double priceTotal = priceTaxless + taxAmount;
        record.setDoubleIfChanged(priceTotal,"cena_celkem");

        return result;
    }

    /**
     * Vyhledá případný doplatek navázaný na doklad.
     */
    public final SurchargeDocument findSurchargeDocument() {
        // Returns null when the header has no doplatek reference. It fails when the referenced
        // surcharge, or the EET receipt linked to it, is not loaded locally. It also returns null
        // when that receipt's source_document is not this document. Every throwable is rethrown
        // unchecked, which lets callers without a throws clause, such as notifyUpdate, use it.
        try {
            RecordId ref = getHeader().getAttribute("doplatek");
            if (ref == null) {
                return null;
            }
            FolderManager fm =
                HeliosMobile.instance.session;

            SurchargeDocument result = (SurchargeDocument)fm.getRecord(ref, 1);
            if (result == null) {
                throw new PrinterException("Z\u00e1znam doplatku nen\u00ed synchronizov\u00e1n do za\u0159\u00edzen\u00ed.");
            }

            // Je-li na doplatek navázána tržba EET, musí být v zařízení.
            RecordId receiptRef = result.getHeader().getAttribute("doklad_eet");
            if (receiptRef != null) {

                ReceiptRecord receiptDocument =
                    (ReceiptRecord)fm.getRecord(receiptRef, 1);
                if (receiptDocument == null) {
                    throw new PrinterException("EET tr\u017eba nav\u00e1zan\u00e1 na doplatku nen\u00ed synchronizov\u00e1na do za\u0159\u00edzen\u00ed.");
                }

                RecordId orderRef =
                    getRecordId();
                ref = receiptDocument.getHeader().getAttribute("source_document");
                // A null source_document also fails equals, which discards the surcharge.
                if (!orderRef.equals(ref)) {
                    result = null;
                }
            }
            return result;
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable unwrapped; the throw keyword only
            // satisfies the compiler, because the call never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * Spočítá rozpis DPH z položek a zapíše součty do hlavičky.
     */
    public final Money computeTaxSummary(boolean withItemTaxRemark) throws PrinterException {
        // The parameter is forwarded as createLineItem's withSubjectName, so true requires a zdroj
        // on every row. Rows are summed into Money and its tax lines are sorted. The first four
        // lines fill header slots 1 to 4, and unused slots are reset to 0. Lines after the fourth
        // reach neither a slot nor cena_celkem.
        Money result = new Money();
        for (RecordRow r: this.entries.rows) {
            ReceiptEntry e = CashDocument.createLineItem(r, withItemTaxRemark);
            // Zero-quantity rows stay out of the summary, but createLineItem has already written
            // their row totals.
            if (e.quantity != 0) {
                result.add(e);
            }
        }
        // Seřazení rozpisu DPH.
        ArrayList <TaxLine> tldm = result.getTaxLines();

        Collections.sort(tldm, new ValueComparator(9));

        final int entryCount = 4;

        Record r = getHeader();

        double grandTotal = 0.0;

        for (int i=1; i <= entryCount; ++i) {

            double taxRate = 0.0; double taxless = 0.0; double tax = 0.0; double total = 0.0;
            if (i <= tldm.size()) {
                taxRate=  tldm.get(i-1).rate;
                taxless=  tldm.get(i-1).amount;
                // Tax is the gross amount minus the base, not a value recomputed from the rate.
                tax    =  tldm.get(i-1).getTotalWithVat() - tldm.get(i-1).amount;
                total  =  tldm.get(i-1).getTotalWithVat();
            }

            grandTotal += total;

            r.setDoubleIfChanged(taxRate, "sazba"  + i);
            r.setDoubleIfChanged(taxless, "zaklad" + i);
            r.setDoubleIfChanged(tax,     "dan"    + i);
            r.setDoubleIfChanged(total,   "celkem" + i);
        }

        int rounding =  2;
        double g = Math.pow(10, rounding);

        // Math.round(x*100) yields a long; dividing by 100.0 gives two decimals; the outer round
        // then yields whole units. Example: 242.456 becomes 24246, then 242.46, then 242.
        r.setDouble(Math.round(Math.round(grandTotal * g) / g), "cena_celkem");

        result.setRemark(null);
        return result;
    }


    /**
     * Document lines carry subject names. Surcharge lines are appended only when the surcharge sum
     * is negative or the collected amount exceeds the document sum by more than 1. Example:
     * collected 1250 against 1000 appends them; collected 1000.5 with a positive surcharge does
     * not.
     */
    @Override
    public final Money buildSummary() throws PrinterException {

        Money result = computeTaxSummary(true);

        SurchargeDocument surchargeDoc = findSurchargeDocument();
        if (surchargeDoc != null) {
            Money surchargeLines = surchargeDoc.buildSummary();
            double originCash = getCollectedAmount();
            double totalCash = result.sum(true);
            if (surchargeLines.sum(true) < 0 ||
                    originCash - totalCash > 1
            ) {
                for (ReceiptEntry l: surchargeLines) {
                    result.add(l);
                }
            }
        }
        return result;
    }

    @Override
    public final VatBreakdown buildPaymentResult() throws PaymentException {
        try {
            Money inputSummary = computeTaxSummary(true);

            double saleAmount = getCollectedAmount();

            double documentAmount = inputSummary.sum(true);
            ArrayList <TaxLine> taxLines = inputSummary.getTaxLines();

            List <TaxLine> surchargeLines = null;
            double    extraAmount = 0;

            SurchargeDocument surchargeDoc = findSurchargeDocument();
            if (surchargeDoc != null) {

                Money surchargeSummary = surchargeDoc.buildSummary();
                extraAmount   = surchargeSummary.sum(true);
                surchargeLines= surchargeSummary.getTaxLines();
            }

            double ratio;
            List <TaxLine> scaledLines;

            // The branch is taken only for a positive surcharge sum; with no surcharge,
            // extraAmount stays 0.
            if (!(extraAmount <= 0)) {
                double excessSale = saleAmount - documentAmount;
                if (excessSale > 1) {
                    taxLines.addAll(surchargeLines);
                    ratio = excessSale / extraAmount;
                    scaledLines = surchargeLines;
                } else {
                    ratio = saleAmount / documentAmount;
                    scaledLines = taxLines;
                }
            } else {

                if (surchargeLines != null) {
                    taxLines.addAll(surchargeLines);
                }
                ratio  =saleAmount / documentAmount;
                scaledLines = taxLines;
            }

            // Poměrné přepočtení základů na vybranou částku.
            for (TaxLine tl: scaledLines) {
                // Only the base amount of each TaxLine is changed, in place.
                tl.amount *= ratio;
            }

            return new VatBreakdown(taxLines);

        } catch (PrinterException ex) {
            throw new PaymentException(ex.getMessage(), ex);
        }
    }

    // Callbacky
    @Override
    public final RecordRow createEntry() {
        // New rows get the same four listeners that onLoaded attaches to loaded rows.
        RecordRow result = super.createEntry();
        result.addListener("cena_jedn",  priceListener);
        result.addListener("cena_jedn_rabat",priceListener);
        result.addListener("pocet", priceListener);
        result.addListener("sazba_dph",priceListener);
        return result;
    }

    @Override
    public final void applyPayment(ReceiptRecord paymentInfo) throws PrinterException {

        SurchargeDocument surchargeDoc = findSurchargeDocument();
        if (surchargeDoc != null) {

            Money documentSummary = computeTaxSummary(true);

            Money surchargeSummary = surchargeDoc.buildSummary();
            double originCash  = getCollectedAmount();
            double totalCash   = documentSummary.sum(true);
            if (surchargeSummary.sum(true) < 0 ||
                    originCash - totalCash > 1  ) {

                double excessSale = originCash - totalCash;
                surchargeDoc.postSurchargeUpdate(paymentInfo,excessSale);

                Handler uiThread = new Handler(Looper.getMainLooper());

                Runnable task = new CashUpdateTask(this, totalCash);

                uiThread.post(task);
            }
        }
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();

        for (RecordRow row: this.entries.rows) {
            row.addListener("cena_jedn",priceListener);
            row.addListener("cena_jedn_rabat",priceListener);
            row.addListener("pocet",priceListener);
            row.addListener("sazba_dph",priceListener);
        }
    }

    @Override
    public final void notifyUpdate() {
        // The surcharge is refreshed first, with no receipt or amount, and then this document's
        // own task 12 is posted to the main thread.
        SurchargeDocument surchargeDoc = findSurchargeDocument();
        if (surchargeDoc != null) {
            surchargeDoc.postSurchargeUpdate(null,null);
        }
        Handler uiThread = new Handler(Looper.getMainLooper());
        uiThread.post(new TaskRunner(12, this));
    }

    @Override
    public final void onCollect(HashSet context) {

        // Aktualizace součtů v záhlaví.
        try {
            computeTaxSummary(false);

        } catch (PrinterException ex) {

            throw new UnsupportedOperationException(
                    ErrorMessages.describe(ex), ex
            );
        }

        RecordRow header = this.getHeader();

        boolean fullPaid = true;

        for (RecordRow row: this.entries.rows) {

            // A fresh one-key set is built for each row; it asks whether stav alone is unchanged.
            HashSet<String> keys = Sets.newHashSetWithExpectedSize(1);
            Collections.addAll(keys, "stav");
            // A row whose stav changed is set to "2" and clears fullPaid; unchanged rows have
            // resetColumn called instead.
            if (!row.isUnchanged(keys)) {
                row.setString("stav", "2");
                fullPaid = false;

            } else {

                row.resetColumn();
            }
        }

        // The header is reset only when every row's stav and the header's own stav are unchanged;
        // in all other cases it gets stav "2".
        if (fullPaid) {

            HashSet<String> keys = Sets.newHashSetWithExpectedSize(1);
            Collections.addAll(keys, "stav");
            if (header.isUnchanged(keys)) {
                header.resetColumn();
            } else {
                header.setString("stav","2");
            }

        } else {
            header.setString("stav","2");
        }
        // The base class runs last, after the rows and header have their final stav.
        super.onCollect(context);
    }

    @Override
    public final String getVerifierId() {
        return getHeader().getString("dic_poverujiciho");
    }


    @Override
    public final String getOrderNumber() throws PaymentException {
        // Fails with PaymentException when zakazka is missing; otherwise returns the referenced
        // value as a decimal string.
        RecordId orderRef = this.getHeader().getAttribute("zakazka");
        if (orderRef == null) {
            throw new PaymentException("Podkladov\u00e1 zak\u00e1zka nen\u00ed vypln\u011bna.");
        }
        return String.valueOf(orderRef.getValue());
    }

    @Override
    public final String getFieldName() {
        // Names vybrana_hotovost, the header field that CashUpdateTask writes.
        return "vybrana_hotovost";
    }

    @Override
    public final double getTotal() throws PrinterException {
        final SurchargeDocument surchargeDoc =
               findSurchargeDocument();

        final double base = getBaseTotal();

        return surchargeDoc == null
            ? base : Math.round(
                base + surchargeDoc
                        .buildSummary()
                        .sum(true)
        );
    }

    /**
     * Vrací námi přepočítaný součet.
     */
    @Override
    public final double getBaseTotal() throws PrinterException {
        // The summary is computed without subject names, and the sum is rounded to whole units.
        return Math.round(
                computeTaxSummary(false)
                .sum(true)
        );
    }

    // Předá kontrolovanou výjimku dál bez její deklarace.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged.
        throw (T) thrown;
    }
}
