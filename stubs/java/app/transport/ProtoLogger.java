package app.transport;

import java.util.ArrayList;
import java.util.List;

import app.receipt.proto.ClientEvent;
import app.receipt.proto.EventBuilder;
import app.receipt.proto.ProtoMessage;

/**
 * Stand-in for Firebase Performance's transport manager (not served by any registry): each logged
 * metric is kept with the app state it was logged in, in place of the upload.
 */
public class ProtoLogger {
    public final List<ClientEvent> logged = new ArrayList<>();
    public final List<ProtoMessage> states = new ArrayList<>();

    public synchronized void log(EventBuilder builder, ProtoMessage state) {
        logged.add(builder.build());
        states.add(state);
    }
}
