package app.receipt.proto;

/**
 * Stand-in for Firebase Performance's gauge metric message (not served by any registry): name and value.
 */
public class ProtoValue {
    public final String name;
    public final long value;

    public ProtoValue(String name, long value) {
        this.name = name;
        this.value = value;
    }
}
