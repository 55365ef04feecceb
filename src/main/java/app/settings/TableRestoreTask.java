/*
 * Does table work for a WorklistBaseFragment as a Runnable, with the work chosen by mode. It
 * either restores the saved hierarchy once and refreshes the adapter, or releases the model. Both
 * modes do nothing when the fragment has no table.
 */
package app.settings;

public final class TableRestoreTask implements Runnable {
    /** Restores the saved hierarchy state and refreshes the adapter. */
    public static final int MODE_RESTORE_AND_UPDATE = 0;

    /** Releases the adapter/model held by the table. */
    public static final int MODE_RELEASE = 1;

    public final int mode;
    public final WorklistBaseFragment fragment;

    public TableRestoreTask(WorklistBaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case MODE_RESTORE_AND_UPDATE:
                if ((fragment.table != null)) {
                    if (fragment.savedHierarchy != null) {
                        fragment.table.restoreHierarchyState(fragment.savedHierarchy);
                        // Cleared after restoring, so later runs only refresh the adapter and do
                        // not reapply old state.
                        fragment.savedHierarchy = null;
                    }
                    fragment.table.updateAdapter(false);
                }
                break;

            // Any mode other than MODE_RESTORE_AND_UPDATE releases the model.
            default:
                if (fragment.table != null) {
                    fragment.table.releaseModel();
                }
                break;
        }
    }
}
