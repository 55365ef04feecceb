package app.json;

import com.google.gson.internal.LazilyParsedNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

/**
 * Json element representing String, Number, Boolean or null.
 */
public final class JsonPrimitive extends JsonElement {
    public final Serializable value;

    /**
     * Every constructor rejects null, so value is always a Boolean, a Number or a String.
     */
    public JsonPrimitive(Boolean value) {
        this.value = Objects.requireNonNull(value);
    }

    public JsonPrimitive(Number value) {
        this.value = Objects.requireNonNull(value);
    }

    public JsonPrimitive(String value) {
        this.value = Objects.requireNonNull(value);
    }

    /**
     * True only for the boxed whole-number types and BigInteger. Double, Float and any other
     * Number, including LazilyParsedNumber, count as non-integral.
     */
    public static boolean isIntegral(JsonPrimitive primitive) {
        return primitive.value instanceof Number
                && (((Number) primitive.value) instanceof BigInteger
                || ((Number) primitive.value) instanceof Long
                || ((Number) primitive.value) instanceof Integer
                || ((Number) primitive.value) instanceof Short
                || ((Number) primitive.value) instanceof Byte);
    }

    /**
     * Returns this primitive as a [Number].
     *
     * If this primitive is a string, the element is [lazily parsed][LazilyParsedNumber].
     */
    public final Number getAsNumber() {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            // The string is wrapped here and not parsed.
            return new LazilyParsedNumber((String) value);
        }

        // Only a Boolean value reaches this throw.
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    public final String getAsString() {
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Number) {
            return getAsNumber().toString();
        } else if (value instanceof Boolean) {
            return value.toString();
        }

        throw new AssertionError("Unexpected value type: " + value.getClass());
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || JsonPrimitive.class != other.getClass()) {
            return false;
        }
        final JsonPrimitive that = (JsonPrimitive) other;
        if (this.value == null) {
            return that.value == null;
        }
        // Whole numbers compare by long value, so Integer 5 equals Long 5.
        if (isIntegral(this) && isIntegral(that)) {
            return getAsNumber().longValue() == that.getAsNumber().longValue();
        }
        // Other number pairs compare as doubles. For example, Integer 1 equals Double 1.0, and two
        // NaNs are treated as equal, unlike ==.
        if (this.value instanceof Number && that.value instanceof Number) {
            double a = getAsNumber().doubleValue();
            double b = that.getAsNumber().doubleValue();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // This is the non-numeric case, so the string "1" never equals the number 1.
        return this.value.equals(that.value);
    }

    @Override
    public final int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            long value = Double.doubleToLongBits((double) getAsNumber().longValue());
            // The long value is hashed as a double, so Integer 7, Long 7 and Double 7.0 hash alike,
            // matching both comparisons in equals.
            return (int) (value ^ (value >>> 32));
        }
        if (this.value instanceof Number) {
            // doubleToLongBits maps every NaN to one bit pattern, so NaNs that are equal also hash
            // alike. Adding 0.0 turns -0.0 into 0.0, which equals treats as the same value.
            long value = Double.doubleToLongBits(getAsNumber().doubleValue() + 0.0);
            return (int) (value ^ (value >>> 32));
        }
        return this.value.hashCode();
    }
}
