// Stand-in for the card terminal app's model cn.nexgo.smartconnect.model.TransactionRequestV2Entity (not served here).
package cn.nexgo.smartconnect.model;

/** A transaction request for the payment app, sent as JSON. */
public class TransactionRequestV2Entity {
    public static final String TYPE_SALE = "SALE";
    public static final String TYPE_VOID = "VOID";

    private String transactionID;
    private String type;
    private Double amount;
    private String reference;
    private String originalTransactionID;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getOriginalTransactionID() {
        return originalTransactionID;
    }

    public void setOriginalTransactionID(String originalTransactionID) {
        this.originalTransactionID = originalTransactionID;
    }
}
