package app.receipt.proto;

/**
 * Stand-in for the builder of Firebase Performance's metric envelope (not served by any registry):
 * instance is the envelope being built; ensureMutable() gives it a fresh copy once it was built.
 */
public class EventBuilder {
    public ClientEvent instance = new ClientEvent();
    private boolean built;

    public void ensureMutable() {
        if (built) {
            ClientEvent copy = new ClientEvent();
            copy.event = instance.event;
            copy.assignment = instance.assignment;
            copy.value = instance.value;
            instance = copy;
            built = false;
        }
    }

    public ClientEvent build() {
        built = true;
        return instance;
    }
}
