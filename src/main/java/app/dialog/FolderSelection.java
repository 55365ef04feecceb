package app.dialog;

import app.expression.SourceMode;

/**
 * Result of choosing a record template: the folder id, the template id and the values provider
 * carried through from the launcher.
 */
public final class FolderSelection {
    public final int folderId;
    /** The chosen record template's id. */
    public final int templateId;
    public final SourceMode valuesProvider;

    public FolderSelection(int folderId, int templateId,
                           SourceMode stockValuesProvider) {
        this.folderId = folderId;
        this.templateId = templateId;
        this.valuesProvider = stockValuesProvider;
    }
}
