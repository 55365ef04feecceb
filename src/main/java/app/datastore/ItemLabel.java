/*
 * Immutable pair of code and name strings.
 */
package app.datastore;

/**
 * Reference (code) and name of a subject, as shown in labels.
 */
public final class ItemLabel {
    public final String code;
    public final String name;

    public ItemLabel(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
