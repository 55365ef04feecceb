/*
 * Runnable that carries one battery reading from a broadcast receiver to the view holder stored as
 * that receiver's target.
 */
package app.screen;

import app.constraints.TaskBroadcastReceiver;
import app.views.ViewHolder;

/**
 * Posted by TaskBroadcastReceiver kind 5 on a battery change: hands the new battery state to the
 * receiver's ViewHolder (kind 2).
 */
public final class ScreenUpdateTask implements Runnable {
    public final TaskBroadcastReceiver receiver;
    public final boolean unplugged;
    public final int kind;

    public ScreenUpdateTask(TaskBroadcastReceiver receiver, boolean unplugged, int kind) {
        this.receiver = receiver;
        this.unplugged = unplugged;
        this.kind = kind;
    }

    /**
     * The receiver's target is cast to ViewHolder on each run, so any other target throws
     * ClassCastException.
     */
    @Override
    public void run() {
        ((ViewHolder) receiver.target).onBattery(unplugged);
    }
}
