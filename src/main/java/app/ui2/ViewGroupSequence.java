/*
 * Groups several ViewGroups, skipping null ones, so their children can be counted together or
 * walked with a GadgetViewIterator that receives this sequence.
 */
package app.ui2;

import app.ui2.GadgetViewIterator;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewGroupSequence implements Iterable {
    public int position = 0;
    public final ArrayList viewFroupList = new ArrayList();

    public ViewGroupSequence(ViewGroup... viewGroupArr) {
        for (ViewGroup viewGroup : viewGroupArr) {
            if (viewGroup != null) {
                this.viewFroupList.add(viewGroup);
            }
        }
    }

    /**
     * Counts direct children only; for example, groups with 3 and 2 children plus a null give 5.
     */
    public final int countChildren() {
        Iterator it = this.viewFroupList.iterator();
        int count = 0;
        while (it.hasNext()) {
            count += ((ViewGroup) it.next()).getChildCount();
        }
        return count;
    }

    @Override
    public final Iterator iterator() {
        return new GadgetViewIterator(this);
    }
}
