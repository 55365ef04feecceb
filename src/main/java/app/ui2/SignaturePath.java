/*
 * Records each moveTo and quadTo as a PathSegment before drawing it, so the strokes can be
 * serialized and rebuilt. After deserialization readObject replays the segments into the native
 * path, and shifted segments are drawn again the same way.
 */
package app.ui2;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * The strokes of a signature. Each moveTo and quadTo is also kept as a PathSegment, so the drawing
 * can be kept in the fragment's arguments and shifted (SignatureView.onSizeChanged).
 */
public final class SignaturePath extends Path implements Serializable {
    public final LinkedList<PathSegment> segments = new LinkedList<>();

    @Override
    public void moveTo(float x, float y) {
        segments.add(new PathSegment(this, 0, new float[]{x, y}));
        super.moveTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        segments.add(new PathSegment(this, 1, new float[]{x1, y1, x2, y2}));
        super.quadTo(x1, y1, x2, y2);
    }

    /** Draws a kept segment again without keeping it twice. */
    final void replay(PathSegment segment) {
        float[] p = segment.points;
        // Kind 0 carries two values and any other kind carries four.
        if (segment.kind == 0) {
            super.moveTo(p[0], p[1]);
        } else {
            super.quadTo(p[0], p[1], p[2], p[3]);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Android's Path is not serializable, so only the segments are restored and the path
        // starts empty; replaying the segments refills it.
        in.defaultReadObject();
        for (PathSegment segment : segments) {
            segment.replay();
        }
    }
}
