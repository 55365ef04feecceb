package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for RecyclerView's LayoutManager with its package-private recycler view reference
 * made readable: recyclerView is the view the manager is attached to.
 */
public abstract class ScrollLayoutManager extends RecyclerView.LayoutManager {
    public RecyclerView recyclerView;
}
