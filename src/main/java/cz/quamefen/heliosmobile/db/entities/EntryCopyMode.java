package cz.quamefen.heliosmobile.db.entities;

/**
 * Režim kopírování záznamu.
 */
public enum EntryCopyMode {
    /**
     * name() and valueOf() use these identifiers exactly as declared.
     */
    TemplateEntry,
    EntriesCopy
}
