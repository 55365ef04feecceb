package app.receipt.proto;

/**
 * Stand-in for Firebase Performance's metric envelope (not served by any registry): it carries one
 * trace, network request or gauge metric.
 */
public class ClientEvent {
    public ProtoEvent event;
    public ExperimentAssignment assignment;
    public ProtoValue value;

    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    public static void setEvent(ClientEvent target, ProtoEvent event) {
        target.event = event;
    }

    public static void setAssignment(ClientEvent target, ExperimentAssignment assignment) {
        target.assignment = assignment;
    }

    public static void setValue(ClientEvent target, ProtoValue value) {
        target.value = value;
    }
}
