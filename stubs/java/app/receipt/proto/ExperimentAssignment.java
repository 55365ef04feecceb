package app.receipt.proto;

/**
 * Stand-in for Firebase Performance's network request metric message (not served by any registry): name and value.
 */
public class ExperimentAssignment {
    public final String name;
    public final long value;

    public ExperimentAssignment(String name, long value) {
        this.name = name;
        this.value = value;
    }
}
