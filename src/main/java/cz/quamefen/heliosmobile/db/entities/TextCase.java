package cz.quamefen.heliosmobile.db.entities;

/** Velikost písmen textu. */
public enum TextCase {
    /**
     * Declaration order sets ordinal() values.
     */
    UNSPECIFIED,
    UPPER,
    LOWER
}
