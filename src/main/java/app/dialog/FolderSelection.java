package app.dialog;

import app.expression.SourceMode;

public final class FolderSelection {
    public final int folderId;
    /**
     * Holds a template id when set by canShow, and the clicked list position when set by
     * selectItem.
     */
    public final int position;
    public final SourceMode valuesProvider;

    public FolderSelection(int i, int i2, 
                           SourceMode stockValuesProvider) {
        this.folderId = i;
        this.position = i2;
        this.valuesProvider = stockValuesProvider;
    }
}
