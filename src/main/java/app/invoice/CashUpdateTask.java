/*
 * Main-thread task queued by CashDocument.applyPayment; when run, it writes the stored amount into
 * the document's vybrana_hotovost header field and notifies the document's listeners.
 */
package app.invoice;

public final class CashUpdateTask
    implements Runnable {

    public final CashDocument document;
    public final double cashAmount;

    public CashUpdateTask(CashDocument document, double cashAmount) {
        this.document   = document;
        this.cashAmount = cashAmount;
    }

    @Override
    public final void run() {
        double  newCash  =  cashAmount;
        CashDocument doc =  document;
        doc.getHeader().setDoubleValue("vybrana_hotovost",newCash);
        doc.notifyListeners();
    }
}
