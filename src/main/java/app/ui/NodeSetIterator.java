/*
 * Wraps the iterator of the set's links and maps each RecordIdPair to one of its sides, chosen
 * once at construction from set.reverse.
 */
package app.ui;

import java.util.Iterator;

import app.datastore.ReadOnlyNodeSet;
import app.datastore.RecordIdPair;

/**
 * Iterates the linked record ids of a ReadOnlyNodeSet: the side of each stored pair that is not
 * the node's root (the first for a reverse view, the second otherwise). Removal is not supported.
 */
public final class NodeSetIterator implements Iterator {
    public final Iterator source;
    public final boolean reverse;

    public NodeSetIterator(ReadOnlyNodeSet set) {
        // The links are not copied; iteration runs over the set's own collection.
        this.source = set.links.iterator();
        this.reverse = set.reverse;
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public Object next() {
        RecordIdPair pair = (RecordIdPair) source.next();
        // Example: for the pair (A, B), a reverse set yields A and a forward set yields B.
        return reverse ? pair.first : pair.second;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("readonly");
    }
}
