/*
 * Turns a meter count into a short label in the app's locale, switching unit at 1000 m; the
 * formatter is built fresh on every call.
 */
package app.distance;

import java.text.NumberFormat;

import cz.quamefen.heliosmobile.HeliosMobile;

/** Formats a distance in meters for the user: below 1 km in whole meters, from 1 km in kilometers with up to one decimal. */
public final class DistanceFormatter {
    public String d(double meters) {
        NumberFormat format = NumberFormat.getNumberInstance(HeliosMobile.getAppLocale());
        // abs lets negative distances choose their unit by size as well.
        if (Math.abs(meters) < 1000) {
            format.setMaximumFractionDigits(0);
            return format.format(meters) + " m";
        }
        format.setMaximumFractionDigits(1);
        // 1534 m gives 1.534, shown as 1.5 km; 2000 m gives 2 km, since trailing zeros are
        // dropped.
        return format.format(meters / 1000) + " km";
    }
}
