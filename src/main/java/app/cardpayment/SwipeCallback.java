/*
 * Draws and handles swipes on an EntityFragment's entry rows. Each drawing frame paints a
 * background strip, a white check icon and a label in the gap the row leaves as it slides, with
 * icon and label fading in over the first half of the row width. Colors, margins, icon and paint
 * are loaded once on the first drawn frame. While a row is active, its item span and SwipeParams
 * are stored in fields, and later frames draw from those fields. A finished swipe passes the row
 * to the fragment's bindEntry and rebuilds the list.
 */
package app.cardpayment;


import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import androidx.core.graphics.ColorUtils;

import app.dispatch2.TouchCallback;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;


import app.stock.RowListAdapter;
import app.stock.RowModel;

import cz.quamefen.heliosmobile.HeliosMobile;

import kotlin.jvm.internal.Intrinsics;


public final class SwipeCallback extends TouchCallback {
    /**
     * Source of the adapter, the record and defaultText; onChildDraw reads it on every frame and
     * onSwiped on every completed swipe.
     */
    public final EntityFragment fragment;
    public ColorDrawable redBackground;
    public ColorDrawable grayBackground;
    public Drawable checkIcon;
    public float textBaselineOffset;
    /**
     * swipeState and swipeParams are taken from the row only while actionState is true, and frames
     * drawn after that reuse the last values taken.
     */
    public int swipeState;
    public int swipeDirection;
    public int dragDirection;
    public long lastEventTime;
    public SwipeParams swipeParams;
    public int iconMarginStart;
    public int textMarginStart;
    public Paint textPaint;
    public boolean initialized;

    public SwipeCallback(EntityFragment fragment) {
        this.fragment = fragment;
        maxScrollSpeed = -1;
    }

