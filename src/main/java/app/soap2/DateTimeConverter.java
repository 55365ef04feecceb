/*
 * Converts between date4j DateTime values and text in the YYYY-MM-DDThh:mm:ss form for Simple XML,
 * and formats java.util.Date values in the same layout.
 */
package app.soap2;

import hirondelle.date4j.DateTime;

import org.simpleframework.xml.transform.Transform;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between text and DateTime.
 */
public final class DateTimeConverter implements Transform {
    public static String toTimestamp(DateTime calendarDate) {
        String timestamp = calendarDate.format("YYYY-MM-DDThh:mm:ss");
        // Left-pads with zeros to 19 characters, so an 18-character result gets one leading 0.
        while (timestamp.length() < 19) {
            timestamp = "0".concat(timestamp);
        }
        return timestamp;
    }

    public static String formatDate(Date date, boolean z) {
        // A new SimpleDateFormat per call means no formatter instance is shared between threads;
        // without z the default time zone applies.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (z) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return simpleDateFormat.format(date);
    }

    @Override // org.simpleframework.xml.transform.Transform
    public final Object read(String str) {
        return new DateTime(str);
    }

    @Override // org.simpleframework.xml.transform.Transform
    public final String write(Object obj) {
        // Throws ClassCastException for anything but a DateTime.
        return toTimestamp((DateTime) obj);
    }
}
