package cz.quamefen.heliosmobile.udf;

/**
 * A kind of contact address represented by value.
 */
public enum ContactKind {
    /** Not a contact address */
    NONE,
    /** Phone number */
    PHONE,
    /** E-mail address */
    EMAIL,
    /** URL address */
    URL
}