    @Override
    public final void onChildDraw(Canvas c2, RecyclerView rv, ViewHolder vh, float dX, float dY, boolean actionState) {
        Intrinsics.checkNotNullParameter(c2, "c");
        Intrinsics.checkNotNullParameter(rv, "recyclerView");
        Intrinsics.checkNotNullParameter(vh, "viewHolder");
        View itemView = vh.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        EntityFragment entityFragment = fragment;
        RowListAdapter adapter = entityFragment.getEntriesAdapter();
        int position = vh.getAdapterPosition();
        // -1 means the holder has no adapter position, for example while it is being removed, so
        // nothing is drawn.
        if (position == -1) {
            return;
        }
        Object item = adapter.differ.getCurrentList().get(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        RowModel row = (RowModel) item;
        // Runs once; requireContext throws if the fragment is no longer attached at this point.
        if (!initialized) {
            Context context = entityFragment.requireContext();
            redBackground = new ColorDrawable(ContextCompat.getColor(context, 2131099776));
            grayBackground = new ColorDrawable(ContextCompat.getColor(context, 2131099716));
            iconMarginStart = HeliosMobile.dpToPixels(10.0f);
            textMarginStart = HeliosMobile.dpToPixels(6.0f);
            Drawable c3 = ContextCompat.getDrawable(context, 2131231115);
            Intrinsics.checkNotNull(c3);
            // mutate() gives this callback its own drawable state, so the white tint and the alpha
            // set per frame do not change other users of the same resource.
            Drawable mutate = c3.mutate();
            Intrinsics.checkNotNullExpressionValue(mutate, "mutate(...)");
            mutate.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            checkIcon = mutate;
            Paint paint = new Paint();
            paint.setTextSize(context.getResources().getDimensionPixelSize(2131165329));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(-1);
            // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
            paint.setFlags(1);
            float descent = paint.descent();
            textBaselineOffset = paint.ascent() + descent;
            textPaint = paint;
            initialized = true;
        }
        if (actionState) {
            swipeState = row.getItemSpan();
            swipeParams = row.getStatus();
        }
        // Rows with a non-zero item span get only a gray strip with no icon or label, which
        // matches onSwiped skipping bindEntry for them.
        if (swipeState != 0) {
            Drawable bgNoSwipe = grayBackground;
            if (bgNoSwipe == null) {
                Intrinsics.throwUninitializedPropertyAccessException("backgroundNoSwipe");
                throw null;
            }
            // The strip covers from the row's left edge to where the row has moved after sliding
            // right by dX.
            bgNoSwipe.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
            bgNoSwipe.draw(c2);
        } else {
            Drawable background;
            SwipeParams swipeParams2 = swipeParams;
            if (swipeParams2 != null && swipeParams2.grayBackground) {
                background = grayBackground;
                if (background == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("backgroundNoSwipe");
                    throw null;
                }
            } else {
                background = redBackground;
                if (background == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("background");
                    throw null;
                }
            }
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
            background.draw(c2);
            int swipeWidth = itemView.getRight() - itemView.getLeft();
            int swipeHeight = itemView.getBottom() - itemView.getTop();
            Drawable drawable = checkIcon;
            if (drawable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkIcon");
                throw null;
            }
            int iconWidth = drawable.getIntrinsicWidth();
            Drawable drawable2 = checkIcon;
            if (drawable2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkIcon");
                throw null;
            }
            int iconHeight = drawable2.getIntrinsicHeight();
            // Fully opaque at half the row width: with a width of 400, dX = 100 gives 127 and dX =
            // 200 gives 255; a leftward dX gives a negative value, clamped to 0.
            int alpha = Math.min(255, (int) (510 * (dX / swipeWidth)));
            if (alpha < 0) {
                alpha = 0;
            }
            SwipeParams swipeParams3 = swipeParams;
            // With no SwipeParams the icon is shown by default.
            boolean hasCheck = swipeParams3 == null || swipeParams3.checkIconVisible;
            if (hasCheck) {
                // Vertically centered in the row: height 96 with a 48-pixel icon puts the top at
                // row top + 24; the left edge is iconMarginStart from the canvas's left.
                int iconTop = itemView.getTop() + (swipeHeight - iconHeight) / 2;
                int iconBottom = iconTop + iconHeight;
                int iconLeft = iconMarginStart;
                int iconRight = iconLeft + iconWidth;
                Drawable drawable3 = checkIcon;
                if (drawable3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkIcon");
                    throw null;
                }
                drawable3.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                drawable3.setAlpha(alpha);
                drawable3.draw(c2);
            }
            SwipeParams swipeParams4 = swipeParams;
            int textX;
            float textBaseline;
            String text = swipeParams4 != null ? swipeParams4.text : null;
            // The row's own text wins; defaultText is used only when the params or their text are
            // null.
            if (text == null) text = fragment.defaultText;

            if (!(text == null || text.length() == 0)) {
                int color = ColorUtils.setAlphaComponent(-1, alpha);
                Paint paint = textPaint;
                if (paint == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                paint.setColor(color);
                textX = iconMarginStart;
                // With the icon shown the label starts after it plus textMarginStart; without it,
                // the label starts at iconMarginStart.
                if (hasCheck) textX += iconWidth + textMarginStart;
                textBaseline = itemView.getTop() + (swipeHeight - textBaselineOffset) / 2;
                c2.drawText(text, (float) textX, textBaseline, paint);
            }
        }
        if (actionState) {
            // Lift the active row above its siblings and keep its original elevation in the tag.
            Object focusedTag = itemView.getTag(2131296530);
            // A non-null tag means the row was already lifted, so the sibling scan runs only on
            // the first active frame.
            if (focusedTag == null) {
                Float elevation = ViewCompat.getElevation(itemView);
                int childCount = rv.getChildCount();
                float maxElevation = 0.0f;

                for (int i = 0; i < childCount; i++) {
                    View child = rv.getChildAt(i);
                    if (child != itemView) {
                        float childElevation = ViewCompat.getElevation(child);
                        if (childElevation > maxElevation) maxElevation = childElevation;
                    }
                }

                ViewCompat.setElevation(itemView, maxElevation + 1.0f);
                itemView.setTag(2131296530, elevation);
            }
        }

        // Moving the row by dX and dY uncovers the strip drawn above.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }

    /**
     * A finished swipe hands the row to the fragment (rows with a non-zero state have no action),
     * then the entries are rebuilt from the record so the row shows its new state.
     */
    @Override
    public final void onSwiped(ViewHolder vh, int direction) {
        // -1 means the row no longer has an adapter position, so the swipe is ignored.
        int position = vh.getAdapterPosition();
        if (position == -1) {
            return;
        }
        RowModel row = (RowModel) fragment.getEntriesAdapter().differ.getCurrentList().get(position);
        if (row.getItemSpan() == 0) {
            fragment.bindEntry(row);
        }
        // The rebuild also runs when bindEntry was skipped, so a swiped row with a non-zero item
        // span is shown again in place.
        fragment.updateEntries(fragment.getRecordSet());
    }
}
