package cz.quamefen.heliosmobile.udf;

/**
 * The control type of a column.
 */
public enum ControlType {
    /** Text input */
    TEXT,
    /** Checkbox */
    CHECKBOX,
    /** Text area */
    TEXTAREA,
    /** A label */
    LABEL,
    /** A string */
    STRING,
    /** A button column */
    BUTTON,
    /** HTML text */
    HTMLTEXT;


    /**
     * BUTTON, LABEL and STRING are always read-only; every other type, and null, returns false.
     */
    public static boolean isReadOnlyType(ControlType controlType) {
        return controlType == ControlType.BUTTON || controlType == ControlType.LABEL || controlType == ControlType.STRING;
    }

    /**
     * Buttons are not supported on the forms; every other type, and null, is.
     */
    public static boolean isSupported(ControlType controlType) {
        return controlType != ControlType.BUTTON;
    }
}
