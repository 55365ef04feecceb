/*
 * Describes a created value's class, length and content, which is settable.
 */
package app.xml.convert;

public interface Value {
    int getLength();

    Class getType();

    Object getValue();

    boolean isReference();

    void setValue(Object obj);
}
