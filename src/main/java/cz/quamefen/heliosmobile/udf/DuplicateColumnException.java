package cz.quamefen.heliosmobile.udf;

/**
 * Exception the name of which says it all.
 */
public final class DuplicateColumnException extends Exception {
        /**
         * Thrown by checkColumnUniqueness with a localized message naming the column.
         */
        public DuplicateColumnException(String description) {
            super(description);
        }
}
