/*
 * Handles a surcharge document whose receipt lines come from up to four zaklad/sazba header slot
 * pairs. getTotal and getBaseTotal both derive from buildSummary. Payment and update requests are
 * posted to the main thread as ActionRunnable objects with code 8 instead of running inline.
 * queryReceiptKeys prefers a directly linked doklad_eet reference.
 */
package app.invoice;

import android.os.Handler;
import android.os.Looper;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import app.datastore.DataRecord;
import app.datastore.FieldFlags;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.folder2.RecordStore;
import app.receipt.data.Money;
import app.receipt.data.ReceiptEntry;
import app.printer.PrinterException;
import app.eet.receipt.ReceiptRecord;
import app.task.ActionRunnable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SurchargeDocument
extends Document {

    /**
     * The only flagged header field is vybrane_doplatky, marked REQUIRED; getMapping returns this
     * map.
     */
    public static final Map fieldTypes;

    static {
        AbstractMap tmp = new FieldMap();
        tmp.put("vybrane_doplatky", FieldFlags.REQUIRED);
        fieldTypes = Collections.unmodifiableMap(tmp);
    }

    @Override
    public final Map getMapping() {
        return fieldTypes;
    }

    public SurchargeDocument(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                             app.datastore.RecordStore fileDao, int openFlags,
                             DataRecord parent, RecordAction action,
                             LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
    }

    @Override
    public final double getBaseTotal() {
        // There is no separate base amount; the base total equals the rounded total.
        return getTotal();
    }

    @Override
    public final String getFieldName() {
        return "vybrane_doplatky";
    }

    @Override
    public final double getTotal() {
        // The summary sum is rounded to whole units.
        return Math.round(buildSummary().sum(true));
    }

    /**
     * Vytvoří položky doplatku.
     */
    @Override
    public final Money buildSummary() {
        // Reads slots 1 to 4 and skips any slot whose base is null or 0. A slot with a base must
        // also have a rate, or a PrinterException is rethrown unchecked. Each slot becomes one
        // entry with quantity 1, and the label depends on the sign of the base. Example: zaklad1 =
        // 200 and sazba1 = 21.0 give an entry with base 200, rate 21, and "(21 %)" in its name.
        try {
            Money result = new Money();
            ArrayList <ReceiptEntry> entries = new ArrayList<>();
            for (int i =  1; i != 5; ++i) {

                Double base = this.getHeader().getDouble("zaklad" + i);
                if (base != null && base != 0.0) {

                    Double taxRate = this.getHeader().getDouble("sazba"  + i);
                    if (taxRate == null) {
                        throw new PrinterException("Doplatek - sazba dan\u011b nen\u00ed vypln\u011bna");
                    }
                    String name =
                            (base < 0 ? "P\u0159eplatek" : "Doplatek") +
                            " (" + taxRate.intValue() + " %)";

                    entries.add(
                            new ReceiptEntry(name,
                                 base.doubleValue(), 1.0,
                                 taxRate.doubleValue())
                    );
                }
            }

            for (ReceiptEntry re: entries) {
                result.add(re);
            }

            result.setRemark(HeliosMobile.instance
                    .getString(R.string.activity_eet_add_surcharge_remark_text)
            );

            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Naplánuje aktualizaci doplatku na hlavním vlákně.
     *
     * @param paymentInfo    Doklad EET, nebo null.
     * @param paymentSource  Částka, nebo null.
     */
    public final void postSurchargeUpdate(ReceiptRecord paymentInfo, Double paymentSource) {
        // A new main-thread Handler is created on each call; the update runs later, so the caller
        // sees no change on return.
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, paymentInfo, paymentSource, 8));
    }

    @Override
    public final void notifyUpdate() {
        postSurchargeUpdate(null, null);
    }

    @Override
    public final void applyPayment(ReceiptRecord paymentInfo) {
        // Unlike CashDocument.applyPayment, this passes the receipt but no amount.
        postSurchargeUpdate(paymentInfo, null);
    }

    @Override
    public final List queryReceiptKeys(FolderInfoEntity eetFolder) {
        // A linked doklad_eet is returned as the only key; without one, the base class lookup is
        // used.
        RecordId eetRef = this.getHeader().getAttribute("doklad_eet");
        if (eetRef != null) {
            return Collections.singletonList(eetRef);
        }
        return super.queryReceiptKeys(eetFolder);
    }

    // Předá kontrolovanou výjimku dál bez její deklarace.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged and
        // undeclared.
        throw (T) thrown;
    }
}
