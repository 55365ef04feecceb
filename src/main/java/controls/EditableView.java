/*
 * One method that switches a view between editable and read-only.
 */
package controls;

/**
 * A view of the inventory's room panel whose editing can be switched off.
 */
public interface EditableView {
    void setReadOnly(boolean readOnly);
}
