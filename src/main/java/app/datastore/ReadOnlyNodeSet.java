/*
 * Offers a read-only Collection of RecordIds over one of a RelationNode's link-pair sets, which it
 * wraps directly, so size and contents follow later changes to that set. Each pair holds the
 * node's root on one side, and reverse says which side: contains rebuilds the pair from the root
 * and the element, while iteration and toArray go through NodeSetIterator. Every mutator throws
 * UnsupportedOperationException.
 */
package app.datastore;

import app.ui.NodeSetIterator;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class ReadOnlyNodeSet implements Collection {
    public final RelationNode node;
    public final HashSet<RecordIdPair> links;
    public final boolean reverse;

    public ReadOnlyNodeSet(RelationNode node, HashSet<RecordIdPair> links, boolean reverse) {
        this.node = node;
        this.links = links;
        this.reverse = reverse;
    }

    @Override
    public final boolean add(Object element) {
        // The cast comes first, so an element that is not a RecordId raises ClassCastException
        // instead of the readonly error.
        RecordId it = (RecordId) element;
        throw new UnsupportedOperationException("readonly");
    }

    @Override
    public final boolean addAll(Collection it) {
        throw new UnsupportedOperationException("readonly");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("readonly");
    }

    @Override
    public final boolean contains(Object element) {
        RecordIdPair pair = null;
        try {
            RecordId rid = (RecordId) element;
            RelationNode n = this.node;
            boolean reverse = this.reverse;
            // For a reverse set the element is the first slot and the root the second; otherwise
            // the root comes first. An element that is not a RecordId leaves pair null, and the
            // lookup then searches for null.
            pair = new RecordIdPair(reverse ? rid : n.root,
                    reverse? n.root: rid);
        } catch (ClassCastException ignored) {}
        // A null element always counts as absent.
        if (element == null) {
            return false;
        }
        return this.links.contains(pair);
    }

    @Override
    public final boolean containsAll(Collection c) {
        Iterator it = c.iterator();

        // Each remaining element is tested in turn, and the first miss returns false. An empty
        // collection yields true.
        do {
            if(it.hasNext()) {
                continue;
            }

            return true;
        } while(this.contains(it.next()));

        return false;
    }

    @Override
    public final boolean isEmpty() {
        return this.links.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new NodeSetIterator(this);
    }

    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("readonly");
    }

    @Override
    public final boolean removeAll(Collection it) {
        throw new UnsupportedOperationException("readonly");
    }

    @Override
    public final boolean retainAll(Collection it) {
        throw new UnsupportedOperationException("readonly");
    }

    @Override
    public final int size() {
        return this.links.size();
    }

    @Override
    public final Object[] toArray() {
        return this.toArray(new RecordId[this.links.size()]);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        int size = this.links.size();
        Object[] result = array;
        if(array.length < size) {
            // Arrays.copyOf keeps the caller's runtime array type when the given array is too
            // small.
            result = Arrays.copyOf(array, size, array.getClass());
        }

        NodeSetIterator iterator = new NodeSetIterator(this);

        // One slot is filled per link, from index 0.
        for(int index = 0; iterator.source.hasNext(); ++index) {
            result[index] = (RecordId)iterator.next();
        }

        if(result.length > size) {
            // A larger array gets null right after the last element, marking where the contents
            // end.
            result[size] = null;
        }

        return result;
    }
}
