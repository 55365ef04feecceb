package app.receipt.proto;

/**
 * Stand-in for Firebase Performance's trace metric message (not served by any registry): name and value.
 */
public class ProtoEvent {
    public final String name;
    public final long value;

    public ProtoEvent(String name, long value) {
        this.name = name;
        this.value = value;
    }
}
