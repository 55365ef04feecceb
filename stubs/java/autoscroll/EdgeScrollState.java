package autoscroll;

/**
 * Stand-in for androidx.core AutoScrollHelper's private clamped scroller: a ramp up from
 * startTime, a ramp down of rampDownDuration after stopTime, and the target velocity.
 */
public class EdgeScrollState {
    public long startTime;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public float targetVelocityY;

    /** Ramp value at time: rises from 0 to 1 while ramping up, falls to 0 after stopTime. */
    public float getValueAt(long time) {
        if (time < startTime) {
            return 0.0F;
        }
        if (stopTime < 0L || time < stopTime) {
            return Math.min(1.0F, Math.max(0.0F, (time - startTime) / (float) rampUpDuration)) * 0.5F;
        }
        long elapsedSinceStop = time - stopTime;
        return (1.0F - stopValue) + stopValue * Math.min(1.0F, Math.max(0.0F, elapsedSinceStop / (float) rampDownDuration));
    }
}
