/*
 * Value that carries a class and length fixed at construction and an object supplied later through
 * setValue; it is never a reference.
 */
package app.xml.convert;

public final class SimpleValue implements Value {
    private int size;
    private Class type;
    private Object value;

    @Override // app.xml.convert.Value
    public int getLength() {
        return this.size;
    }

    @Override // app.xml.convert.Value
    public Class getType() {
        return this.type;
    }

    @Override // app.xml.convert.Value
    public Object getValue() {
        return this.value;
    }

    @Override // app.xml.convert.Value
    public boolean isReference() {
        return false;
    }

    @Override // app.xml.convert.Value
    public void setValue(Object obj) {
        this.value = obj;
    }

    /**
     * The held object stays null until setValue is called.
     */
    public SimpleValue(Class cls, int i) {
        this.size = i;
        this.type = cls;
    }
}
