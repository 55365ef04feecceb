/*
 * Holds a list of folder ids and tests whether the current user has any of them. The ids come
 * either from a list passed in as is or from the folder ids of RelatedFolderEntity objects.
 * createFilter returns null here; RelatedFolderFilter overrides it.
 */
package app.dialog;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import app.filter.FilterCondition;

import com.google.common.base.Predicate;
import query.RequestBodies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RelatedFolderFilterBase extends RequestBodies {
    public final List folderIds;

    @Override
    public final boolean doesHaveMatchingFolder() {
        // With no current user the result is false.
        final UserEntity currentUser = HeliosMobile.getCurrentUser();
        if (currentUser != null) {
            // true as soon as one of the folder IDs matches for the current user
            final Predicate hasFolder = folderId -> currentUser.getFolder((Integer) folderId) != null;
            // Each element must be an Integer; with an empty list the result is false.
            for (Object folderId : folderIds) {
                if (hasFolder.apply(folderId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final List getFolderIds() {
        return folderIds;
    }

    public RelatedFolderFilterBase(ArrayList folders) {
        // The caller's list is stored as the same object, so later changes to it are seen here.
        this.folderIds = folders;
    }

    public RelatedFolderFilterBase(Collection folders) {
        // Each entity contributes one boxed folder id in iteration order.
        this.folderIds = new ArrayList(folders.size());
        for (RelatedFolderEntity r : (Collection<RelatedFolderEntity>) folders) {
            folderIds.add(Integer.valueOf(r.getFolderId()));
        }
    }

    @Override
    public FilterCondition createFilter() {
        return null;
    }
}
