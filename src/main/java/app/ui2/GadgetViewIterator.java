/*
 * Two indexes, the group and the child within that group, walk every group's children in order.
 * hasNext moves the cursor past exhausted or empty groups, and next calls it before taking the
 * child.
 */
package app.ui2;

import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the direct children (the gadget views) of every group of a ViewGroupSequence, group by
 * group.
 */
public final class GadgetViewIterator implements Iterator {
    public final ViewGroupSequence sequence;
    public int groupIndex;
    public int childIndex;

    public GadgetViewIterator(ViewGroupSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean hasNext() {
        // Example: groups with 2, 0 and 1 children yield children 0 and 1 of the first group, skip
        // the empty second group, then give child 0 of the third.
        while (groupIndex < sequence.viewFroupList.size()) {
            if (childIndex < ((ViewGroup) sequence.viewFroupList.get(groupIndex)).getChildCount()) {
                return true;
            }
            groupIndex++;
            childIndex = 0;
        }
        return false;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // The post-increment steps to the next child; moving into the next group is left to the
        // following hasNext.
        return ((ViewGroup) sequence.viewFroupList.get(groupIndex)).getChildAt(childIndex++);
    }
}
