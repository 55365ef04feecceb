/*
 * Decouples a bounds check from the list it measures: any class that answers these five lookups
 * can be checked.
 */
package app.dispatch2;

import android.view.View;

/**
 * The bounds a list checks its children against (the form of RecyclerView's package-private
 * ViewBoundsCheck.Callback): r(i) the i-th child, s() and g() the parent's start and end, l(v)
 * and u(v) a child's start and end.
 */
public interface BoundsCallback {
    View r(int index);

    int s();

    int g();

    int l(View view);

    int u(View view);
}
