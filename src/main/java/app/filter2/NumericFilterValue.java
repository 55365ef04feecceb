/*
 * Sortable cached value holding one double, such as a distance from FilterValueEvaluator.
 * compareTo orders two of these with a ValueComparator-based Ordering that places nulls first.
 * Comparing with any other CachedValue type throws InvalidValueException.
 */
package app.filter2;

import com.google.common.collect.Ordering;

import app.cell.CachedValue;
import app.cell.InvalidValueException;
import app.table.ValueComparator;

public final class NumericFilterValue extends CachedValue {

    public static final Ordering COMPARATOR =
            Ordering.from(new ValueComparator(14)).nullsFirst();

    public final double value;

    public NumericFilterValue(double value) {
        this.value = value;
    }

    @Override
    public final int compareTo(CachedValue value2) {
        if (!(value2 instanceof NumericFilterValue)) {
            throw new InvalidValueException();
        }

        NumericFilterValue other = (NumericFilterValue) value2;
        // The doubles are boxed when passed to COMPARATOR.compare.
        return COMPARATOR.compare(value, other.value);
    }
}
