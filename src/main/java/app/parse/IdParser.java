/*
 * Guava Function for transforming RelatedFolderEntity objects: kind 10 yields each one's related
 * folder, and every other kind yields its folder id boxed as an Integer.
 */
package app.parse;

import com.google.common.base.Function;

import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;

/**
 * Maps the related folders of a relation for Guava's transform, by kind: 10 gives each related
 * folder's FolderInfoEntity, 18 its folder id.
 */
public final class IdParser implements Function {
    public final int kind;

    public IdParser(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        // Any input that is not a RelatedFolderEntity throws ClassCastException.
        RelatedFolderEntity relatedFolder = (RelatedFolderEntity) input;
        switch (kind) {
            case 10:
                return relatedFolder.getRelatedFolder();
            default:
                // Every kind other than 10 ends here, not only 18.
                return Integer.valueOf(relatedFolder.getFolderId());
        }
    }
}
