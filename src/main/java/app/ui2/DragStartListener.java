/*
 * Starts a drag in the reorderable list on a long press. It snapshots the pressed row into a
 * bitmap, paints a card frame over it and hands that image to the list as a hover drawable at the
 * row's exact position. It then hides the real row, marks the list as dragging and records the
 * neighbours that later scroll and swap code reads.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.AdapterView;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.DynamicListView;

public final class DragStartListener implements AdapterView.OnItemLongClickListener {
    public final DynamicListView listView;

    public DragStartListener(DynamicListView dynamicListView) {
        this.listView = dynamicListView;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        DynamicListView dynamicListView = this.listView;
        dynamicListView.scrollOffset = 0;
        // getChildAt counts only attached rows, so the adapter position is shifted by the first
        // visible position to find the pressed row.
        View childAt = dynamicListView.getChildAt(position - dynamicListView.getFirstVisiblePosition());
        dynamicListView.mobileItemId = dynamicListView.getAdapter().getItemId(position);
        int width = childAt.getWidth();
        int height = childAt.getHeight();
        int top = childAt.getTop();
        int left = childAt.getLeft();
        Bitmap createBitmap = Bitmap.createBitmap(childAt.getWidth(), childAt.getHeight(), Bitmap.Config.ARGB_8888);
        childAt.draw(new Canvas(createBitmap));
        // A second canvas on the same bitmap: drawing the bitmap onto itself and then the
        // nine-patch stretched to its full size leaves the row image with the card frame on top.
        Canvas canvas = new Canvas(createBitmap);
        NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) androidx.core.content.ContextCompat.getDrawable(dynamicListView.getContext(), R.drawable.card);
        ninePatchDrawable.setBounds(new Rect(0, 0, createBitmap.getWidth(), createBitmap.getHeight()));
        canvas.drawBitmap(createBitmap, 0.0f, 0.0f, null);
        ninePatchDrawable.draw(canvas);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(dynamicListView.getResources(), createBitmap);
        dynamicListView.originBounds = new Rect(left, top, left + width, top + height);
        dynamicListView.hoverBounds = new Rect(dynamicListView.originBounds);
        bitmapDrawable.setBounds(dynamicListView.hoverBounds);
        dynamicListView.hoverDrawable = bitmapDrawable;
        // 4 is View.INVISIBLE, so the row keeps its space in the layout while only the hover image
        // is seen.
        childAt.setVisibility(4);
        dynamicListView.isDragging = true;
        dynamicListView.updateNeighbourIds(dynamicListView.mobileItemId);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
