/*
 * Keeps three copies of an editable field: the current value, the saved baseline in original, and
 * the fixed pristine value. isModified compares against original, isPristine against pristine.
 * markSaved moves original forward, and revert resets only the current value to pristine.
 * FieldGroup passes its monitored flag as trackChanges.
 */
package app.datastore;

/**
 * Hodnota ve slotu FieldGroup.
 *
 */
public final class TrackedValue implements FieldValue {

    public final boolean trackChanges;
    public Object value;
    public Object original;
    public final Object pristine;
    public final boolean required;

    public TrackedValue(Object value, Object pristine,  boolean required, boolean trackChanges) {
        this.value = value;
        this.original=value;
        this.pristine=pristine;
        this.trackChanges = trackChanges;
        this.required = required;
    }

    /**
     * Compares two values - tolerates null.
     * @param a
     * @param b
     * @return
     */
    public static boolean valuesEqual(Object a, Object b) {
        // Doubles are equal within 1e-07, so 0.1+0.2 and 0.3 compare equal; all other values use
        // equals, and two nulls are equal.
        if (a == null) {
            return b == null;
        } else if (a instanceof Double && b != null) {
            return Math.abs((Double) a - (Double) b) < 1e-07;
        } else {
            return a.equals(b);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }


    /**
     *  Always returns false.
     */
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isPristine() {
        return valuesEqual(value, pristine);
    }

    @Override
    public boolean isModified() {
        return  ! valuesEqual(value,original);
    }

   @Override
   public void markSaved() {
       original=value;
   }

    
    public Object getValue() {
        return value;
    }

    public  void revert() {
        value=pristine;
    }

    public Object getPristineValue() {
        return pristine;
    }

    /**
     * Tests whether the field is required but has no value.
     * @return
     */
    public boolean isMissingRequired() {
        return required && value==null;
    }

    @Override
    public boolean setValue(Object val) {
        // The value is always stored, but a change is reported only when trackChanges is set, so
        // unmonitored groups never notify listeners.
        boolean returnValue=false;
        if (trackChanges) {
            returnValue= ! valuesEqual(val, value);
        }
        value=val;
        return returnValue;
    }

    /**
     * Used for debugging purposes.
     */
    public String toString() {
        return "VAL:"+value+";ORIG:"+original+";PRISTINE:"+pristine;

    }

}
