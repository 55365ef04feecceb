/*
 * Wraps one transaction result from the terminal app and turns it into a TransactionOutcome.
 * Getters for fields an outcome needs throw ConfigurationException when the value is null or
 * empty. toOutcome chooses the outcome class from the request type and the result code, and
 * returns null while the transaction is still running, so the caller waits for a later answer.
 */
package app.transaction;

import app.config.ConfigurationException;

import cn.nexgo.smartconnect.model.ErrorResultEntity;
import cn.nexgo.smartconnect.model.TransactionResultEntity;

import java.text.ParseException;

/**
 * The terminal app's answer about one transaction, read as a TransactionResponse, and the outcome
 * that it gives for the transaction's request.
 */
public final class TerminalResponse implements TransactionResponse {
    public final TransactionResultEntity entity;
    public final RequestType requestType;

    public TerminalResponse(TransactionResultEntity entity, RequestType requestType) {
        this.entity = entity;
        this.requestType = requestType;
    }

    private static String require(String value, String name) throws ConfigurationException {
        // Null and empty strings both count as missing. The exception message names the field.
        if (value == null || value.length() == 0) {
            throw new ConfigurationException("Chyb\u00ed " + name);
        }
        return value;
    }

    @Override
    public RequestType getRequestType() {
        return requestType;
    }

    @Override
    public String getAmount() throws ConfigurationException {
        return require(entity.getAmount(), "amount");
    }

    @Override
    public double getAmountValue() throws ConfigurationException {
        // A present but non-numeric amount throws NumberFormatException.
        return Double.parseDouble(getAmount());
    }

    @Override
    public String getReference() {
        return entity.getReference();
    }

    @Override
    public String getAuthCode() throws ConfigurationException {
        return require(entity.getAuthCode(), "authCode");
    }

    @Override
    public String getCardNumber() throws ConfigurationException {
        return require(entity.getCardNumber(), "cardNumber");
    }

    @Override
    public String getDateTime() throws ConfigurationException, ParseException {
        // Combines the entity's separate date and time fields through TransactionDateParser.
        return TransactionDateParser.formatDateTime(entity.getDate(), entity.getTime());
    }

    @Override
    public String getCardHolder() throws ConfigurationException {
        return require(entity.getCardHolder(), "cardHolder");
    }

    @Override
    public String getCardType() throws ConfigurationException {
        return require(entity.getCardType(), "cardType");
    }

    @Override
    public int getResultCode() {
        return entity.getResultCode();
    }

    @Override
    public ErrorResultEntity getError() {
        return entity.getError();
    }

    @Override
    public String getReceipt() throws ConfigurationException {
        return require(entity.getReceipt(), "receipt");
    }

    /**
     * The outcome of the transaction's sale or void, or null while the terminal app is still at
     * work on it.
     */
    public TransactionOutcome toOutcome(Transaction transaction) throws ConfigurationException, ParseException {
        int code = getResultCode();
        // A null result means the caller must wait for a later inquiry.
        if (code == TransactionResultEntity.RESULT_IN_PROGRESS) {
            return null;
        }
        String transactionId = entity.getTransactionID();
        // The request's type decides between a sale outcome and a void outcome, whatever the
        // response's requestType says.
        if (transaction.request instanceof SaleRequest) {
            if (code == TransactionResultEntity.RESULT_APPROVED) {
                // An approved sale needs every card field. A single missing one throws, and no
                // outcome is made.
                return new CompletedOutcome(transactionId, requestType, getAmountValue(), getDateTime(), getReference(),
                        entity.getTerminalID(), getCardNumber(), getCardHolder(), getAuthCode(), getCardType());
            }
            // A sale without approval may come without the sale's values: the requested amount stands.
            double amount = entity.getAmount() != null ? getAmountValue() : ((SaleRequest) transaction.request).amount;
            // Without a date, the receipt is null instead of the date parse throwing.
            String dateTime = entity.getDate() != null ? getDateTime() : null;
            return new ApprovedOutcome(transactionId, requestType, amount, dateTime, getReference(), entity.getTerminalID(), code);
        }
        // Every request other than a sale is treated as a void from here on.
        if (code == TransactionResultEntity.RESULT_APPROVED) {
            return new ProcessingOutcome(transactionId, requestType);
        }
        if (code == TransactionResultEntity.RESULT_EXPIRED) {
            return new ExpiredOutcome(transactionId, requestType);
        }
        // Every other code, such as a refusal, ends up as a PendingOutcome.
        return new PendingOutcome(transactionId, requestType);
    }
}
