/*
 * Holds only the kind number that each subclass passes at construction.
 */
package connection;

/**
 * Base of the app's device connections; a subclass passes the kind of connection it is.
 */
public abstract class ConnectionBase {
    public final int kind;

    public ConnectionBase(int kind) {
        this.kind = kind;
    }
}
