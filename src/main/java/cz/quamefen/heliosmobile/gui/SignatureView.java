/*
 * Captures a finger-drawn signature as a SignaturePath and paints it with a round-capped black
 * stroke. Touch events extend the path, and each handled event invalidates the view so onDraw
 * repaints it. On a size change the existing drawing is shifted so it sits centered along each
 * axis where it fits.
 */
package cz.quamefen.heliosmobile.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.LinkedList;

import app.ui2.PathSegment;
import app.ui2.SignaturePath;

/**
 * View for creating signatures.
 */
public class SignatureView extends View {
    public final Paint paint;
    @NonNull
    public SignaturePath path;
    public float touchX, touchY;

    public SignatureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        path = new SignaturePath();
        paint = createPaint();
    }

    /**
     * Static so the same stroke style can be built without a view instance; the width is 0.3 mm
     * converted to pixels by HeliosMobile.mmToPixels.
     */
    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(HeliosMobile.mmToPixels(0.3f));
        return paint;
    }

    @NonNull
    public SignaturePath getPath() {
        return path;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Move drawing to center (if it fits inside view)
        RectF rect = new RectF();
        // The offset first moves the top-left corner of the bounds to the origin, and along an
        // axis where the drawing fits, half the spare room is added. Example: left 10, width 100
        // and view width 300 give dx = 150 - 50 - 10 = 90, so the drawing spans 100 to 200.
        path.computeBounds(rect, false);
        float dx = -rect.left, dy = -rect.top;
        float rectWidth = rect.right - rect.left;
        float rectHeight = rect.bottom - rect.top;
        if (rectWidth < w) dx = (float) (((double) w / 2) - ((double) rectWidth / 2) + dx);
        if (rectHeight < h) dy = (float) (((double) h / 2) - ((double) rectHeight / 2) + dy);

        // Rebuild the path from its shifted segments
        path.reset();
        for (PathSegment segment : (LinkedList<PathSegment>) path.segments) {
            segment.offset(dx, dy);
            segment.replay();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                touchX = x;
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - touchX);
                float dy = Math.abs(y - touchY);
                // Moves under 4 pixels on both axes are dropped. A curve uses the last accepted
                // point as its control and ends halfway to the finger, so going from (10,10) to
                // (16,11) ends the curve at (13,10.5).
                if (dx >= 4 || dy >= 4) {
                    path.quadTo(touchX, touchY, (x + touchX) / 2, (y + touchY) / 2);
                    touchX = x;
                    touchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            // Other actions are consumed without a redraw.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * A null argument keeps the current path, and no redraw is requested here.
     */
    public void setPath(@Nullable SignaturePath path) {
        if (path == null) return;
        this.path = path;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
