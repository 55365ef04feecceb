package y1;

/**
 * Stand-in for Play services measurement's consent type (not served by any registry): the kinds
 * of storage and use a consent setting is kept for.
 */
public enum v0_2 {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}
