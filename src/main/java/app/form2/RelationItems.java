/*
 * Relation data for the folder-relation dialog. Its related-folder set is read from the owner
 * editor's record each time it is requested, so links made after construction are included. The
 * base class gets the given folder ids and an empty list.
 */
package app.form2;

import app.datastore.RecordRow;
import app.dialog.RelatedFolderFilter;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RelationItems extends RelatedFolderFilter {
    public final RelationListEditor owner;

    public RelationItems(RelationListEditor owner, Collection folderIds) {
        super(folderIds, (List) Collections.emptyList());
        this.owner = owner;
    }

    @Override
    public final Collection getRelatedFolders() {
        RecordRow record = this.owner.dataSource;
        DynRelationEntity entity = this.owner.relation;
        return record.getSelection(entity.getHegId(), entity.isRightSide());
    }
}
