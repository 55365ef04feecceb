/*
 * Three edit modes: normal, plus a dialog that is read-only or editable.
 */
package app.form;

public enum EditMode {
    NORMAL,
    DIALOG_READONLY,
    DIALOG_EDITABLE
}
