/*
 * Keeps the links of one entity relative to a root key as pairs of RecordIds, sorted into sets by
 * whether the root is the first or second member. loadCursors fills the sets from two cursors
 * sorted by entity id, addLink adds single links later, and viewFor exposes the sets as read-only
 * collections. refreshVisible copies allLinks, and pendingLinks when the entity has both
 * directions, into separate visible sets, which stay fixed until it is called again. A newly added
 * link schedules a TaskRunner on the main thread.
 */
package app.datastore;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import app.folder2.RecordCursor;
import app.printer.TaskRunner;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Holds links for single entity
 */
public final class RelationNode {
    public final RelationPair entity;
    public final int entityId;
    public final NodeKey root;

    public final HashSet<RecordIdPair>
            rightTargets = new HashSet<>(),
            visibleLinks = new HashSet<>();

    public ReadOnlyNodeSet forwardView, reverseView;

    public final HashSet<RecordIdPair>
            allLinks = new HashSet<>(),
            leftLinks = new HashSet<>(),
            leftTargets = new HashSet<>(),
            pendingLinks = new HashSet<>(),
            rightLinks = new HashSet<>(),
            visiblePending = new HashSet<>();
    /** Visitors told on the main thread when a new link is added (see addLink). */
    public final HashSet<RowVisitor> deletedLinks = new HashSet<>();

    public final WeakReference<RecordRow> listener;

    public RelationNode(RelationPair entity, RecordId root, RecordRow listener) {
        this.entity = entity;
        // The root is copied into a NodeKey whose position is the root's value, so equality with
        // the root goes through that value.
        NodeKey key = new NodeKey(root.value, root.getNonsubClassId(), root.folderMode);
        key.position = root.value;
        this.root = key;
        this.entityId = entity.id;
        // The listener is held weakly, so this node does not keep it alive.
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Returns the pairs of first that are absent from others, in first's iteration order.
     */
    public static ArrayList<RecordIdPair> difference(HashSet<RecordIdPair> first, HashSet<RecordIdPair> others) {
        ArrayList<RecordIdPair> dif = new ArrayList<>();

        for (RecordIdPair x: first) {
            if(!others.contains(x)) {
                dif.add(x);
            }
        }
        return dif;
    }

    public final void refreshVisible() {
        visibleLinks.clear();
        visibleLinks.addAll(allLinks);

        if(entity.hasBoth()) {
            // When the entity lacks both directions, visiblePending is not touched and keeps
            // whatever it held before.
            visiblePending.clear();
            visiblePending.addAll(pendingLinks);
        }
    }

    public final void addLink(RecordId target, boolean reverse) {
        NodeKey root = this.root;
        // A forward link is stored as (root, target) and a reverse link as (target, root).
        RecordId first = reverse? target: root;
        RecordId second = reverse? root: target;
        RecordIdPair pair = new RecordIdPair(first, second);

        // This uses the same sets loadCursors fills from the left cursor: root-second pairs go to
        // pendingLinks and root-first pairs to leftLinks.
        if(reverse) {
            pendingLinks.add(pair);
        } else {
            leftLinks.add(pair);
        }

        // A self link of an entity with both directions goes into both sets, just as classifyLink
        // places a pair whose members both equal the root.
        if(entity.hasBoth() && first.equals(second)) {
            if(reverse) {
                leftLinks.add(pair);
            } else {
                pendingLinks.add(pair);
            }
       }

        // A pair already in allLinks schedules nothing, so duplicate links send no notification.
        if(allLinks.add(pair)) {
            TaskRunner task = new TaskRunner(6, this);
            // run immediately on the main thread, otherwise hand over to it
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }
    }

    public final void copyLinks(RelationNode other, boolean reverse) {
        // For each pair in the other node's loaded view in the same direction, the far side is
        // linked here. Example: if the other node holds forward pair (B, X), this node adds (root,
        // X).
        ReadOnlyNodeSet view = other.viewFor(false, reverse);
        for (RecordIdPair pair : view.links) {
            this.addLink(view.reverse ? pair.first : pair.second, reverse);
        }
    }

    public final void classifyLink(RecordIdPair pair, HashSet<RecordIdPair> set, HashSet<RecordIdPair> left, HashSet<RecordIdPair> right) {
        set.add(pair);

        // Both checks run, so a pair with the root on both sides lands in left and right.
        if(root.equals(pair.first)) {
            left.add(pair);
        }

        if(root.equals(pair.second)) {
            right.add(pair);
        }
    }

    public final void loadCursors(RecordCursor factLeft, RecordCursor factRight) {
        // If either relation direction shows only synced rows, rows holding -1 in column 5 or 6
        // are skipped.
        boolean showSynced = (entity.directRelation != null &&
                entity.directRelation.isShowSyncedOnly()) ||
                (entity.reverseRelation != null &&
                entity.reverseRelation.isShowSyncedOnly());

        // Each cursor must already sit on this entity's first row, ordered by entity id in column
        // 0. The loop stops on the next entity's first row, so nodes can read the same cursors one
        // after another.
        while (!((Cursor)factLeft.target).isAfterLast() && ((Cursor)factLeft.target).getInt(0) == entityId) {
            if(!showSynced || ((Cursor)factLeft.target).getInt(5) != -1 && ((Cursor)factLeft.target).getInt(6) != -1) {
                classifyLink(factLeft.currentPair(), allLinks, leftLinks, pendingLinks);
            }

            ((Cursor)factLeft.target).moveToNext();
        }

        while (!((Cursor)factRight.target).isAfterLast() && ((Cursor)factRight.target).getInt(0) == entityId) {
            if(!showSynced || ((Cursor)factRight.target).getInt(5) != -1 && ((Cursor)factRight.target).getInt(6) != -1) {
                classifyLink(factRight.currentPair(), rightTargets, leftTargets, rightLinks);
            }

            ((Cursor)factRight.target).moveToNext();
        }

        // The visible sets are rebuilt only after both cursors are read, so they reflect the full
        // load.
        refreshVisible();
    }

    public final ReadOnlyNodeSet viewFor(boolean pending, boolean reverse) {
        // Views of the right-cursor sets are made anew on each call. Views of leftLinks and
        // pendingLinks are cached, which works because each view wraps its live set.
        if(pending) {
            return reverse ? new ReadOnlyNodeSet(this, this.rightLinks, true):
                    new ReadOnlyNodeSet(this, this.leftTargets, false);
        } else {
            if(reverse) {
                if(this.reverseView == null) {
                    this.reverseView = new ReadOnlyNodeSet(this, this.pendingLinks, true);
                }

                return this.reverseView;
            } else {
                if(this.forwardView == null) {
                    this.forwardView = new ReadOnlyNodeSet(this, this.leftLinks, false);
                }

                return this.forwardView;
            }
        }
    }
}
