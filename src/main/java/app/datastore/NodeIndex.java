/*
 * Caches per-id entries in one SparseArray, filled in one of two ways. Built from relation pairs,
 * it holds a RelationNode per pair and is read through getNode. Built from a user's sorted
 * folders, it holds a TimestampPair per folder, seeded from the highest subject timestamp in that
 * folder, and is read through getTimestamp and updateTimestamp. Because each getter casts, an
 * index must only be used the way it was built.
 */
package app.datastore;

import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import app.folder2.SubjectDao;
import app.sync.TimestampPair;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.Collection;
import java.util.List;

/**
 * Cache of entity links or folder timestamps, keyed by id
 */
public final class NodeIndex {
    public final SparseArray nodesByFolder;

    public NodeIndex(Collection<RelationPair> fields, RecordId root, RecordRow listener) {
        this.nodesByFolder = new SparseArray<>();

        // If two pairs share an id, the later one replaces the earlier node.
        for(RelationPair entity: fields) {
            this.nodesByFolder.put(entity.id, new RelationNode(entity, root, listener));
        }
    }

    public NodeIndex(UserEntity user, SubjectDao dao) {
        this.nodesByFolder = new SparseArray<>();

        for(VisibleFolderEntity f : (List<VisibleFolderEntity>) user.getSortedFolders()) {
            int id = f.getFolder().getFolderId();
            long timestamp = 0;

            if(dao != null) {
                // The statement is compiled once and cached on the dao, so this index and later
                // ones reuse it and only rebind the folder id.
                if (dao.folderStmt == null) {
                    dao.folderStmt = dao.database.compileStatement("SELECT MAX(timestamp) FROM subject WHERE folder_id = ?");
                }
                SQLiteStatement last = dao.folderStmt;

                try {
                    last.clearBindings();
                    last.bindLong(1, id);
                    // If the query returns no row, the exception is swallowed and the folder keeps
                    // timestamp 0.
                    timestamp = last.simpleQueryForLong();
                } catch (SQLiteDoneException ignored) {}
            }

            this.nodesByFolder.put(id, new TimestampPair(!f.getFolder().isHuge(), timestamp));
        }
    }

    public RelationNode getNode(int folderId) {
        RelationNode node = (RelationNode) this.nodesByFolder.get(folderId);

        if(node == null) {
            // An id with no node is an error, reported as a string resource followed by the folder
            // id.
            throw new UnsupportedOperationException(HeliosMobile.instance.getString(2131755202) + folderId);
        } else {
            return node;
        }
    }

    /**
     * Unknown folders give 0, and a positive current value equal to initial gives null; otherwise
     * current is returned. Example: current 5 and initial 5 gives null, while current 4 and
     * initial 5 gives 4.
     */
    public Long getTimestamp(int folderId) {
        TimestampPair item = (TimestampPair) this.nodesByFolder.get(folderId);

        if(item == null) {
            return 0L;
        } else {
            long next = item.current;
            return next > 0 && next == item.initial ? null : Long.valueOf(next);
        }
    }

    /**
     * A new folder is stored with next - 1. For a known folder, current can only fall, to next -
     * 1, and initial can only rise, to next. Example: from current 10 and initial 10, next 7 gives
     * 6 and 10, while next 12 gives 10 and 12.
     */
    public void updateTimestamp(int folderId, long next) {
        SparseArray nodes = this.nodesByFolder;
        TimestampPair item = (TimestampPair) nodes.get(folderId);
        if (item == null) {
            nodes.put(folderId, new TimestampPair(false, next - 1));
        } else {
            if (next <= item.current) {
                item.current = next - 1;
            }

            if (next >= item.initial) {
                item.initial = next;
            }
        }
    }
}
