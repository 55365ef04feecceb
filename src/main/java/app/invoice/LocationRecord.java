/*
 * Exposes a location record's coordinates and its UTC timestamp converted to the device's time
 * zone. It also provides a helper that renders a decimal coordinate as degrees, minutes and
 * seconds.
 */
package app.invoice;

import errors.AppException;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordStore;
import hirondelle.date4j.DateTime;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class LocationRecord extends DataRecord {
    public LocationRecord(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }

    /**
     * Splits the absolute value into whole degrees and whole minutes, and formats the remaining
     * seconds with up to three decimals in the default locale. It then appends the suffix for the
     * sign, so -12.5125 with N and S gives 12°30'45"S.
     */
    public static String formatCoordinate(double value, String positiveSuffix, String negativeSuffix) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(3);
        boolean negative = value < 0.0d;
        if(negative) {
            value *= -1d;
        }

        StringBuilder builder = new StringBuilder();

        int whole = (int)value;
        StringBuilder result = builder.append(whole).append("°");
        double minutes = (value - whole) * 60d;
        whole = (int)minutes;
        result.append(whole).append("'").append(format.format((minutes - whole) * 60d)).append("\"");
        StringBuilder suffixed = builder.append(negative ? negativeSuffix : positiveSuffix);
        return suffixed.toString();
    }
    /**
     * Returns null when time_utc is absent. Otherwise the value must contain year, month, day and
     * hour, or an exception is thrown.
     */
    public final DateTime getLocalDateTime() {
        String text = this.getHeader().getString("time_utc");
        DateTime empty = null;
        if(text == null) {
            return empty;
        }

        DateTime utc = new DateTime(text);
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        TimeZone localZone = TimeZone.getDefault();

        if(!utc.unitsAllPresent(DateTime.Unit.YEAR, DateTime.Unit.MONTH, DateTime.Unit.DAY)) {
            throw new AppException("DateTime does not include year/month/day.");
        }

        if(utc.unitsAllAbsent(DateTime.Unit.HOUR)) {
            throw new IllegalArgumentException("DateTime does not include the hour. Cannot change the time zone if no hour is present.");
        }

        // Calendar fields are set by their numeric constants: 1 year, 2 month, 5 day of month, 11
        // hour of day, 12 minute, 13 second, 14 millisecond. Months are zero-based, hence the
        // minus one here and the plus one below.
        Calendar utcCalendar = new GregorianCalendar(utcZone);
        utcCalendar.set(1, utc.getYear().intValue());
        utcCalendar.set(2, utc.getMonth().intValue() - 1);
        utcCalendar.set(5, utc.getDay().intValue());
        utcCalendar.set(11, utc.getHour().intValue());
        if(utc.getMinute() != null) {
            utcCalendar.set(12, utc.getMinute().intValue());
        }
        else {
            utcCalendar.set(12, 0);
        }

        // Only whole minutes go through the zone conversion; seconds and nanoseconds are copied
        // unchanged from the UTC value. So 23:30 UTC in a zone one hour ahead becomes 0:30 of the
        // next day, with the same seconds.
        utcCalendar.set(13, 0);
        utcCalendar.set(14, 0);
        Calendar localCalendar = new GregorianCalendar(localZone);
        localCalendar.setTimeInMillis(utcCalendar.getTimeInMillis());
        // The minute stays absent in the result when the source had none, even though 0 was used
        // for the conversion.
        Integer minute = utc.getMinute() != null ? Integer.valueOf(localCalendar.get(12)) : null;
        Integer year = localCalendar.get(1);

        Integer month = localCalendar.get(2) + 1;
        Integer day = localCalendar.get(5);
        Integer hour = localCalendar.get(11);

        Integer second = utc.getSecond();

        return new DateTime(year, month, day, hour, minute, second, utc.getNanoseconds());
    }

    public final double getLatitude() {
        // Both coordinates pass 0.0 as the default for a missing value.
        return this.getHeader().getDoubleOrDefault(0.0d, "latitude");
    }

    public final double getLongitude() {
        return this.getHeader().getDoubleOrDefault(0.0d, "longitude");
    }
}
