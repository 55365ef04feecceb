package app.settings;

import app.datastore.RecordId;
import app.form.BaseRecordFragment;
import app.form.EditMode;
import app.form.RecordBase;

/**
 * Single entry on the worklist navigation back stack (see {@link WorklistBaseFragment#backStack}).
 * <p>
 * An entry either owns an already instantiated {@link BaseRecordFragment} (see
 * {@link #BackStackEntry(BaseRecordFragment, int, String)}), or records only the information needed
 * to lazily create the record form (see {@link #BackStackEntry(RecordId, int, int, String)}).
 */
public final class BackStackEntry {
    /** Key of the record, or {@code null} if {@link #page} is set directly. */
    public final RecordId source;
    /** {@link RecordBase#newInstance RecordBase.newInstance} record type for {@link #source}. */
    public final int pageType;

    /** Position under which this entry was opened. */
    public final int position;
    /** Key of the selected worklist. */
    public final String key;

    /**
     * Null until getPage() builds it for a source-based entry. The page-owning constructors set it
     * and leave source null.
     */
    public BaseRecordFragment page;

    /**
     * Creates an entry for a page identified by its record key.
     *
     * @param source the record key
     * @param pageType the {@link RecordBase#newInstance RecordBase.newInstance} record type
     * @param position the position of the entry
     * @param key the selected worklist key
     */
    public BackStackEntry(RecordId source, int pageType, int position, String key) {
        this.source = source;
        this.pageType = pageType;
        this.position = position;
        this.key = key;
    }

    /**
     * Creates an entry owning an already instantiated page.
     *
     * @param page the record fragment of this entry
     * @param position the position of the entry
     * @param key the selected worklist key
     */
    public BackStackEntry(BaseRecordFragment page, int position, String key) {
        this.page = page;
        this.source = null;
        // Entries that own their page never read source or pageType, so 0 serves only as a filler
        // value.
        this.pageType = 0;
        this.position = position;
        this.key = key;
    }

    /**
     * Creates an entry wrapping an already instantiated {@code page}, copying position and key
     * from {@code src}.
     *
     * @param page the record fragment
     * @param src the entry providing position and key
     */
    public BackStackEntry(BaseRecordFragment page, BackStackEntry src) {
        this.page = page;
        this.source = null;
        this.pageType = 0;
        this.position = src.position;
        this.key = src.key;
    }

    /**
     * Returns the record fragment of this entry, lazily instantiating it (and caching the instance)
     * from {@link #source}/{@link #pageType} on first use.
     */
    public BaseRecordFragment getPage() {
        if (page == null) {
            // Expects source to be set whenever page is null. The result is cached, so the form is
            // built at most once per entry.
            page = RecordBase.newInstance(source.getValue(), source.getFolderId(), pageType, EditMode.NORMAL, null, null);
        }
        return page;
    }
}
