/*
 * Parses an expression such as NOW[d]-1d in the constructor and keeps the bracketed unit and the
 * offset text. getTag then takes the current time in the default time zone, truncates it to the
 * start of that unit, applies each offset in turn, and formats the result with
 * DateTimeConverter.toTimestamp. Input that does not match fails at construction with an
 * AppException.
 */
package app.date;

import errors.AppException;

import app.soap2.DateTimeConverter;

import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import maps.MapUtils;

/**
 * Umožňuje zadávat relativní čas namísto absolutního.
 * Relativní čas se popisuje vzhledem k aktuálnímu času, např. {@code NOW[d]-1d}.
 * Jednotka v hranatých závorkách ořízne aktuální čas na začátek této jednotky.
 */
public final class RelativeDate extends MapUtils {

    public static final Pattern OFFSET_PATTERN = Pattern.compile("([+-])(\\d+)([yMdhm])");
    /**
     * Group 1 is the optional bracket, such as "[d]". Group 2 is the whole run of offsets, which
     * may be empty.
     */
    public static final Pattern NOW_PATTERN = Pattern.compile("^NOW(\\[[yMdhm]\\])?(([+-]\\d+[yMdhm])*)$");
    public final char unit;
    public final String offset;

    public RelativeDate(String input) {
        Matcher matcher = NOW_PATTERN.matcher(input);
        if (!matcher.matches()) {
            throw new AppException(HeliosMobile.instance.getString(R.string.custom_date_error, input));
        }
        // charAt(1) takes the letter inside the brackets. With no brackets the unit is char 0,
        // which matches no case below, so only seconds and nanoseconds are cleared.
        unit = !TextUtils.isEmpty(matcher.group(1)) ? matcher.group(1).charAt(1) : 0;
        // An empty offset run is stored as null, so getTag skips the offset loop.
        offset = !TextUtils.isEmpty(matcher.group(2)) ? matcher.group(2) : null;
    }

    @Override
    public String getTag() {
        DateTime calendarDate = DateTime.now(TimeZone.getDefault());
        // Kolik se od aktuálního času odečte, aby začínal na začátku zvolené jednotky
        Integer months = 0;
        Integer days = 0;
        Integer hours = 0;
        Integer minutes = 0;
        // The cases fall through, so a larger unit also clears every smaller one. For example, at
        // 15 Mar 10:42:30, NOW[M] subtracts 14 days, 10 h, 42 min and 30 s, giving 1 Mar 00:00:00.
        // The unit 'm' has no case, so for it only the seconds are cleared.
        switch (unit) {
            case 'y':
                // Months are 1-based, so January subtracts nothing.
                months = calendarDate.getMonth() - 1;
            case 'M':
                days = calendarDate.getDay() - 1;
            case 'd':
                hours = calendarDate.getHour();
            case 'h':
                minutes = calendarDate.getMinute();
        }
        Integer seconds = calendarDate.getSecond();
        calendarDate = calendarDate.minus(0, months, days, hours, minutes, seconds, calendarDate.getNanoseconds(), DateTime.DayOverflow.LastDay);

        if (offset != null) {
            // find() walks the offsets from left to right, and each one applies to the result of
            // the previous one. For example, NOW[d]-1d+2h gives yesterday at 02:00.
            for (Matcher matcher = OFFSET_PATTERN.matcher(offset); matcher.find();) {
                boolean positive = matcher.group(1).charAt(0) == '+';
                int number = Integer.parseInt(matcher.group(2));
                Integer year = 0;
                Integer month = 0;
                Integer day = 0;
                Integer hour = 0;
                Integer minute = 0;
                switch (matcher.group(3).charAt(0)) {
                    case 'y':
                        year = number;
                        break;
                    case 'M':
                        month = number;
                        break;
                    case 'd':
                        day = number;
                        break;
                    case 'h':
                        hour = number;
                        break;
                    case 'm':
                        minute = number;
                        break;
                    // NOW_PATTERN already limits the letters to yMdhm.
                    default:
                        throw new UnsupportedOperationException(HeliosMobile.instance.getString(R.string.custom_date_unit_not_implemented, matcher.group(3).charAt(0)));
                }

                // With LastDay, a day past the end of the month clamps to its last day. For
                // example, 31 Jan plus 1M gives the end of February.
                calendarDate = positive ? calendarDate.plus(year, month, day, hour, minute, 0, 0, DateTime.DayOverflow.LastDay) : calendarDate.minus(year, month, day, hour, minute, 0, 0, DateTime.DayOverflow.LastDay);
            }
        }

        String dateString = DateTimeConverter.toTimestamp(calendarDate);
        return dateString;
    }
}
