package handlers;

/**
 * Stand-in for Play services base's package-private sign-out callback of a client connection:
 * connection is the gmsclient.GmsConnection signed out.
 */
public class ItemFactory {
    public final Object connection;

    public ItemFactory(Object connection) {
        this.connection = connection;
    }
}
