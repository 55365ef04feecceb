package app.messaging;

import android.os.Handler;

/**
 * Stand-in for a Play services client's message scheduler (not served by any registry): lock
 * guards pending, whether a message waits to be sent on handler.
 */
public final class MessageScheduler {
    public final Object lock = new Object();
    public boolean pending;
    public Object handler;

    public MessageScheduler(Handler handler) {
        this.handler = handler;
    }
}
