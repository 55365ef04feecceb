package app.datastore;

/**
 * Value filter for collectValues.
 *
 */
public enum ValueFilter {
    /**
     * No filter.
     */
    ALL,
    /**
     * All fields except pristine empty ones.
     */
    ALL_SKIP_DEFAULT_NULLS,

    /**
     * Only fields differing from the pristine value.
     */
    MODIFIED

}
