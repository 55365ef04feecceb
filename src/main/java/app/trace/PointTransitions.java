/*
 * Value holder for a traced line's end points and its count of colour changes.
 */
package app.trace;

import com.google.zxing.ResultPoint;

/** Two points and the number of black/white changes counted on the line between them (DataHelper.traceLine). */
public final class PointTransitions {
    public final ResultPoint from;
    public final ResultPoint to;
    public final int transitions;

    public PointTransitions(ResultPoint from, ResultPoint to, int transitions) {
        this.from = from;
        this.to = to;
        this.transitions = transitions;
    }

    @Override
    public String toString() {
        // For example, two points and 3 give "<from>/<to>/3".
        return from + "/" + to + '/' + transitions;
    }
}
