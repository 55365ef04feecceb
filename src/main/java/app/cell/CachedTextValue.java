/*
 * Wraps a possibly null string as a cached cell value so values can be sorted with locale-aware
 * collation. Equality and hashing follow the wrapped text. Comparing against any other CachedValue
 * subclass throws InvalidValueException.
 */
package app.cell;

import com.google.common.collect.Ordering;

import kotlin.jvm.internal.Intrinsics;

import java.text.Collator;

public final class CachedTextValue extends CachedValue {
    /**
     * Collator for the default locale, taken once when the class loads, with null texts ordered
     * before any text.
     */
    public static final Ordering COLLATOR = Ordering.from(Collator.getInstance()).nullsFirst();
    public final String textValue;

    public CachedTextValue(String textValue) {
        this.textValue = textValue;
    }

    public final boolean equals(Object other)
    {
        // Two instances are equal when both texts are null or the strings are equal; null or
        // another subclass gives false.
        boolean equals;
        equals = false;
        if (this == other) {
            equals = true;
        } else if (! (other instanceof CachedTextValue)) {

        } else if (! Intrinsics.areEqual(textValue, ((CachedTextValue) other).textValue)) {
        } else {
            equals = true;
        }
        return equals;
    }

    public final int hashCode()
    {
        // Null text hashes to 0, matching equals, which treats two null texts as equal.
        return textValue == null ? 0 : textValue.hashCode();
    }

    @Override
    public final String toString()
    {
        return "CachedRelationTextValue(textValue=" + textValue + ")";
    }


    @Override
    public final int compareTo(CachedValue other) {
        Intrinsics.checkNotNullParameter(other, "other");
        if (! (other instanceof CachedTextValue)) {
            throw new InvalidValueException();
        } else {
            return COLLATOR.compare(textValue, ((CachedTextValue) other).textValue);
        }
    }
}
