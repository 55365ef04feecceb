/*
 * Combines a date string and a time string from a transaction, parses them as one yyMMddHHmmss
 * value and reformats the result with DateTimeConverter.
 */
package app.transaction;

import app.soap2.DateTimeConverter;
import app.config.ConfigurationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parser
 */
public final class TransactionDateParser {
    public static final TransactionDateParser INSTANCE = new TransactionDateParser();
    /**
     * A single shared instance is used by every call.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");


    public static final String formatDateTime(String date, String time) throws ConfigurationException,
            ParseException {

        // A null or empty date or time fails with a configuration error before any parsing is
        // attempted.
        if (date == null || date.length() == 0) {
            throw new ConfigurationException("Chybí date");
        }
        if (time == null || time.length() == 0) {
            throw new ConfigurationException("Chybí time");
        }

        // The date part supplies the year, month and day as two digits each, and the time part
        // supplies hours, minutes and seconds.
        String combinedDate = date.concat(time);
        // Throws ParseException when the combined text does not start with a parseable value.
        Date parsedDate = dateFormat.parse(combinedDate);

        String formattedDate = DateTimeConverter.formatDate(parsedDate, false);
        return formattedDate;
    }
}
