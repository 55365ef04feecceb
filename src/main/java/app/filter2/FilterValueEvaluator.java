/*
 * Column formatter for a GPS distance filter. It turns rows into distances from the filter's
 * center point. toCachedValue looks up each record's stored location, memoizes it per RecordId,
 * and wraps the distance in a NumericFilterValue for sorting. format turns such values, plain
 * strings, or a latitude/longitude pair of extra fields into display text through
 * GpsFilterItem.distanceFormatter. Both methods need the filter's value to be set first and throw
 * UnsupportedOperationException otherwise.
 */
package app.filter2;

import android.content.Context;

import app.cell.CachedValue;
import app.cell.InvalidValueException;
import app.cell.ValueFormatter;
import app.folder2.FolderManager;
import app.invoice.LocationRecord;
import app.datastore.RecordId;

import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;

import app.maps.ViewFinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FilterValueEvaluator extends ValueFormatter {

    public final GpsFilterItem filter;
    /**
     * Cache from record id to that record's location, filled by toCachedValue. A record with no
     * LocationRecord is stored as a null value.
     */
    public final LinkedHashMap<RecordId, LatLng> locationCache = new LinkedHashMap<>();

    public FilterValueEvaluator(GpsFilterItem filter) {
        super();
        this.filter = filter;
    }

    @Override
    public final CachedValue toCachedValue(RecordId recordId) {
        LatLng filterLocation;
        LocationFilterValue filterValue = this.filter.filterValue;
        if (filterValue == null) {
            // Without a filter value there is no center to measure from, so no distance can be
            // computed.
            throw new UnsupportedOperationException("Nen\u00ed nastavena hodnota filtru");
        }

        if (recordId != null) {
            LatLng itemLocation = this.locationCache.get(recordId);
            if (itemLocation == null) {
                // Records are loaded through the app's current session. If no session is open,
                // this fails with NullPointerException instead of returning null.
                FolderManager manager = HeliosMobile.instance.session;
                if (manager == null) {
                    throw new NullPointerException("userContainer null");
                }
                LocationRecord record = (LocationRecord) manager.getRecord(recordId, 2);
                // A missing record gives a null location, so the method returns null rather than a
                // distance.
                itemLocation = record != null ? new LatLng(record.getLatitude(), record.getLongitude()) : null;
                this.locationCache.put(recordId, itemLocation);
            }
            filterLocation = itemLocation;

            if (filterLocation != null) {
                double distance = ViewFinder.distanceBetween(filterValue.centerLocation, filterLocation);

                return new NumericFilterValue(distance);
            }
        }

        // Reached when recordId is null or no location was found. The caller gets null instead of
        // a distance.
        return null;
    }

    @Override
    public final String format(Object value, ArrayList extraFields, Context context) {
        LocationFilterValue filterValue = this.filter.filterValue;
        if (filterValue == null) {
            throw new UnsupportedOperationException("Nen\u00ed nastavena hodnota filtru");
        }
        Double longitude;
        if (value == null) {
            return null;
        } else if (value instanceof CachedValue) {
            if (!(value instanceof NumericFilterValue)) {
                // The only CachedValue this formatter accepts is the NumericFilterValue that
                // toCachedValue produces. Any other CachedValue subtype raises
                // InvalidValueException.
                throw new InvalidValueException();
            }
            return GpsFilterItem.distanceFormatter.d(((NumericFilterValue) value).value);
        } else if (value instanceof String) {
            return (String) value;
        } else if (extraFields != null && extraFields.size() == 2) {
            Object field = extraFields.get(0);
            Double latitude = field instanceof Double ? (Double) field : null;
            field = extraFields.get(1);
            if (field instanceof Double) {
                longitude = (Double) field;
            } else {
                longitude = null;
            }
            if (latitude != null && longitude != null) {
                LatLng itemLocation = new LatLng(latitude, longitude);

                double distance = ViewFinder.distanceBetween(filterValue.centerLocation, itemLocation);

                return GpsFilterItem.distanceFormatter.d(distance);
            } else {
                // If either coordinate is missing or is not a Double, "???" is shown in place of a
                // distance.
                return "???";
            }
        } else {
            return value.toString();
        }
    }
}
