/*
 * Keeps, per ViewHolder, the state the copied child helper needs and RecyclerView does not expose,
 * in weak maps and sets so dropped holders vanish from them. Importance changes requested during a
 * layout wait in pendingImportance; running this object afterwards applies them and empties the
 * map. Both importance maps store only non-default values, an absent entry standing for the
 * default.
 */
package app.folder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The RecyclerView side of the kind 4 RowMarkHolder (a copy of RecyclerView's ChildHelper). The
 * holder flags, the accessibility state of hidden children and the attach listeners that
 * RecyclerView keeps in package-private members are kept here for the copy. As a Runnable it
 * applies the importance changes that waited for a layout to end.
 */
public final class RecyclerHost implements Runnable {

    /**
     * Debug switches of the copy; RecyclerView 1.2.1 keeps its own as a constant false.
     */
    public static boolean verboseLogging;
    public static boolean debugAssertions;

    /**
     * run changes only children whose parent is still this view.
     */
    public final RecyclerView recyclerView;

    /** Holders detached by detachViewAt and not attached again. */
    public final Set<ViewHolder> detached = Collections.newSetFromMap(new WeakHashMap<>());

    /** Holders the copy leaves alone, as LayoutManager.ignoreView marks them. */
    public final Set<ViewHolder> ignored = Collections.newSetFromMap(new WeakHashMap<>());

    /** Importance a hidden child had before hideView; absent means 0 (auto). */
    public final Map<ViewHolder, Integer> savedImportance = new WeakHashMap<>();

    /** Importance to set once the running layout ends; absent means -1 (none). */
    public final Map<ViewHolder, Integer> pendingImportance = new WeakHashMap<>();

    /** Told when addView attaches a child. */
    public final ArrayList<OnChildAttachStateChangeListener> attachListeners = new ArrayList<>();

    public RecyclerHost(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        // Each waiting entry is applied once; a holder collected meanwhile has already left the
        // weak map.
        for (Map.Entry<ViewHolder, Integer> entry : pendingImportance.entrySet()) {
            View itemView = entry.getKey().itemView;
            // Children that left the RecyclerView or are ignored keep their importance.
            if (itemView.getParent() == recyclerView && !ignored.contains(entry.getKey())) {
                // The stored value is a View accessibility-importance constant, set as is.
                itemView.setImportantForAccessibility(entry.getValue());
            }
        }
        // Emptied after the loop rather than during it, so the iteration is not disturbed; a later
        // run does nothing until new entries arrive.
        pendingImportance.clear();
    }
}
