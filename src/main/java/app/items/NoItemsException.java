package app.items;

/**
 * Listener told when a list has run out of items.
 */
public interface NoItemsException {
    void onNoItems();
}
