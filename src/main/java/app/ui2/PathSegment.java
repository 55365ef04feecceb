/*
 * A recorded drawing step of a SignaturePath, holding its path and its coordinates as x,y pairs.
 * offset shifts every pair in place, and replay hands the segment back to its path to be drawn
 * again.
 */
package app.ui2;

import java.io.Serializable;

/**
 * One moveTo (kind 0: x, y) or quadTo (kind 1: control and end point) of a SignaturePath.
 */
public final class PathSegment implements Serializable {
    public final SignaturePath path;
    public final int kind;
    public final float[] points;

    public PathSegment(SignaturePath path, int kind, float[] points) {
        this.path = path;
        this.kind = kind;
        this.points = points;
    }

    public void offset(float dx, float dy) {
        // Steps by two, so each x and y gets its own delta; the array is changed in place.
        for (int i = 0; i < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
    }

    public void replay() {
        path.replay(this);
    }
}
