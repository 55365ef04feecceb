/*
 * Common read-only view of a payment app's transaction response: request kind, amount as text and
 * as a number, reference, authorization code, card details, formatted date and time, result code,
 * error entity and receipt. Most getters may throw ConfigurationException, and getDateTime can
 * also throw ParseException.
 */
package app.transaction;

import app.config.ConfigurationException;

import cn.nexgo.smartconnect.model.ErrorResultEntity;

import java.text.ParseException;

public interface TransactionResponse {
    /**
     * Interface fields are implicitly static and final, so all implementations share this one
     * parser.
     */
    TransactionDateParser dateParser = TransactionDateParser.INSTANCE;

    RequestType getRequestType();

    String getAmount() throws ConfigurationException;

    double getAmountValue() throws ConfigurationException;

    String getReference();

    String getAuthCode() throws ConfigurationException;

    String getCardNumber() throws ConfigurationException;

    String getDateTime() throws ConfigurationException, ParseException;

    String getCardHolder() throws ConfigurationException;

    String getCardType() throws ConfigurationException;

    int getResultCode();

    ErrorResultEntity getError();

    String getReceipt() throws ConfigurationException;
}
