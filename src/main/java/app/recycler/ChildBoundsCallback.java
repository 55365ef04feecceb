/*
 * Callback through which a list helper reads its children and their horizontal bounds without
 * depending on a concrete layout type.
 */
package app.recycler;

import android.view.View;

/**
 * The horizontal bounds a list checks its children against: getChildView(i) the i-th child,
 * getChildCount() and getRemainingCount() the parent's start and end, getLeftDecoration(v) and
 * getRightDecoration(v) a child's start and end with its decoration and margins.
 */
public interface ChildBoundsCallback {
    View getChildView(int index);

    int getChildCount();

    int getRemainingCount();

    int getLeftDecoration(View child);

    int getRightDecoration(View child);
}
