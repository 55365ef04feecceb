// Stand-in for the card terminal app's model cn.nexgo.smartconnect.model.TransactionRequestV2Entity (not served here).
package cn.nexgo.smartconnect.model;

/** A transaction request for the payment app, sent as JSON. */
public class TransactionRequestV2Entity {
    private String transactionID;
    private boolean printByPaymentApp;
    private ReceiptType preferableReceiptType;
    private TransactionRequestRedirectInfoEntity redirectInfo;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public boolean isPrintByPaymentApp() {
        return printByPaymentApp;
    }

    public void setPrintByPaymentApp(boolean printByPaymentApp) {
        this.printByPaymentApp = printByPaymentApp;
    }

    public ReceiptType getPreferableReceiptType() {
        return preferableReceiptType;
    }

    public void setPreferableReceiptType(ReceiptType preferableReceiptType) {
        this.preferableReceiptType = preferableReceiptType;
    }

    public TransactionRequestRedirectInfoEntity getRedirectInfo() {
        return redirectInfo;
    }

    public void setRedirectInfo(TransactionRequestRedirectInfoEntity redirectInfo) {
        this.redirectInfo = redirectInfo;
    }
}
