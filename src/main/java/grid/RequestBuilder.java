/*
 * Immutable holder of five icon objects, set once in the constructor and read directly through the
 * public final fields; they are typed as Object, so nothing checks what each one is.
 */
package grid;

/**
 * The sort icons of the table header, read from the TableView style.
 */
public final class RequestBuilder {
    public final Object leftIcon;
    public final Object ascIcon;
    public final Object ascMultiIcon;
    public final Object descIcon;
    public final Object descMultiIcon;

    public RequestBuilder(Object leftIcon, Object ascIcon, Object ascMultiIcon, Object descIcon, Object descMultiIcon) {
        this.leftIcon = leftIcon;
        this.ascIcon = ascIcon;
        this.ascMultiIcon = ascMultiIcon;
        this.descIcon = descIcon;
        this.descMultiIcon = descMultiIcon;
    }
}
