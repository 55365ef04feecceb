/*
 * Converts loosely typed expression values to Boolean, Double, Integer, record relation or String.
 * Every converter maps null to null and reports unsupported input as EvalException. The strict
 * flag turns off the string and number coercions, so only values already of the target type pass.
 */
package app.expression;

import app.datastore.RecordId;


import java.text.NumberFormat;
import java.text.ParseException;

public abstract class ValueConverter {
    public static final NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public static Boolean toBoolean(Object value, boolean strict) {
        if (value == null) {
            return null;
        }
        // Non-strict mode accepts "true"/"false" in any case, and any number: 0 and 0.0 give
        // false, while any other value, e.g. -2 or 0.5, gives true. Other strings fail.
        if (!strict) {
            if (value instanceof String) {
                String str = (String) value;
                if (str.equalsIgnoreCase("True")) {
                    return Boolean.TRUE;
                }
                if (str.equalsIgnoreCase("False")) {
                    return Boolean.FALSE;
                }
                throw new EvalException("Chyba převodu řetězce na Boolean (\"" + str + "\").");
            } else if (value instanceof Number) {
                return Boolean.valueOf(((Number) value).doubleValue() != 0.0d);
            }
        }
        // All other input, and all non-Boolean input in strict mode, must already be a Boolean.
        try {
            return (Boolean) value;
        } catch (ClassCastException e) {
            throw new EvalException("Chyba převodu na Boolean - nepodporovaný typ.");
        }
    }

    public static Double toDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            try {
                // NumberFormat.parse reads the longest valid prefix, so "12abc" yields 12.0 and
                // only a string with no leading number fails.
                return Double.valueOf(numberFormat.parse((String) value).doubleValue());
            } catch (ParseException e) {
                throw new EvalException("Chyba převodu řetězce (\"" + value + "\") na desetinné číslo.");
            }
        } else if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        } else {
            throw new EvalException("Chyba převodu na desetinné číslo - nepodporovaný typ.");
        }
    }

    public static Integer toInteger(Object value, boolean isRef) {
        if (value == null) {
            return null;
        }
        int intValue = 0;
        if (value instanceof String) {
            try {
                return Integer.valueOf(Integer.parseInt((String) value));
            } catch (NumberFormatException e) {
                throw new EvalException("Chyba převodu řetězce (\"" + value + "\") na celé číslo.");
            }
        } else if (value instanceof Number) {
            // Other numbers are truncated toward zero, e.g. 2.9 gives 2, and longs outside the int
            // range wrap.
            return Integer.valueOf(((Number) value).intValue());
        } else {
            // A RecordId is accepted only when isRef is set, and it yields its numeric value.
            if (isRef && (value instanceof RecordId)) {
                intValue = ((RecordId) value).getValue();
            } else {
                throw new EvalException("Chyba převodu na celé číslo - nepodporovaný typ.");
            }
        }
        return Integer.valueOf(intValue);
    }

    public static RecordId toRelation(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            // Zero means "no related record".
            if (((Integer) value).intValue() != 0) {
                return RecordId.fromValue((Integer) value);
            }
            return null;
        }
        // Non-Integer input must already be a RecordId, so a Double such as 5.0 is rejected.
        try {
            return (RecordId) value;
        } catch (ClassCastException e) {
            throw new EvalException("Chyba převodu na vztah - nepodporovaný typ.");
        }
    }

    public static String toText(Object value, boolean strict) {
        if (value == null) {
            return null;
        }
        if (!strict) {
            if (value instanceof Boolean) {
                // Non-strict mode renders a Boolean as "True"/"False", which toBoolean reads back.
                // A Double goes through the locale format with at most three fraction digits, e.g.
                // 1.23456 becomes "1.235" in an English locale. An Integer uses its plain decimal
                // form.
                return ((Boolean) value).booleanValue() ? "True" : "False";
            } else if (value instanceof Double) {
                return numberFormat.format(value);
            } else {
                if (value instanceof Integer) {
                    return String.valueOf(value);
                }
            }
        }
        // All other types, and every non-String in strict mode, must already be a String.
        try {
            return (String) value;
        } catch (ClassCastException e) {
            throw new EvalException("Chyba převodu na řetězec - nepodporovaný typ.");
        }
    }
}
