// Stand-in for the card terminal app's model of its answers (not served here).
package cn.nexgo.smartconnect.model;

/**
 * The payment app's answer about one transaction, sent as JSON: its id, a result code
 * (RESULT_APPROVED, RESULT_DECLINED, RESULT_IN_PROGRESS, RESULT_EXPIRED), the sale's values and
 * card details once done, or an error.
 */
public class TransactionResultEntity {
    public static final int RESULT_APPROVED = 0;
    public static final int RESULT_DECLINED = 1;
    public static final int RESULT_IN_PROGRESS = 2;
    public static final int RESULT_EXPIRED = 3;

    private String transactionID;
    private String type;
    private int resultCode;
    private String amount;
    private String reference;
    private String authCode;
    private String cardNumber;
    private String cardHolder;
    private String cardType;
    private String date;
    private String time;
    private String terminalID;
    private String receipt;
    private ErrorResultEntity error;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public ErrorResultEntity getError() {
        return error;
    }

    public void setError(ErrorResultEntity error) {
        this.error = error;
    }
}
