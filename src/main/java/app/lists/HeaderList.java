package app.lists;

/**
 * A fixed number of slots, all null until set; DatabaseOpenHelper keeps its open databases here.
 */
public final class HeaderList {
    public final Object[] items;

    public HeaderList(int size) {
        this.items = new Object[size];
    }
}
