package recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the RecyclerView that ItemTouchHelper drags in: its layout manager is a
 * ScrollLayoutManager.
 */
public class ScrollRecyclerView extends RecyclerView {
    public ScrollRecyclerView(Context context) {
        super(context);
    }

    @Override
    public ScrollLayoutManager getLayoutManager() {
        return (ScrollLayoutManager) super.getLayoutManager();
    }
}
