/*
 * Value key for a group of relation tabs, built from a tab entity's label and relation column name
 * plus a folder group id. Equality and hashing use all three fields, so instances can key maps and
 * sets.
 */
package app.ui2;

import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;

public final class TabsGroupId {

    public final String tabLabel;

    public final String relationColumn;

    /**
     * id groupu folderu; pokud je zadane folderGroupId == 0, je nove prideleno
     */
    public final int folderGroupId;

    /**
     * Shared counter for generated ids: it starts at -1 and falls by one per assignment, so
     * generated ids run -1, -2, -3 and do not repeat within a process.
     */
    public static int nextFolderGroupId = -1;

    public TabsGroupId(RelationTabEntity relationTabEntity, int existingFolderId) {
        tabLabel = relationTabEntity.getLabel();
        relationColumn = relationTabEntity.getRelation().getColumnName();
        int localFolderId;
        if (existingFolderId == 0) {
            localFolderId = nextFolderGroupId;
            nextFolderGroupId--;
        } else localFolderId = existingFolderId;
        folderGroupId = localFolderId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TabsGroupId)) return false;

        TabsGroupId that = (TabsGroupId) o;

        if (!tabLabel.equals(that.tabLabel)) return false;
        if (!relationColumn.equals(that.relationColumn)) return false;
        return folderGroupId == that.folderGroupId;
    }

    @Override
    public int hashCode() {
        int result = tabLabel.hashCode();
        result = 31 * result + relationColumn.hashCode();
        result = 31 * result + folderGroupId;
        return result;
    }

    @Override
    public String toString() {
        return "TabsGroupId(tabLabel=" + tabLabel + ", relationColumn=" + relationColumn + ", folderGroupId=" + folderGroupId + ")";
    }
}
